package cn.rongcloud.group.search.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.GroupChatDetailActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.widget.ListItemTextView;
import io.rong.imlib.model.Conversation;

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

    /** The group's settings as its chat opens them. */
    private ActivityController<GroupChatDetailActivity> settings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupChatDetailActivity.class)
                .putExtra(Const.CONVERSATION_TYPE, Conversation.ConversationType.GROUP.getValue())
                .putExtra(Const.TARGET_ID, groupId);
        return Robolectric.buildActivity(GroupChatDetailActivity.class, intent).setup();
    }

    private GroupInfo serverGroup() throws InterruptedException {
        final AtomicReference<GroupInfo> info = new AtomicReference<>();
        GroupTask.getInstance().getGroupInfoFromServer(groupId, null, false, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo result) {
                info.set(result);
            }
        });
        screens.await(() -> info.get() != null);
        return info.get();
    }

    @Test
    public void renameTheGroup() throws Exception {
        GroupChatDetailActivity settings = settings().get();
        final ListItemTextView name = settings.findViewById(R.id.liv_group_name);
        screens.await(() -> "项目组".equals(name.getDetail()));
        name.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_group_name)).setText("测试小组");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.await(() -> "测试小组".equals(name.getDetail()));
        assertEquals("测试小组", serverGroup().getName());
    }

    @Test
    public void muteAMember() throws Exception {
        GroupChatDetailActivity settings = settings().get();
        final View muteRow = settings.findViewById(R.id.liv_group_mute);
        screens.await(() -> muteRow.getVisibility() == View.VISIBLE);
        muteRow.performClick();
        GroupMemberListMuteActivity mute = KitScreens.next(settings, GroupMemberListMuteActivity.class);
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
        ActivityController<GroupChatDetailActivity> settings = settings();
        final View transferRow = settings.get().findViewById(R.id.liv_group_transfer);
        screens.await(() -> transferRow.getVisibility() == View.VISIBLE);
        transferRow.performClick();
        GroupTransferManagerActivity transfer = KitScreens.next(settings.get(), GroupTransferManagerActivity.class);
        screens.tapText(transfer, "王五");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.await(transfer::isFinishing);
        assertEquals("u3", serverGroup().getManagerId());

        // back on the settings, the owner's rows are gone
        settings.pause().resume();
        screens.await(() -> transferRow.getVisibility() == View.GONE);
        assertEquals(View.GONE, settings.get().findViewById(R.id.liv_group_mute).getVisibility());
    }

    @Test
    public void leavingTheTickedMembersOfAGroupThatDoesNotLoadKeepsTheTicks() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberSelectedRemovedActivity.class)
                .putStringArrayListExtra("selectedContacts", new ArrayList<>(Arrays.asList("u2", "u3")))
                .putExtra(Const.TARGET_ID, "no-such-group");
        GroupMemberSelectedRemovedActivity ticked =
                Robolectric.buildActivity(GroupMemberSelectedRemovedActivity.class, intent).setup().get();
        ticked.finish();
        assertEquals(Arrays.asList(), shadowOf(ticked).getResultIntent().getStringArrayListExtra(Const.REMOVE));
    }

    @Test
    public void leavingTheMemberSearchBeforeItsAnswerKeepsTheAppRunning() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberListMuteActivity.class)
                .putExtra(Const.TARGET_ID, groupId);
        ActivityController<GroupMemberListMuteActivity> members =
                Robolectric.buildActivity(GroupMemberListMuteActivity.class, intent).setup();
        members.get().findViewById(R.id.searchImageView).performClick();
        ShadowLooper.idleMainLooper();
        // a name no member has, typed; the search starts after the typing pause, then the user leaves
        ((EditText) members.get().findViewById(R.id.et_search)).setText("赵六");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        members.pause().stop().destroy();
        // a search of the same store queued after it answers after it
        final AtomicReference<List<SearchStaffInfo>> later = new AtomicReference<>();
        UserTask.getInstance().searchStaffFromGroup("赵六", groupId, new SimpleResultCallback<List<SearchStaffInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<SearchStaffInfo> result) {
                later.set(result);
            }
        });
        screens.await(() -> later.get() != null);
        assertEquals(0, later.get().size());
    }
}
