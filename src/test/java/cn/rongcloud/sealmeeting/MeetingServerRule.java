/*
 * JUnit rule that starts a MeetingServer on a free port before each test, points the meeting
 * library, the model clients and the request messages at it, and stops it afterwards. Tests sign
 * users in through the same model calls the login screen makes. joinAsSecondUser runs a second
 * user's join on this one machine by switching the shared CacheManager session, IM connection and
 * RTC room to the guest and back. waitFor and await pump the Robolectric main looper, so LiveData
 * updates and callbacks posted there run while the test thread waits.
 */
package cn.rongcloud.sealmeeting;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import cn.rongcloud.MeetingLibApp;
import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.callback.IRCRTCResultCallback;
import cn.rongcloud.rtc.api.callback.IRCRTCResultDataCallback;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.sealmeeting.bean.repo.LoginRepo;
import cn.rongcloud.sealmeeting.net.RequestMsgUtil;
import cn.rongcloud.sealmeeting.net.client.ModelClient;
import cn.rongcloud.sealmeetinglib.bean.repo.MeetingControlInfoRepo;
import cn.rongcloud.sealmeetinglib.bean.message.DeviceControlMessage;
import cn.rongcloud.sealmeetinglib.bean.message.OperationMemberMessage;
import cn.rongcloud.sealmeetinglib.client.IMClient;
import cn.rongcloud.sealmeetinglib.client.RTCClient;
import cn.rongcloud.sealmeetinglib.common.DeviceResultType;
import cn.rongcloud.sealmeetinglib.common.DeviceType;
import cn.rongcloud.sealmeetinglib.common.OperationType;
import cn.rongcloud.sealmeetinglib.lib.MeetingLibManager;
import cn.rongcloud.sealmeetinglib.listener.OnJoinMeetingListener;
import cn.rongcloud.sealmeetinglib.meetingenum.JoinMeetingErrorEnum;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import server.meeting.MeetingServer;

/**
 * Starts the meeting-server stand-in on a free port, points the meeting set-up at it (the server
 * setting, then the library and model clients and the server messages, as the app's set-up does)
 * and signs users in; brings a second user of this machine into a meeting (tests and the start
 * command).
 */
