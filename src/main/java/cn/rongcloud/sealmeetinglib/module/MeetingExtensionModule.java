/*
 * Hooks into the RongCloud IM library as an extension module. It registers four custom message
 * types. As each one arrives, it turns it into a LibEvent, adds the meeting id read from
 * CacheManager, and posts it on the default EventBus. Device-control messages are filtered by the
 * current user id, and agree or refuse results also by whether that user is the cached meeting
 * host. Request messages also store device type and status in CacheManager before their event goes
 * out. The lifecycle callbacks do nothing, so all work happens in onReceiveMessage.
 */
package cn.rongcloud.sealmeetinglib.module;

import android.content.Context;
import android.text.TextUtils;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.sealmeetinglib.bean.message.DeviceControlMessage;
import cn.rongcloud.sealmeetinglib.bean.message.MeetingNotifyMessage;
import cn.rongcloud.sealmeetinglib.bean.message.MeetingPingMessage;
import cn.rongcloud.sealmeetinglib.bean.message.OperationMemberMessage;
import cn.rongcloud.sealmeetinglib.common.DeviceResultType;
import cn.rongcloud.sealmeetinglib.event.LibEvent;

import io.rong.imlib.AbstractIMLibExtensionModule;
import io.rong.imlib.IHandler;
import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.model.HardwareResource;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @public
 *
 * SDK扩展模块,用于接收消息,并以事件总线抛出
 */
public class MeetingExtensionModule extends AbstractIMLibExtensionModule {
    /**
     * The lifecycle and connection hooks below are left empty. The module keeps no state of its
     * own and reads user, host and meeting ids from CacheManager when a message arrives.
     */
    @Override
    public void onCreate(Context context, String token) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onLogin(String connectedToken, String token) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onServiceConnected(Context context, IHandler handler, IRongCoreListener.OnReceiveMessageListener listener) {

    }

    /**
     * Returns a new list on each call, naming the four custom content classes that
     * onReceiveMessage branches on.
     */
    @Override
    public List<Class<? extends MessageContent>> getMessageContentList() {
        List<Class<? extends MessageContent>> messageList = new ArrayList<>();
        messageList.add(OperationMemberMessage.class);
        messageList.add(MeetingNotifyMessage.class);
        messageList.add(DeviceControlMessage.class);
        messageList.add(MeetingPingMessage.class);
        return messageList;
    }

    @Override
    public List<Class<? extends MessageContent>> getCmdMessageContentList() {
        // No command message types are registered.
        return null;
    }

    @Override
    public boolean onReceiveMessage(Message message, int left, boolean offline, int hasPackage) {
        MessageContent content = message.getContent();
        SLog.e("SealMeeting", message.getContent().getClass().getSimpleName());
        // 服务回调会议通知消息
        if (content instanceof MeetingNotifyMessage) {
            MeetingNotifyMessage meetingNotifyMessage = (MeetingNotifyMessage) content;
            int action = meetingNotifyMessage.getAction();
            String operatorId = meetingNotifyMessage.getOperatorId();
            MeetingNotifyMessage.ResData data = meetingNotifyMessage.getData();
            // A notification without data still posts, with an empty extra string instead of null.
            String extra = data != null ? data.getExtra() : "";
            EventBus.getDefault().post(new LibEvent.MeetingResourceEvent(action, operatorId, CacheManager.getInstance().getMeetingId(), extra));

            // 服务端回调设备控制消息
        } else if (content instanceof DeviceControlMessage) {
            DeviceControlMessage deviceControlMessage = (DeviceControlMessage) content;

            // True when the cached user id is one of the targets. The request check below also
            // treats an empty target list as addressing every member.
            boolean contains = deviceControlMessage.getTargetIds().contains(CacheManager.getInstance().getUserId());
            // 请求设备控制处理
            if (deviceControlMessage.getAction() == DeviceResultType.REQUEST.getAction() && (contains || deviceControlMessage.getTargetIds().isEmpty())) {
                CacheManager.getInstance().cacheDeviceType(deviceControlMessage.getDeviceType());
                CacheManager.getInstance().cacheStatus(deviceControlMessage.getStatus());
                EventBus.getDefault().post(new LibEvent.RequestDeviceControlNtfyEvent(deviceControlMessage.getDeviceType(), deviceControlMessage.getStatus(), CacheManager.getInstance().getMeetingId(), deviceControlMessage.getTargetIds()));
            }

            // Agree and refuse results are surfaced only when the cached user id equals the cached
            // host id. This check ignores the target list; a REQUEST action also reaches it but
            // matches neither branch.
            if (CacheManager.getInstance().getUserId().equals(CacheManager.getInstance().getMeetingHostId())) {
                // 接收设备控制事件
                if (deviceControlMessage.getAction() == DeviceResultType.AGREE.getAction()) {
                    EventBus.getDefault().post(new LibEvent.DeviceControlResultNtfyEvent(true));
                }

                // 拒绝设备控制事件
                if (deviceControlMessage.getAction() == DeviceResultType.REFUSE.getAction()) {
                    EventBus.getDefault().post(new LibEvent.DeviceControlResultNtfyEvent(false));
                }

            }

        } else if (content instanceof OperationMemberMessage) {
            OperationMemberMessage operationMemberMessage = (OperationMemberMessage) content;
            EventBus.getDefault().post(new LibEvent.MemberOperationEvent(operationMemberMessage, CacheManager.getInstance().getMeetingId()));
        } else if (content instanceof MeetingPingMessage) {
            String meetingId = ((MeetingPingMessage) content).getMeetingId();
            // Ping messages with a null or empty meeting id are dropped without an event.
            if (!TextUtils.isEmpty(meetingId)) {
                EventBus.getDefault().post(new LibEvent.MeetingPingMessageEvent(meetingId));
            }
        }
        // Returns false whichever branch ran, including for content of any other type.
        return false;
    }

    @Override
    public boolean onRequestHardwareResource(HardwareResource.ResourceType resourceType) {
        return false;
    }
}
