/*
 * Defines the payloads that carry RTC room callbacks to subscribers. RTCEventsListenerAdapter
 * builds the join, leave, offline, publish, unpublish and mute holders from its callback arguments
 * and posts them on the default EventBus. Each holder stores what it is given by reference, with
 * no copying or null checks, so a subscriber sees the same user, stream and list objects the SDK
 * passed to the callback. Some holders have setters. EventBus hands the same posted instance to
 * every subscriber, so a change one subscriber makes is visible to the subscribers that run after
 * it.
 */
package cn.rongcloud.sealmeetinglib.event;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.report.StatusReport;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;

import java.util.HashMap;
import java.util.List;

public class RTCEvent {

    public static class RemoteUserJoinRoomEvent {

        /**
         * Not final, because setRcrtcRemoteUser can replace it after the event is built.
         */
        private RCRTCRemoteUser rcrtcRemoteUser;


        public RemoteUserJoinRoomEvent(RCRTCRemoteUser rcrtcRemoteUser) {
            this.rcrtcRemoteUser = rcrtcRemoteUser;
        }

        public RCRTCRemoteUser getRcrtcRemoteUser() {
            return rcrtcRemoteUser;
        }

        public void setRcrtcRemoteUser(RCRTCRemoteUser rcrtcRemoteUser) {
            this.rcrtcRemoteUser = rcrtcRemoteUser;
        }
    }

    public static class RemoteUserLeaveRoomEvent {

        /**
         * Used both for an explicit leave and for a user going offline; the holder records no
         * reason.
         */
        private RCRTCRemoteUser rcrtcRemoteUser;

        public RemoteUserLeaveRoomEvent(RCRTCRemoteUser rcrtcRemoteUser) {
            this.rcrtcRemoteUser = rcrtcRemoteUser;
        }

        public RCRTCRemoteUser getRcrtcRemoteUser() {
            return rcrtcRemoteUser;
        }

        public void setRcrtcRemoteUser(RCRTCRemoteUser rcrtcRemoteUser) {
            this.rcrtcRemoteUser = rcrtcRemoteUser;
        }
    }

    public static class SelfOffLineEvent {
        /**
         * Comes straight from onLeaveRoom in the adapter, untranslated.
         */
        private int code;

        public SelfOffLineEvent(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static class RemoteUserPublishResourceEvent {
        private RCRTCRemoteUser rcrtcRemoteUser;
        /**
         * The same list object the SDK passed to onRemoteUserPublishResource; getList returns it
         * without copying.
         */
        private List<RCRTCInputStream> rcrtcInputStreams;

        public RemoteUserPublishResourceEvent(RCRTCRemoteUser rcrtcRemoteUser, List<RCRTCInputStream> rcrtcInputStreams) {
            this.rcrtcRemoteUser = rcrtcRemoteUser;
            this.rcrtcInputStreams = rcrtcInputStreams;
        }

        public List<RCRTCInputStream> getList() {
            return rcrtcInputStreams;
        }

        public RCRTCRemoteUser getRcrtcRemoteUser() {
            return rcrtcRemoteUser;
        }

        /**
         * Swaps in a different list reference; the previous list itself is left unmodified.
         */
        public void setList(List<RCRTCInputStream> list) {
            this.rcrtcInputStreams = list;
        }

        public void setRcrtcRemoteUser(RCRTCRemoteUser rcrtcRemoteUser) {
            this.rcrtcRemoteUser = rcrtcRemoteUser;
        }
    }

    /**
     * Unlike the publish event it has no setters, so its user and list references stay as they
     * were built.
     */
    public static class RemoteUserUnPublishResourceEvent {
        private RCRTCRemoteUser rcrtcRemoteUser;
        private List<RCRTCInputStream> rcrtcInputStreams;

        public RemoteUserUnPublishResourceEvent(RCRTCRemoteUser rcrtcRemoteUser, List<RCRTCInputStream> rcrtcInputStreams) {
            this.rcrtcRemoteUser = rcrtcRemoteUser;
            this.rcrtcInputStreams = rcrtcInputStreams;
        }

        public List<RCRTCInputStream> getList() {
            return rcrtcInputStreams;
        }

        public RCRTCRemoteUser getRcrtcRemoteUser() {
            return rcrtcRemoteUser;
        }
    }

    public static class NetStateChangeEvent {
        /**
         * RTCEventsListenerAdapter does not post this event; the holder only wraps the report it
         * receives.
         */
        private StatusReport statusReport;

        public NetStateChangeEvent(StatusReport statusReport) {
            this.statusReport = statusReport;
        }

        public StatusReport getStatusReport() {
            return statusReport;
        }

        public void setStatusReport(StatusReport statusReport) {
            this.statusReport = statusReport;
        }
    }

    public static class RemoteUserMuteVideoEvent {

        private RCRTCRemoteUser rcrtcRemoteUser;
        private RCRTCInputStream rcrtcInputStream;
        /**
         * Copied from the mute argument of onRemoteUserMuteVideo for the single stream held beside
         * it.
         */
        private boolean mute;

        public RemoteUserMuteVideoEvent(RCRTCRemoteUser rcrtcRemoteUser, RCRTCInputStream rcrtcInputStream, boolean mute) {
            this.rcrtcRemoteUser = rcrtcRemoteUser;
            this.rcrtcInputStream = rcrtcInputStream;
            this.mute = mute;
        }

        public RCRTCInputStream getRcrtcInputStream() {
            return rcrtcInputStream;
        }

        public RCRTCRemoteUser getRcrtcRemoteUser() {
            return rcrtcRemoteUser;
        }

        public boolean isMute() {
            return mute;
        }
    }

    public static class RemoteUserMuteAudioEvent {

        private RCRTCRemoteUser rcrtcRemoteUser;
        private RCRTCInputStream rcrtcInputStream;
        /**
         * The same kind of flag for audio, copied from onRemoteUserMuteAudio together with the
         * affected stream.
         */
        private boolean mute;

        public RemoteUserMuteAudioEvent(RCRTCRemoteUser rcrtcRemoteUser, RCRTCInputStream rcrtcInputStream, boolean mute) {
            this.rcrtcRemoteUser = rcrtcRemoteUser;
            this.rcrtcInputStream = rcrtcInputStream;
            this.mute = mute;
        }

        public RCRTCInputStream getRcrtcInputStream() {
            return rcrtcInputStream;
        }

        public RCRTCRemoteUser getRcrtcRemoteUser() {
            return rcrtcRemoteUser;
        }

        public boolean isMute() {
            return mute;
        }
    }

    public static class RoomAudioChangeEvent {

        /**
         * Both keys and values are Strings, so a subscriber must parse a level before comparing it
         * numerically; the map is kept by reference.
         */
        private HashMap<String, String> audioLevel;

        public RoomAudioChangeEvent(HashMap<String, String> audioLevel) {
            this.audioLevel = audioLevel;
        }

        public HashMap<String, String> getAudioLevel() {
            return audioLevel;
        }
    }

}
