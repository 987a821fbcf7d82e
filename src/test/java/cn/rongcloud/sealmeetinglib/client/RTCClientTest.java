/*
 * Exercises RTCClient's in-call controls and IMClient's chat sending. joinCall joins an RTC room
 * through RTCClient and returns the room passed to the success callback. The first test then
 * publishes the default stream and switches mic, camera and speaker, reading the results from
 * RCRTCEngine's default streams and from the system AudioManager. The second test signs in on the
 * meeting server, initializes and connects IMClient, caches the meeting id and joins that chat
 * room before sending. It then waits for the send callback and checks where the message went.
 */
package cn.rongcloud.sealmeetinglib.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.MeetingLibApp;
import cn.rongcloud.sealmeeting.MeetingServerRule;
import cn.rongcloud.sealmeetinglib.adapter.SendMessageAdapter;
import cn.rongcloud.sealmeetinglib.common.IJoinRTCRoomCallBack;
import cn.rongcloud.sealmeetinglib.bean.MemberListUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@RunWith(RobolectricTestRunner.class)
@Config(application = MeetingLibApp.class)
public class RTCClientTest {
    @Rule
    public MeetingServerRule rule = new MeetingServerRule();

    /**
     * The room is read as soon as joinRtcRoom returns, so the result is non-null only if
     * onJoinSuccess has already run by then. A failure returns null because onJoinFail records
     * nothing.
     */
    private RCRTCRoom joinCall(String meetingId) {
        AtomicReference<RCRTCRoom> room = new AtomicReference<>();
        RTCClient.getInstance().joinRtcRoom(RuntimeEnvironment.getApplication(), meetingId, new IJoinRTCRoomCallBack() {
            @Override
            public void onJoinSuccess(RCRTCRoom rcrtcRoom) {
                room.set(rcrtcRoom);
            }

            @Override
            public void onJoinFail(RTCErrorCode code) {
            }

            @Override
            public void onJoinedMemberList(List<MemberListUserInfo> members) {
            }
        });
        return room.get();
    }

    @Test
    public void muteCameraAndSpeakerInTheCall() {
        RCRTCRoom room = joinCall("m1");
        // The default stream is published first, because the mic and camera checks below read
        // their state from the engine's default streams.
        RTCClient.getInstance().publishDefaultStream(room);
        RTCClient.getInstance().setLocalMicEnable(false);
        assertTrue(RCRTCEngine.getInstance().getDefaultAudioStream().isMute());
        RTCClient.getInstance().setCameraStatus(false, false);
        assertFalse(RCRTCEngine.getInstance().getDefaultVideoStream().isCameraOn());
        RTCClient.getInstance().setSpeakerEnable(false);
        // Speaker off is checked through RTCClient's own query; speaker on is checked directly on
        // the system AudioManager, which covers both read paths.
        assertFalse(RTCClient.getInstance().isSpeakerphoneOn(RuntimeEnvironment.getApplication()));
        RTCClient.getInstance().setSpeakerEnable(true);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isSpeakerphoneOn());
    }

    @Test
    public void chatMessageGoesToTheMeetingChatRoom() {
        String me = rule.signIn("13800000061");
        IMClient.getInstance().init(RuntimeEnvironment.getApplication(), "appkey", null);
        IMClient.getInstance().connect(rule.server.user(me).imToken, null);
        // The cached meeting id and the joined chat room share one value, and the sent message's
        // target id is checked against it below.
        CacheManager.getInstance().cacheMeetingId("chat-room-1");
        IMClient.getInstance().joinImRoom("chat-room-1", null);
        AtomicReference<Message> sent = new AtomicReference<>();
        // transformMessage wraps the text content into a Message before sendMessage is called.
        Message message = IMClient.getInstance().transformMessage(TextMessage.obtain("hello all"));
        IMClient.getInstance().sendMessage(message, new SendMessageAdapter() {
            @Override
            public void onSuccess(Message message) {
                sent.set(message);
            }
        });
        // Sending is asynchronous, so the test polls until onSuccess has stored the delivered
        // message.
        MeetingServerRule.waitFor(() -> sent.get() != null);
        // The message must go out as a chat-room conversation addressed to the joined room,
        // carrying the original text unchanged.
        assertEquals(Conversation.ConversationType.CHATROOM, sent.get().getConversationType());
        assertEquals("chat-room-1", sent.get().getTargetId());
        assertEquals("hello all", ((TextMessage) sent.get().getContent()).getContent());
    }
}
