package cn.rongcloud.sealmeeting.ui.activity.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.rce.kit.RceApp;
import cn.rongcloud.rce.lib.KitServerAccess;
import cn.rongcloud.rtc.api.RCRTCEngine;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.sealmeeting.MeetingApp;
import cn.rongcloud.sealmeeting.MeetingServerRule;
import cn.rongcloud.sealmeeting.net.client.ModelClient;
import cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingActivity;
import cn.rongcloud.sealmeeting.base.MeetingRoomMemberManager;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerActivity;
import cn.rongcloud.sealmeeting.ui.activity.white.WhiteActivity;
import cn.rongcloud.sealmeetinglib.client.IMClient;
import androidx.recyclerview.widget.RecyclerView;
import cn.rongcloud.sealmeetingkit.R;
import io.rong.imkit.conversation.extension.RongExtension;
import server.meeting.MeetingServer;

/** The in-call screen, opened by joining from the start screen, against the meeting, kit and IM stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RceApp.class)
public class CallMeetingActivityTest {
    private MeetingServer server;
    private KitServerAccess kit;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        kit = new KitServerAccess();
        server = new MeetingServer().start(0);
        CacheManager.getInstance().cacheMeetingLibServerApi(server.getBaseUrl());
        ((MeetingApp) RuntimeEnvironment.getApplication()).initPrivacyAfterMeeting();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.stop();
        kit.stop();
    }

    private void signIn(String phone) {
        MeetingServer.User user = server.signIn(phone);
        CacheManager.getInstance().cacheAuth(user.authorization);
        CacheManager.getInstance().cacheUserId(user.id);
        IMClient.getInstance().connect(user.imToken, null);
    }

    private <T extends android.app.Activity> T open(ActivityController<T> controller) {
        screens.add(0, controller);
        return controller.setup().get();
    }

    /** Joins the meeting by its number from the start screen and opens the call it leads to. */
    private CallMeetingActivity call(String phone, String number) {
        signIn(phone);
        StartMeetingActivity start = open(Robolectric.buildActivity(StartMeetingActivity.class));
        ((EditText) start.findViewById(R.id.start_meeting_name)).setText("Me");
        ((EditText) start.findViewById(R.id.start_meeting_code)).setText(number);
        start.findViewById(R.id.start_meeting_join).performClick();
        MeetingServerRule.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent next = shadowOf(start).getNextStartedActivity();
        CallMeetingActivity activity = open(Robolectric.buildActivity(CallMeetingActivity.class, next));
        MeetingServerRule.waitFor(() -> RCRTCEngine.getInstance().getRoom() != null);
        return activity;
    }

    /** A guest in the meeting a host opened first. */
    private CallMeetingActivity guestCall(String hostPhone, String guestPhone, String number) {
        signIn(hostPhone);
        MeetingServerRule.await(ModelClient.getInstance().getMeetingModel().joinMeeting("Team", "Host", number, "", ""));
        return call(guestPhone, number);
    }

    @Test
    public void micButtonMutesAndUnmutes() {
        CallMeetingActivity activity = call("13800000081", "700800981");
        boolean on = activity.findViewById(R.id.call_mic).isSelected();
        activity.findViewById(R.id.call_mic).performClick();
        assertEquals(on, RCRTCEngine.getInstance().getDefaultAudioStream().isMicrophoneDisable());
        assertEquals(!on, CacheManager.getInstance().getMeetingAudioStatus());
        activity.findViewById(R.id.call_mic).performClick();
        assertEquals(!on, RCRTCEngine.getInstance().getDefaultAudioStream().isMicrophoneDisable());
    }

    @Test
    public void cameraButtonTurnsTheCameraOnAndOff() {
        CallMeetingActivity activity = call("13800000082", "700800982");
        boolean on = RCRTCEngine.getInstance().getDefaultVideoStream().isCameraOn();
        activity.findViewById(R.id.call_bottom_video_lin).performClick();
        MeetingServerRule.waitFor(() -> RCRTCEngine.getInstance().getDefaultVideoStream().isCameraOn() != on);
        assertEquals(!on, RCRTCEngine.getInstance().getDefaultVideoStream().isCameraOn());
        assertEquals(!on, CacheManager.getInstance().getMeetingVideoStatus());
    }

    @Test
    public void speakerButtonSwitchesTheLoudspeaker() {
        CallMeetingActivity activity = call("13800000083", "700800983");
        boolean on = activity.findViewById(R.id.call_bottom_audio_img).isSelected();
        activity.findViewById(R.id.call_bottom_audio_lin).performClick();
        assertEquals(!on, RCRTCEngine.getInstance().isSpeakerEnabled());
        assertEquals(activity.getString(on ? R.string.call_bottom_audio_close : R.string.call_bottom_audio_open),
                ((TextView) activity.findViewById(R.id.call_bottom_audio_tv)).getText().toString());
    }

    @Test
    public void chatMessageIsSentAndListed() {
        CallMeetingActivity activity = call("13800000084", "700800984");
        RongExtension input = activity.findViewById(R.id.call_input_keyboard);
        input.getInputEditText().setText("hello all");
        input.findViewById(io.rong.imkit.R.id.input_panel_send_btn).performClick();
        ListView chat = activity.findViewById(R.id.call_list_chat);
        MeetingServerRule.waitFor(() -> chat.getAdapter().getCount() == 1);
        assertEquals(1, chat.getAdapter().getCount());
    }

    /**
     * The host's call with a second user of this machine in it; then the host's member list, opened
     * from the call's "more" menu, with the guest's row shown.
     */
    private RecyclerView memberListWithGuest(String hostPhone, String guestPhone, String number) {
        CallMeetingActivity host = call(hostPhone, number);
        MeetingServerRule.joinAsSecondUser(server, host, guestPhone, "Guest");
        String guest = server.signIn(guestPhone).id;
        List<MeetingRoomUserInfo> members = MeetingRoomMemberManager.getInstance().getUserInfoList();
        MeetingServerRule.waitFor(() -> members.stream().anyMatch(m -> m.getUserId().equals(guest)));

        host.findViewById(R.id.call_bottom_more_lin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_alert_member).performClick();
        MemberManagerActivity manager = open(Robolectric.buildActivity(MemberManagerActivity.class,
                shadowOf(host).getNextStartedActivity()));
        RecyclerView list = manager.findViewById(R.id.room_manager_list);
        list.scrollToPosition(rowOf(list, guest));
        MeetingServerRule.waitFor(() -> true);
        return list;
    }

    private static int rowOf(RecyclerView list, String userId) {
        List<MeetingRoomUserInfo> members = MeetingRoomMemberManager.getInstance().getUserInfoList();
        int position = 0;
        while (!members.get(position).getUserId().equals(userId)) {
            position++;
        }
        return position;
    }

    /** The guest's "more" menu in the host's member list. */
    private MeetingServer.Meeting memberMenuOfGuest(String hostPhone, String guestPhone, String number) {
        RecyclerView list = memberListWithGuest(hostPhone, guestPhone, number);
        String guest = server.signIn(guestPhone).id;
        list.findViewHolderForAdapterPosition(rowOf(list, guest)).itemView.findViewById(R.id.member_more).performClick();
        return server.meetingByNumber(number);
    }

    @Test
    public void hostMutesAGuestFromTheGuestsRow() {
        RecyclerView list = memberListWithGuest("13800000093", "13800000094", "700800993");
        MeetingServer.Meeting meeting = server.meetingByNumber("700800993");
        String guest = server.signIn("13800000094").id;
        View mic = list.findViewHolderForAdapterPosition(rowOf(list, guest)).itemView.findViewById(R.id.member_speak);
        assertTrue(mic.isSelected());
        mic.performClick();
        MeetingServerRule.waitFor(() -> meeting.deviceRequests.containsKey(guest + "/mic"));
        assertEquals("close", meeting.deviceRequests.get(guest + "/mic"));
        MeetingServerRule.waitFor(() -> !list.findViewHolderForAdapterPosition(rowOf(list, guest)).itemView.findViewById(R.id.member_speak).isSelected());
        assertFalse(list.findViewHolderForAdapterPosition(rowOf(list, guest)).itemView.findViewById(R.id.member_speak).isSelected());
        // the guest's phone switched the microphone off: the host receives it muted
        assertTrue(RCRTCEngine.getInstance().getRoom().getRemoteUser(guest).getStreams().stream()
                .anyMatch(stream -> stream.getMediaType() == RCRTCMediaType.AUDIO && stream.isMute()));
    }

    @Test
    public void hostRemovesAGuestFromTheMemberList() {
        MeetingServer.Meeting meeting = memberMenuOfGuest("13800000088", "13800000089", "700800988");
        String guest = server.signIn("13800000089").id;
        ShadowDialog.getLatestDialog().findViewById(R.id.more_alert_kick_member).performClick();
        MeetingServerRule.waitFor(() -> !meeting.members.contains(guest));
        assertFalse(meeting.members.contains(guest));
        // the guest's phone left the meeting: no tile of theirs in the call
        MeetingServerRule.waitFor(() -> RCRTCEngine.getInstance().getRoom().getRemoteUser(guest) == null);
        assertFalse(MeetingRoomMemberManager.getInstance().getUserInfoList().stream().anyMatch(m -> m.getUserId().equals(guest)));
    }

    @Test
    public void hostHandsTheHostRoleToAGuest() {
        MeetingServer.Meeting meeting = memberMenuOfGuest("13800000090", "13800000091", "700800990");
        String guest = server.signIn("13800000091").id;
        ShadowDialog.getLatestDialog().findViewById(R.id.more_alert_transfer_host).performClick();
        MeetingServerRule.waitFor(() -> guest.equals(meeting.hostId) && guest.equals(CacheManager.getInstance().getMeetingHostId()));
        assertEquals(guest, meeting.hostId);
        assertEquals(guest, CacheManager.getInstance().getMeetingHostId());
    }

    @Test
    public void whiteboardFromTheMenuIsSharedThenClosed() {
        CallMeetingActivity activity = call("13800000092", "700800992");
        MeetingServer.Meeting meeting = server.meetingByNumber("700800992");
        activity.findViewById(R.id.call_bottom_more_lin).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more_alert_share_white).performClick();
        WhiteActivity white = open(Robolectric.buildActivity(WhiteActivity.class, shadowOf(activity).getNextStartedActivity()));
        MeetingServerRule.waitFor(() -> CacheManager.getInstance().getWhiteCallStatus());
        assertTrue(meeting.resourceShareExtra.contains(meeting.hwUuid));
        // the board of the server's kind is shown and joined
        assertFalse(white.isFinishing());
        assertEquals(View.VISIBLE, white.findViewById(R.id.white_hereWhite).getVisibility());
        assertTrue(CacheManager.getInstance().getWhiteCallStatus());
        // the one who opened it is no speaker: closing leaves the board locally (a speaker stops the share)
        white.findViewById(R.id.white_action_close).performClick();
        assertTrue(white.isFinishing());
        assertFalse(CacheManager.getInstance().getWhiteCallStatus());
    }

    @Test
    public void guestLeavesWithTheCloseButton() {
        CallMeetingActivity activity = guestCall("13800000085", "13800000086", "700800985");
        MeetingServer.Meeting meeting = server.meetingByNumber("700800985");
        String guest = CacheManager.getInstance().getUserId();
        assertTrue(meeting.members.contains(guest));
        activity.findViewById(R.id.call_top_close).performClick();
        MeetingServerRule.waitFor(() -> !meeting.members.contains(guest));
        assertFalse(meeting.members.contains(guest));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hostEndsTheMeetingForAll() {
        CallMeetingActivity activity = call("13800000087", "700800987");
        MeetingServer.Meeting meeting = server.meetingByNumber("700800987");
        activity.findViewById(R.id.call_top_close).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView choices = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        choices.performItemClick(null, 0, 0);
        MeetingServerRule.waitFor(() -> meeting.status == 2);
        assertEquals(2, meeting.status);
        assertTrue(activity.isFinishing());
    }

    /** The screen closes as soon as the host picks the end; the server's reply comes after. */
    @Test
    public void hostsEndIsStoppedInTheLibraryAfterTheScreenCloses() {
        CallMeetingActivity activity = call("13800000095", "700800995");
        activity.findViewById(R.id.call_top_close).performClick();
        ListView choices = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        choices.performItemClick(null, 0, 0);
        screens.remove(0).pause().stop().destroy();
        String ended = activity.getString(R.string.call_room_end);
        MeetingServerRule.waitFor(() -> ended.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ended, ShadowToast.getTextOfLatestToast());
    }
}
