/*
 * Groups the event classes for pin messages. Most identify a pin by a pinUid string fixed in the
 * constructor. PinConfirmAllEvent carries a list of uids, PinSentEvent a whole PinMessageInfo, and
 * PinUserInfoChangeEvent nothing. PinAttachEvent and PinFileCopyEvent hold int values that setters
 * can change.
 */
package cn.rongcloud.rce.lib.event;

import cn.rongcloud.rce.lib.model.PinMessageInfo;

import java.util.List;

public class PinEvent {
    public static class PinMessageInfoEvent{
        private String pinUid;

        public PinMessageInfoEvent(String pinUid) {
            this.pinUid = pinUid;
        }

        public String getPinUid() {
            return pinUid;
        }
    }

    public static class PinConfirmAllEvent{
        /**
         * Stores the list reference passed in without copying, so later changes the caller makes
         * to that list are visible through getPinUids.
         */
        private List<String> pinUids;

        public PinConfirmAllEvent(List<String> pinUids) {
            this.pinUids = pinUids;
        }

        public List<String> getPinUids() {
            return pinUids;
        }
    }

    public static class PinSentEvent{
        /**
         * Carries the full PinMessageInfo object rather than just its uid.
         */
        private PinMessageInfo pinMessageInfo;

        public PinSentEvent(PinMessageInfo pinMessageInfo){
            this.pinMessageInfo = pinMessageInfo;
        }

        public PinMessageInfo getPinMessageInfo() {
            return pinMessageInfo;
        }
    }

    public static class PinCancelEvent{
        private String pinUid;

        public PinCancelEvent(String pinUid) {
            this.pinUid = pinUid;
        }

        public String getPinUid() {
            return pinUid;
        }
    }

    public static class PinCommentChangeEvent{
        private String pinUid;

        public String getPinUid() {
            return pinUid;
        }

        public PinCommentChangeEvent(String pinUid) {
            this.pinUid = pinUid;
        }
    }

    /**
     * Has only the default constructor, so progress and state both start at 0 until their setters
     * are called.
     */
    public static class PinAttachEvent{
        private int progress;
        private int state;

        public int getProgress() {
            return progress;
        }

        public int getState() {
            return state;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    public static class PinDeleteEvent{
        private String pinUid;

        public String getPinUid() {
            return pinUid;
        }

        public PinDeleteEvent(String pinUid) {
            this.pinUid = pinUid;
        }
    }

    public static class PinUserInfoChangeEvent{
    }

    /**
     * Starts with the state passed to the constructor; setState can replace it later on the same
     * instance.
     */
    public static class PinFileCopyEvent{
        private int state;

        public PinFileCopyEvent(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
