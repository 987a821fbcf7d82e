/*
 * Read-only holder for four server address strings used by meeting features: the whiteboard
 * service, media upload, media download and recording download. It holds no logic; callers read
 * each address through its getter.
 */
package cn.rongcloud.sealmeeting.bean.repo;

/**
 * The meeting service's settings: where shared whiteboards, uploads and recordings live.
 */
public class ConfigurationRepo {
    private String whiteBoardServerApi;
    private String mediaUploadServerApi;
    private String mediaDownloadServerApi;
    private String recordDownloadServerApi;

    public String getWhiteBoardServerApi() {
        return whiteBoardServerApi;
    }

    public String getMediaUploadServerApi() {
        return mediaUploadServerApi;
    }

    public String getMediaDownloadServerApi() {
        return mediaDownloadServerApi;
    }

    public String getRecordDownloadServerApi() {
        return recordDownloadServerApi;
    }
}
