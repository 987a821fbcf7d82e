/*
 * Groups the library's own event payloads as static nested classes. Each payload is a small value
 * holder that is filled through its constructor and read through getters, with no setters, so it
 * keeps the values it was created with. A list argument is stored by reference, not copied.
 * Classes with no fields carry meaning by their type alone. Two classes with the same shape are
 * kept separate so that a handler can tell the cases apart by class.
 */
package cn.rongcloud.sealmeetinglib.event;

import cn.rongcloud.sealmeetinglib.bean.message.OperationMemberMessage;

import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 * Acts only as a namespace: it declares no fields or methods of its own.
 */
public class LibEvent {


    /**
     * Has no fields, so a receiver learns only that a refusal happened, not which resource was
     * refused or who refused it.
     */
    public static class ShareResourceRefused {
    }

    public static class SelfControlMic {

        /**
         * Final, so the value set at construction cannot change afterwards.
         */
        private final boolean status;

        public SelfControlMic(boolean status) {
            this.status = status;
        }

        public boolean isStatus() {
            return status;
        }
    }

    public static class SelfControlCamera {

        private final boolean status;

        public SelfControlCamera(boolean status) {
            this.status = status;
        }

        public boolean isStatus() {
            return status;
        }
    }

    /**
     * Carries only the meeting id; nothing else about the ping is kept.
     */
    public static class MeetingPingMessageEvent {

        private final String meetingId;

        public MeetingPingMessageEvent(String meetingId) {
            this.meetingId = meetingId;
        }

        public String getMeetingId() {
            return meetingId;
        }
    }

    public static class OnOffLineEvent {
    }

    public static class MeetingResourceEvent {
        /**
         * The action code is stored as given, with no range check; what each value means is left
         * to whoever reads it.
         */
        private int action;
        private String operatorId;
        private String meetingId;
        /**
         * extra is an unparsed String passed through untouched.
         */
        private String extra;

        public MeetingResourceEvent(int action, String operatorId, String meetingId, String extra) {
            this.action = action;
            this.operatorId = operatorId;
            this.meetingId = meetingId;
            this.extra = extra;
        }

        public int getAction() {
            return action;
        }

        public String getExtra() {
            return extra;
        }

        public String getMeetingId() {
            return meetingId;
        }

        public String getOperatorId() {
            return operatorId;
        }
    }


    //======================设备控制==========================


    public static class DeviceControlEvent {
        /**
         * Has the same shape as DeviceControlResultNtfyEvent, and the two differ only by class, so
         * a handler picks one or the other by type.
         */
        private boolean accept;

        public DeviceControlEvent(boolean accept) {
            this.accept = accept;
        }

        public boolean isAccept() {
            return accept;
        }
    }

    public static class DeviceControlResultNtfyEvent {  //通知设备操作结果

        private boolean accept;

        public DeviceControlResultNtfyEvent(boolean accept) {
            this.accept = accept;
        }

        public boolean isAccept() {
            return accept;
        }
    }

    public static class RequestDeviceControlNtfyEvent {      //接收设备操作请求

        private String deviceType;
        /**
         * status is kept as a String rather than a boolean, unlike the accept flags of the other
         * device-control holders.
         */
        private String status;
        private String meetingId;
        /**
         * Stored by reference, so any later change the creator makes to the list shows through
         * getTargetIds.
         */
        private List<String> targetIds;

        public RequestDeviceControlNtfyEvent(String deviceType, String status, String meetingId, List<String> targetIds) {
            this.deviceType = deviceType;
            this.status = status;
            this.meetingId = meetingId;
            this.targetIds = targetIds;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public String getMeetingId() {
            return meetingId;
        }

        public String getStatus() {
            return status;
        }

        public List<String> getTargetIds() {
            return targetIds;
        }
    }


    //==================成员管理相关===================

    public static class MemberOperationEvent {

        /**
         * Pairs the received member-operation message with the id of the meeting it applies to.
         */
        private OperationMemberMessage operationMemberMessage;
        private String meetingId;

        public MemberOperationEvent(OperationMemberMessage operationMemberMessage, String meetingId) {
            this.operationMemberMessage = operationMemberMessage;
            this.meetingId = meetingId;
        }

        public String getMeetingId() {
            return meetingId;
        }

        public OperationMemberMessage getOperationMemberMessage() {
            return operationMemberMessage;
        }
    }

    public static class ImConnectionState {
        /**
         * Holds whatever connection status it is given; this class filters out none of the states.
         */
        private RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus;

        public ImConnectionState(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
            this.connectionStatus = connectionStatus;
        }

        public RongIMClient.ConnectionStatusListener.ConnectionStatus getConnectionStatus() {
            return connectionStatus;
        }
    }

    /**
     * Same shape as ImConnectionState; the separate class lets handlers treat the offline case
     * apart from general state changes by type alone.
     */
    public static class ImConnectionStateOffLine {
        private RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus;

        public ImConnectionStateOffLine(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
            this.connectionStatus = connectionStatus;
        }

        public RongIMClient.ConnectionStatusListener.ConnectionStatus getConnectionStatus() {
            return connectionStatus;
        }
    }
}