public class MeetingServerRule extends ExternalResource {
    public MeetingServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the server take a free port; getBaseUrl then gives the address actually
        // bound.
        server = new MeetingServer().start(0);
        MeetingLibApp app = (MeetingLibApp) RuntimeEnvironment.getApplication();
        // The address is cached first, and the later set-up steps run after it; ModelClient takes
        // its URL from the app rather than from the server object.
        CacheManager.getInstance().cacheMeetingLibServerApi(server.getBaseUrl());
        app.initMeetingLib();
        ModelClient.getInstance().init(app, app.getMeetingServerUrl());
        RequestMsgUtil.init(app);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Waits (running the main looper) until the condition holds or about four seconds pass. */
    public static boolean waitFor(Supplier<Boolean> condition) {
        // At most 200 rounds of idling plus a 20 ms sleep, about 4 s; unlike KitServer.await, it
        // never throws on timeout.
        for (int i = 0; i < 200 && !condition.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the condition's final value, so callers decide whether a timeout matters; the
        // calls in this class ignore it.
        return condition.get();
    }

    public static <T> T await(LiveData<T> data) {
        AtomicReference<T> value = new AtomicReference<>();
        // The observer stays registered after the wait and keeps storing later values; the first
        // non-null one ends the wait. A LiveData that emits nothing within about 4 s yields null.
        data.observeForever(value::set);
        waitFor(() -> value.get() != null);
        return value.get();
    }

    /**
     * A second user of this machine joins the meeting the signed-in user is in, as the app on their
     * own phone does: signed in to the meeting service and IM, joined through the meeting library
     * (meeting server, chat room, RTC room) and with camera and microphone published; then the
     * signed-in user is back (meeting session, IM and RTC room). This machine runs one call screen
     * at a time, so the second user has none; their phone answers the host's requests as the
     * meeting app does (leaves when removed, switches the microphone or camera off when asked).
     */
    public static void joinAsSecondUser(MeetingServer server, Context context, String phone, String name) {
        CacheManager cache = CacheManager.getInstance();
        // The signed-in user's record, the meeting id and the host id are read before
        // useSession(guest) overwrites the shared cache, because all three are needed to switch
        // back.
        MeetingServer.User me = server.user(cache.getUserId());
        String meetingId = cache.getMeetingId();
        String hostId = cache.getMeetingHostId();
        MeetingServer.User guest = server.signIn(phone);
        useSession(guest);
        // Joins through the meeting model as the guest, using the meeting's number from the
        // server's state; await blocks until the reply is posted.
        await(ModelClient.getInstance().getMeetingModel().joinMeeting("", name, server.meeting(meetingId).number, meetingId, ""));
        // The listener ignores every step; readiness is judged below from the RTC engine's room
        // instead.
        MeetingLibManager.getInstance().joinMeeting(context, meetingId, new OnJoinMeetingListener() {
            @Override
            public void onSuccess(MeetingControlInfoRepo repo) {
            }

            @Override
            public void onIMSuccess(String userId) {
            }

            @Override
            public void onRTCSuccess(RCRTCRoom room) {
            }

            @Override
            public void onError(int code, String message, JoinMeetingErrorEnum step) {
            }
        });
        // Waits until the engine's room exists with the guest as its local user, which shows the
        // RTC join ran under the guest's session.
        waitFor(() -> RCRTCEngine.getInstance().getRoom() != null
                && guest.id.equals(RCRTCEngine.getInstance().getRoom().getLocalUser().getUserId()));
        RCRTCEngine.getInstance().getRoom().getLocalUser().publishDefaultStreams(NO_ANSWER);
        // the guest's phone answers the host's requests as the meeting app does
        RongIMClient.setOtherPhone(guest.id, (message, left) -> {
            MessageContent content = message.getContent();
            if (content instanceof OperationMemberMessage && guest.id.equals(((OperationMemberMessage) content).getTargetId())
                    && ((OperationMemberMessage) content).getAction() == OperationMemberMessage.OperationType.KICKED.getCode()) {
                // removed: the app leaves the meeting (chat room and RTC room)
                onGuestPhone(guest, me, meetingId, () -> {
                    IMClient.getInstance().quitChatRoom(meetingId, null);
                    RCRTCEngine.getInstance().leaveRoom(NO_ANSWER);
                });
                // After leaving, the handler is cleared, so later messages for the guest are not
                // acted on.
                RongIMClient.setOtherPhone(guest.id, null);
            } else if (content instanceof DeviceControlMessage && ((DeviceControlMessage) content).getTargetIds().contains(guest.id)
                    && ((DeviceControlMessage) content).getAction() == DeviceResultType.REQUEST.getAction()
                    && OperationType.OPERATION_CLOSE.getOperation().equals(((DeviceControlMessage) content).getStatus())) {
                // a switch-off is done at once (a switch-on would ask the guest)
                boolean camera = DeviceType.TYPE_CAMERA.getType().equals(((DeviceControlMessage) content).getDeviceType());
                // The camera is switched off when the request names the camera type; any other
                // device type turns the microphone off.
                onGuestPhone(guest, me, meetingId, () -> {
                    if (camera) {
                        RTCClient.getInstance().setCameraStatus(false, false);
                    } else {
                        RTCClient.getInstance().setLocalMicEnable(false);
                    }
                });
            }
            return false;
        });
        useSession(me);
        // Restores the meeting and host ids captured at the start, whatever the guest's join left
        // in the cache.
        cache.cacheMeetingId(meetingId);
        cache.cacheMeetingHostId(hostId);
        // the signed-in user's own room again
        RCRTCEngine.getInstance().joinRoom(meetingId, new IRCRTCResultDataCallback<RCRTCRoom>() {
            @Override
            public void onSuccess(RCRTCRoom room) {
            }

            @Override
            public void onFailed(RTCErrorCode errorCode) {
            }
        });
    }

    /**
     * Runs what the guest's phone does, as the guest in the meeting's RTC room, then gives this machine's user
     * their own IM session and room back.
     */
    private static void onGuestPhone(MeetingServer.User guest, MeetingServer.User me, String meetingId, Runnable action) {
        // The guest's IM session and RTC room are taken up first, so the action runs as the guest.
        // The user's token and room are then taken up again, leaving this machine as it was.
        IMClient.getInstance().connect(guest.imToken, null);
        RCRTCEngine.getInstance().joinRoom(meetingId, ROOM);
        action.run();
        IMClient.getInstance().connect(me.imToken, null);
        RCRTCEngine.getInstance().joinRoom(meetingId, ROOM);
    }

    /**
     * Shared callbacks whose results are ignored: ROOM serves joinRoom, and NO_ANSWER serves
     * publishing and leaving.
     */
    private static final IRCRTCResultDataCallback<RCRTCRoom> ROOM = new IRCRTCResultDataCallback<RCRTCRoom>() {
        @Override
        public void onSuccess(RCRTCRoom room) {
        }

        @Override
        public void onFailed(RTCErrorCode errorCode) {
        }
    };

    private static final IRCRTCResultCallback NO_ANSWER = new IRCRTCResultCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailed(RTCErrorCode errorCode) {
        }
    };

    /**
     * Switches the shared session: auth and user id go into the cache first, then IM connects with
     * the user's token. The wait lasts until the IM client reports that user as current.
     */
    private static void useSession(MeetingServer.User user) {
        CacheManager.getInstance().cacheAuth(user.authorization);
        CacheManager.getInstance().cacheUserId(user.id);
        IMClient.getInstance().connect(user.imToken, null);
        waitFor(() -> user.id.equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    /** Signs in by phone and the code the server sent, as the login screen does, and caches the user. */
    public String signIn(String phone) {
        // sendCode runs first so the server holds a code for this phone; codeFor then reads that
        // code from the server to log in with.
        await(ModelClient.getInstance().getUserModel().sendCode(phone));
        NetResult<LoginRepo> result = await(ModelClient.getInstance().getUserModel().login(phone, server.codeFor(phone)));
        // The returned authorization and id go into CacheManager, where joinAsSecondUser reads the
        // signed-in user from.
        CacheManager.getInstance().cacheAuth(result.getData().getAuthorization());
        CacheManager.getInstance().cacheUserId(result.getData().getId());
        return result.getData().getId();
    }
}
