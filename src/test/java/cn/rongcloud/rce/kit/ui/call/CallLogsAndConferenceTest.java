package cn.rongcloud.rce.kit.ui.call;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.rongcloud.common.CallContext;
import cn.rongcloud.common.router.From;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.call.conference.CallContactPickActivity;
import cn.rongcloud.rce.kit.ui.call.conference.ConferenceCallActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.CallLogTask;
import cn.rongcloud.rce.lib.calllog.CallLogDetailInfo;
import cn.rongcloud.rce.lib.calllog.CallLogInfo;
import cn.rongcloud.rce.lib.calllog.CallStatus;
import cn.rongcloud.rce.lib.calllog.CallType;
import cn.rongcloud.rce.lib.conference.ConferenceCallClient;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatusInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.rce.kit.RceApp.class)
public class CallLogsAndConferenceTest {
    private KitScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new KitScreens();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void theCallLogListsACallWithTheOtherParty() throws Exception {
        CallLogInfo info = new CallLogInfo();
        info.setInitiator("u2");
        info.setParticipantIds(Arrays.asList("u1", "u2"));
        CallLogDetailInfo detail = new CallLogDetailInfo();
        detail.setType(CallType.AUDIO);
        detail.setStatus(CallStatus.MISSED);
        detail.setStartTime(System.currentTimeMillis());
        CallLogTask.getInstance().insertCallLog(info, detail);

        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CallLogsFragment()).commitNow();
        screens.await(() -> KitScreens.findText(host.getWindow().getDecorView(), "李四") != null);
    }

    @Test
    public void aConferenceIsStartedWithTheStaffPickedForIt() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CallContactPickActivity.startCallContactPickActivityForResult(from, CallContactPickActivity.class, 1,
                null, null, null, 16, 1, From.CALL_CONTACT_PICK.getFrom());
        CallContactPickActivity picker = KitScreens.next(from, CallContactPickActivity.class);
        // what a staff row's check box does (ContactMultiPickFragment.onCheckStaff)
        PickManager.getInstance().checkStaff("u2", true);
        screens.await(() -> PickManager.getInstance().getCheckedStaffIds().contains("u2"));
        picker.findViewById(R.id.confirmButton).performClick();

        CallOpeningActivity opening = KitScreens.next(picker, CallOpeningActivity.class);
        opening.findViewById(R.id.iv_conference_call).performClick();
        screens.await(() -> Shadows.shadowOf(opening).peekNextStartedActivity() != null);
        KitScreens.next(opening, ConferenceCallActivity.class);

        screens.await(() -> ConferenceCallClient.getInstance().isConferenceCallActive());
        List<String> participants = new ArrayList<>();
        for (ConferenceCallParticipantStatusInfo p : ConferenceCallClient.getInstance().getConferenceCallInfo().getParticipantStatusList()) {
            participants.add(p.getUserId());
        }
        assertTrue(participants.contains("u2"));
    }

    @Test
    public void withNobodyPickedNoSingleCallCanBeStarted() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallOpeningActivity.class);
        intent.putStringArrayListExtra(Const.ADD_MEMBERS, new ArrayList<String>());
        CallOpeningActivity opening = Robolectric.buildActivity(CallOpeningActivity.class, intent).setup().get();
        assertFalse(opening.findViewById(R.id.iv_voip_audio).isEnabled());
        assertFalse(opening.findViewById(R.id.iv_voip_video).isEnabled());
    }

    @Test
    public void aOneToOneConferenceStartedOutsideAScreenOpensTheAppsOwnConferenceScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CallContext.startSingleConferenceCall(app, "u2");
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), started.getPackage());
    }

    @Test
    public void aOneToOneVideoCallAsksForTheCamera() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(CallContext.startSingleVideoCall(from, "u2"));
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                Shadows.shadowOf(from).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void aOneToOneAudioCallNeedsOnlyTheMicrophone() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(CallContext.startSingleAudioCall(from, "u2"));
    }
}
