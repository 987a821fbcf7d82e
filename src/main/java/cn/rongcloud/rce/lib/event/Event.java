/*
 * Groups static nested event classes. Each holds the data passed with one kind of notification,
 * and the empty ones carry no data, so only their type identifies them. Most fields are set once
 * in a constructor and only read afterwards.
 */
package cn.rongcloud.rce.lib.event;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

import java.util.ArrayList;

public class Event {

    /**
     * 正在初始化tbs内核，下载内核文件
     */
    public static class InitTbsDownload {
        /**
         * Unlike the other events here, progress can still be changed after construction through
         * setProgress.
         */
        private int progress;
        public InitTbsDownload(int progress){
            this.progress = progress;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * 消息同步完成
     */
    public static class SyncMessageCompleteEvent {
    }

    /**
     * 退出登录
     */
    public static class OutLoginEvent {
    }

    /**
     * IM连接状态变化
     */
    public static class IMConnectionStatusChangeEvent {
        /**
         * Holds the RongIMClient connection status given at construction; there is no setter.
         */
        private RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus;

        public IMConnectionStatusChangeEvent(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
            this.connectionStatus = connectionStatus;
        }

        public RongIMClient.ConnectionStatusListener.ConnectionStatus getConnectionStatus() {
            return connectionStatus;
        }
    }

    /**
     * 转发的消息
     */
    public static class ForwardMessageEvent {
        /**
         * Either field may be unset: the single-message and list constructors leave the other
         * field null, and only the two-argument constructor fills both.
         */
        private Message forwardMessage;
        private ArrayList<Message> forwardMessages;

        /**
         * Stores the list reference as passed, without copying it.
         */
        public ForwardMessageEvent(ArrayList<Message> forwardMessages, Message forwardMessage) {
            this.forwardMessages = forwardMessages;
            this.forwardMessage = forwardMessage;
        }

        public Message getForwardMessage() {
            return forwardMessage;
        }

        public ArrayList<Message> getForwardMessages() {
            return forwardMessages;
        }

        public ForwardMessageEvent(Message forwardMessage) {
            this.forwardMessage = forwardMessage;
        }

        public ForwardMessageEvent(ArrayList<Message> forwardMessages) {
            this.forwardMessages = forwardMessages;
        }
    }

    public static class ReceiveInactiveEvent{
    }
}
