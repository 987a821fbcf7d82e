/*
 * Holds a presence result: a duration plus a list of per-target entries. Each DatasEntity carries
 * a target id, title, value and two timestamps, last login and update time. The outer class only
 * stores and returns the list it was given, so callers iterate getDatas() themselves and must
 * handle null before setDatas is called.
 */
package cn.rongcloud.rce.lib.model;

import java.util.List;

public class PresenceInfo {


    private List<DatasEntity> datas;
    private int duration;

    /**
     * Returns the list held here, not a copy; it is null until set.
     */
    public List<DatasEntity> getDatas() {
        return datas;
    }

    public int getDuration() {
        return duration;
    }

    public void setDatas(List<DatasEntity> datas) {
        this.datas = datas;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * One entry per target. The last-login and update timestamps are separate fields, each 0 until
     * its setter is called.
     */
    public static class DatasEntity {
        private int type;
        private long last_login_dt;
        private String targetId;
        private String title;
        private long updateDt;
        private String value;

        private int getType() {return type; }

        private void setType(int type) {this.type = type; }

        public long getLastLoginDt() {
            return last_login_dt;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getTitle() {
            return title;
        }

        public long getUpdateDt() {
            return updateDt;
        }

        public String getValue() {
            return value;
        }

        public void setLastLoginDt(long last_login_dt) {
            this.last_login_dt = last_login_dt;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdateDt(long updateDt) {
            this.updateDt = updateDt;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
