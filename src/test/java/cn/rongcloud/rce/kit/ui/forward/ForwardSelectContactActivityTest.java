package cn.rongcloud.rce.kit.ui.forward;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.common.router.From;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.picker.organization.PickedStaffListActivity;
import cn.rongcloud.picker.portal.SimpleContactMultiPickActivity;
import cn.rongcloud.rce.kit.KitScreens;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.chat.ChatActivity;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.rce.kit.RceApp.class)
public class ForwardSelectContactActivityTest {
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
    public void twoPickedStaffMakeANewGroup() throws Exception {
        ChatActivity chat = KitScreens.openChat(Conversation.ConversationType.PRIVATE, "u2", "李四");
        screens.sendText(chat, "周报已发");
        screens.longPressText(chat, "周报已发");
        KitScreens.chooseMenuItem(chat.getString(R.string.rce_forward_message));
        ForwardActivity forward = KitScreens.next(chat, ForwardActivity.class);
        screens.tapText(forward, forward.getString(R.string.rce_select_forward_create_new_chat));
        ForwardSelectContactActivity picker = KitScreens.next(forward, ForwardSelectContactActivity.class);
        // the user's department, then the company's other department, from the path above the list
        screens.tapText(picker, picker.getString(R.string.rce_contact_my_department));
        screens.tapRow(picker, "李四");
        screens.tapText(picker, "示例公司");
        final View root = picker.getWindow().getDecorView();
        screens.await(() -> KitScreens.findText(root, "市场部") != null);
        View department = KitScreens.findText(root, "市场部");
        while (!(department.getParent() instanceof RecyclerView)) {
            department = (View) department.getParent();
        }
        department.findViewById(R.id.nextLevelTextView).performClick();
        screens.tapRow(picker, "王五");
        screens.await(() -> PickManager.getInstance().getCheckedStaffIds().size() == 2);
        picker.findViewById(R.id.confirmButton).performClick();
        screens.await(() -> ShadowDialog.getLatestDialog() instanceof ForwardMessageDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        screens.await(picker::isFinishing);

        final AtomicReference<List<Conversation>> groups = new AtomicReference<>();
        screens.await(() -> {
            RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
                @Override
                public void onSuccess(List<Conversation> list) {
                    groups.set(list);
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }
            }, Conversation.ConversationType.GROUP);
            return groups.get() != null && groups.get().size() == 1;
        });
        String groupId = groups.get().get(0).getTargetId();
        final Set<String> members = new HashSet<>();
        GroupTask.getInstance().getGroupMembersFromServer(groupId, new Callback<List<GroupMemberInfo>>() {
            @Override
            public void onSuccess(List<GroupMemberInfo> list) {
                for (GroupMemberInfo member : list) {
                    members.add(member.getMemberId());
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
            }
        });
        screens.await(() -> !members.isEmpty());
        assertEquals(new HashSet<>(Arrays.asList("u1", "u2", "u3")), members);
        ChatActivity groupChat = KitScreens.openChat(Conversation.ConversationType.GROUP, groupId, "张三、李四、王五");
        screens.await(() -> KitScreens.findText(groupChat.getWindow().getDecorView(), "周报已发") != null);
    }

    @Test
    public void aDepartmentShownAgainFromTheBackStackShowsItsSelectAllChecked() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleContactMultiPickActivity.startPickForResult(from, 1, null, null, 16, PickManager.FLAG_SELF_CHECKABLE,
                null, From.SIMPLE_CONTACT_MULTIPICK.getFrom());
        SimpleContactMultiPickActivity picker = KitScreens.next(from, SimpleContactMultiPickActivity.class);
        screens.tapText(picker, picker.getString(R.string.rce_contact_my_department));
        final View root = picker.getWindow().getDecorView();
        screens.await(() -> KitScreens.findText(root, "李四") != null);
        // another page replaces the department's, whose view goes while it waits on the back stack
        picker.onMyFriendItemClick();
        picker.getSupportFragmentManager().executePendingTransactions();
        picker.getSupportFragmentManager().popBackStackImmediate();
        screens.await(() -> KitScreens.findText(root, "李四") != null);
        picker.findViewById(R.id.selectAllLinearLayout).performClick();
        screens.await(() -> PickManager.getInstance().getCheckedStaffIds().contains("u2"));
        final ImageView selectAll = picker.findViewById(R.id.selectAllCheckBox);
        screens.await(() -> Shadows.shadowOf(selectAll.getDrawable()).getCreatedFromResId() == R.drawable.rce_ic_checkbox_full);
    }

    @Test
    public void aPositionTickedWhileTheServerCantBeReachedClosesItsLoadingDialog() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleContactMultiPickActivity.startPickForResult(from, 1, null, null, 16, PickManager.FLAG_SELF_CHECKABLE,
                null, From.SIMPLE_CONTACT_MULTIPICK.getFrom());
        SimpleContactMultiPickActivity picker = KitScreens.next(from, SimpleContactMultiPickActivity.class);
        picker.findViewById(R.id.searchImageView).performClick();
        ((EditText) picker.findViewById(R.id.et_search)).setText("工程师");
        final View root = picker.getWindow().getDecorView();
        screens.await(() -> KitScreens.findText(root, "工程师（1）") != null);
        // the network goes, then the user ticks the position
        screens.stop();
        screens.tapText(picker, "工程师（1）");
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        screens.await(() -> !loading.isShowing());
    }

    @Test
    public void thePickedListTurnedAfterEveryoneIsRemovedStaysOpen() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleContactMultiPickActivity.startPickForResult(from, 1, null, null, 16, PickManager.FLAG_SELF_CHECKABLE,
                null, From.SIMPLE_CONTACT_MULTIPICK.getFrom());
        SimpleContactMultiPickActivity picker = KitScreens.next(from, SimpleContactMultiPickActivity.class);
        screens.tapText(picker, picker.getString(R.string.rce_contact_my_department));
        screens.tapRow(picker, "李四");
        screens.await(() -> PickManager.getInstance().getCheckedStaffIds().contains("u2"));
        picker.findViewById(R.id.selectedContactsCountTextView).performClick();
        Intent intent = Shadows.shadowOf(picker).getNextStartedActivity();
        ActivityController<PickedStaffListActivity> list = Robolectric.buildActivity(PickedStaffListActivity.class, intent).setup();
        final View root = list.get().getWindow().getDecorView();
        screens.await(() -> KitScreens.findText(root, "李四") != null);
        root.findViewById(R.id.rce_remove).performClick();
        screens.await(() -> PickManager.getInstance().getCheckedStaffIds().isEmpty());
        // the phone is turned: the screen and its list are made again
        list.recreate();
        assertTrue(!list.get().isFinishing() && KitScreens.findText(list.get().getWindow().getDecorView(), "李四") == null);
    }
}
