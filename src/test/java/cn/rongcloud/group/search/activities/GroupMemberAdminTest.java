package cn.rongcloud.group.search.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.rce.kit.RceApp.class)
public class GroupMemberAdminTest {
    private KitScreens screens;
    private String groupId;

    @Before
    public void setUp() throws Exception {
        screens = new KitScreens();
        final AtomicReference<String> id = new AtomicReference<>();
        GroupTask.getInstance().createGroup("项目组", "", Arrays.asList("u2", "u3"), new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String result) {
                id.set(result);
            }
        });
        screens.await(() -> id.get() != null);
        groupId = id.get();
        // the members reach the local store after the group's id comes back
        screens.await(() -> GroupTask.getInstance().getGroupMembersFromDb(groupId) != null);
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    private Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(Const.TARGET_ID, groupId);
    }

    @Test
    public void muteAMember() throws Exception {
        Intent intent = intent(GroupMemberListMuteActivity.class)
                .putExtra(Const.GROUP_MUTE_TYPE, GroupTask.MemberMuteStatusType.BLACK.getValue());
        GroupMemberListMuteActivity mute = Robolectric.buildActivity(GroupMemberListMuteActivity.class, intent).setup().get();
        screens.tapRow(mute, "李四");
        mute.findViewById(R.id.confirmButton).performClick();
        screens.await(mute::isFinishing);
        GroupMemberInfo member = null;
        for (GroupMemberInfo info : GroupTask.getInstance().getGroupMembersFromDb(groupId)) {
            if ("u2".equals(info.getMemberId())) {
                member = info;
            }
        }
        assertEquals(GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST, member.getMemberMuteStatus());
    }

    @Test
    public void handTheGroupToAnotherOwner() throws Exception {
        GroupTransferManagerActivity transfer = Robolectric.buildActivity(GroupTransferManagerActivity.class,
                intent(GroupTransferManagerActivity.class)).setup().get();
        screens.tapText(transfer, "王五");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.await(transfer::isFinishing);
        final AtomicReference<GroupInfo> info = new AtomicReference<>();
        GroupTask.getInstance().getGroupInfoFromServer(groupId, null, false, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo result) {
                info.set(result);
            }
        });
        screens.await(() -> info.get() != null);
        assertEquals("u3", info.get().getManagerId());
        assertTrue(transfer.isFinishing());
    }
}
