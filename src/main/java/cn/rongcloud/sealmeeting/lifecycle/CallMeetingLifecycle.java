/*
 * Bridges incoming IM messages to EventBus while an observed lifecycle is alive. On ON_CREATE it
 * registers the two custom meeting message types, builds a router and adds it to the shared
 * IMTask. The router sorts each message by content type and posts a matching event. On ON_DESTROY
 * the same router is removed, so onCreate has to run first for the removal to find it.
 */
package cn.rongcloud.sealmeeting.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.bean.message.MeetingMemberMessage;
import cn.rongcloud.sealmeeting.bean.message.MeetingRecordStatusMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 会议生命周期管理者，接收 IM 消息
 */
public class CallMeetingLifecycle implements LifecycleObserver {
    /**
     * Assigned only by obtainIMReceiveMessageListener, and this one reference is passed to both
     * the add and the remove calls.
     */
    private IMTask.ReceiveMessageRouter receiveMessageRouter;

    private void obtainIMReceiveMessageListener() {
        // Registration failures are printed and swallowed, so the router is still built and added.
        try {
            RongIMClient.registerMessageType(MeetingMemberMessage.class);
            RongIMClient.registerMessageType(MeetingRecordStatusMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        receiveMessageRouter =
            new IMTask.ReceiveMessageRouter() {
                @Override
                public boolean onReceived(
                    Message message, int left, boolean hasPackage, boolean offline) {
                    MessageContent content = message.getContent();
                    // TextMessage, meeting member and record-status contents each become a
                    // distinct event; any other content type posts nothing.
                    if (content instanceof TextMessage) {
                        EventBus.getDefault().post(new Event.OnReceiverMessageEvent(message));
                    } else if (content instanceof MeetingMemberMessage) {
                        MeetingMemberMessage memberMessage = (MeetingMemberMessage) content;
                        // 转发会议成员消息
                        EventBus.getDefault().post(new Event.OnReceiveMeetingMemberEvent(memberMessage));
                    } else if (content instanceof MeetingRecordStatusMessage) {
                        MeetingRecordStatusMessage recordMsg = (MeetingRecordStatusMessage) content;
                        // 会议录制状态发生变更
                        EventBus.getDefault().post(new Event.OnReceiveMeetingRecordStatusChangeEvent(recordMsg));
                    }
                    // False is returned for every message, whether or not an event was posted.
                    return false;
                }
            };
    }

    // 添加消息监听
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        obtainIMReceiveMessageListener();
        IMTask.getInstance().addReceiveMessageRouter(receiveMessageRouter);
    }
    // 移除不需要的消息监听
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        IMTask.getInstance().removeReceiveMessageRouter(receiveMessageRouter);
    }
}
