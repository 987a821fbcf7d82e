/*
 * Holds a list of release records, each with a download link, release notes and their type, a
 * platform, a version code and name, a creation time and an upgrade flag. The outer object only
 * wraps the list. The nested record implements Serializable so single entries can go through Java
 * serialization. The outer wrapper does not implement it.
 */
package cn.rongcloud.rce.lib.model.internal;

import java.io.Serializable;
import java.util.List;

public class HistoryVersionInfo {

    /**
     * Null until set; nothing here swaps an absent list for an empty one.
     */
    private List<AndroidBean> android;

    public List<AndroidBean> getAndroid() {
        return android;
    }

    public void setAndroid(List<AndroidBean> android) {
        this.android = android;
    }


    /**
     * The fields have no serialization annotations and keep snake_case names, while the accessors
     * use camelCase. Anything that binds by field name sees create_dt, version_code and so on, not
     * the accessor names.
     */
    public static class AndroidBean implements Serializable {
        /**
         * Fixed stream identifier. Changing it makes instances serialized earlier fail to
         * deserialize with InvalidClassException.
         */
        private static final long serialVersionUID = 9091278135309290100L;

        private long create_dt;
        private String download_url;
        /**
         * Kept as a raw int; no mapping to a boolean or enum happens in this class.
         */
        private int force_upgrade;
        private String platform;
        private String release_note;
        private String release_note_type;
        private int version_code;
        private String version_name;

        public long getCreateDt() {
            return create_dt;
        }

        public String getDownloadUrl() {
            return download_url;
        }

        public int getForceUpgrade() {
            return force_upgrade;
        }

        public String getPlatform() {
            return platform;
        }

        public String getReleaseNote() {
            return release_note;
        }

        public String getReleaseNoteType() {
            return release_note_type;
        }

        public int getVersionCode() {
            return version_code;
        }

        public String getVersionName() {
            return version_name;
        }

        public void setCreateDt(long create_dt) {
            this.create_dt = create_dt;
        }

        public void setDownloadUrl(String download_url) {
            this.download_url = download_url;
        }

        public void setForceUpgrade(int force_upgrade) {
            this.force_upgrade = force_upgrade;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setReleaseNote(String release_note) {
            this.release_note = release_note;
        }

        public void setReleaseNoteType(String release_note_type) {
            this.release_note_type = release_note_type;
        }

        public void setVersionCode(int version_code) {
            this.version_code = version_code;
        }

        public void setVersionName(String version_name) {
            this.version_name = version_name;
        }
    }
}
