/*
 * Read-only holder for the server's update offer: the version code as a string, its release notes,
 * where to download it, and whether the upgrade is mandatory.
 */
package cn.rongcloud.sealmeeting.bean.repo;

/**
 * The latest app version the server offers.
 */
public class AppVersionRepo {
    private String versionCode;
    private String releaseNote;
    private String downloadUrl;
    private boolean forceUpgrade;

    public String getVersionCode() {
        return versionCode;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }
}
