/* Stand-in for the JMessage IM SDK (cn.jpush.im), which the registry does not serve: see JMessageClient. */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import java.io.File;
import java.io.FileNotFoundException;

/** A file message keeps the path of the sent file; the receiver reads it from there (one machine). */
public class FileContent extends MessageContent {
    private final File file;
    private final String fileName;

    public FileContent(File file, String fileName) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        this.file = file;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalPath() {
        return file.getPath();
    }

    public long getFileSize() {
        return file.length();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.file;
    }
}
