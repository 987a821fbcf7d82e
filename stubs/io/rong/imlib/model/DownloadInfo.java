// Stand-in for the IM client library (io.rong.imlib.model.DownloadInfo, not served): a paused download's resume
// record: where the partial file is, its url and full length.
package io.rong.imlib.model;

import java.io.File;

public class DownloadInfo {
    private String filePath;
    private String url;
    private long length;
    private boolean downLoading;

    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public long getLength() { return length; }
    public void setLength(long length) { this.length = length; }
    public boolean isDownLoading() { return downLoading; }
    public void setDownLoading(boolean downLoading) { this.downLoading = downLoading; }

    /** How many bytes the partial file already holds. */
    public long currentFileLength() {
        return filePath == null ? 0 : new File(filePath).length();
    }
}
