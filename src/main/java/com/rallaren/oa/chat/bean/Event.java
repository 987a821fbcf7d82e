/*
 * Carries data the chat screen posts as events. DraftEvent holds the unsent input text together
 * with the conversation it belongs to.
 */
package com.rallaren.oa.chat.bean;

/**
 * 聊天界面发出的事件
 */
public class Event {

    /** 离开聊天时输入框里未发送的草稿 */
    public static class DraftEvent {
        private String targetId;
        private String targetAppKey;
        private long groupId;
        private final String draft;

        /**
         * Single-chat form: groupId stays 0.
         */
        public DraftEvent(String targetId, String targetAppKey, String draft) {
            this.targetId = targetId;
            this.targetAppKey = targetAppKey;
            this.draft = draft;
        }

        /**
         * Group form: targetId and targetAppKey stay null, so a receiver can tell the two forms
         * apart by a zero groupId or a null targetId.
         */
        public DraftEvent(long groupId, String draft) {
            this.groupId = groupId;
            this.draft = draft;
        }

        public String getTargetId() {
            return targetId;
        }

        public String getTargetAppKey() {
            return targetAppKey;
        }

        public long getGroupId() {
            return groupId;
        }

        public String getDraft() {
            return draft;
        }
    }
}
