/*
 * Holds the event types the network layer and the network watcher post on the default EventBus.
 * Each one carries a single immutable value, which subscribers read.
 */
package cn.rongcloud.common.net.event;

/**
 * Events the network layer posts on the EventBus.
 */
public class NetEvent {

    /** A meeting-server request failed with this code. */
    public static class NetErrorCodeEvent {
        /**
         * Either a NetResult code from the server or RetrofitClient.REQUEST_ERROR_CODE, for any
         * code outside 17000–17999.
         */
        private final int errorCode;

        public NetErrorCodeEvent(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /** A meeting-control (lib) request failed with this code. */
    public static class LibNetErrorCodeEvent {
        /**
         * Always a code from 17000 to 17999, as chosen by RetrofitClient.postErrorCode.
         */
        private final int errorCode;

        public LibNetErrorCodeEvent(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /** The device's network came up or went down. */
    public static class NetworkAbleEvent {
        /**
         * True when a network became available, false when it was lost.
         */
        private final boolean enable;

        public NetworkAbleEvent(boolean enable) {
            this.enable = enable;
        }

        public boolean isEnable() {
            return enable;
        }
    }
}
