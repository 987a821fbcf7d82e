package cn.rongcloud.rce.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupJoinApprovalInfo;
import cn.rongcloud.rce.lib.model.GroupJoinStatusInfo;
import cn.rongcloud.rce.lib.model.GroupMemberMuteInfo;
import cn.rongcloud.rce.lib.message.GroupNotifyMessage;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@RunWith(RobolectricTestRunner.class)
@Config(application = cn.rongcloud.common.application.MultiDexApp.class)
public class GroupTaskTest {
    private KitServer kit;

    @Before
    public void setUp() throws Exception {
        kit = new KitServer();
        kit.login("zhangsan", "123456");
    }

    @After
    public void tearDown() {
        kit.stop();
    }

    @Test
    public void createMuteTransferQuitAndJoin() throws Exception {
        final AtomicReference<String> id = new AtomicReference<>();
        GroupTask.getInstance().createGroup("项目组", "", Arrays.asList("u2", "u3"), new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String result) {
                id.set(result);
            }
        });
        KitServer.await(() -> id.get() != null);
        final String groupId = id.get();
        final AtomicReference<GroupInfo> info = new AtomicReference<>();
        GroupTask.getInstance().getGroupInfo(groupId, new Callback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo result) {
                info.set(result);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
            }
        });
        KitServer.await(() -> info.get() != null);
        assertEquals("u1", info.get().getManagerId());
        assertEquals(Integer.valueOf(3), info.get().getMemberCnt());

        KitServer.Result mute = new KitServer.Result();
        GroupTask.getInstance().setAllMembersMuteStatus(groupId, GroupTask.GroupMuteStatus.MUTE_ON, mute);
        assertTrue(mute.get());
        KitServer.await(() -> GroupTask.getInstance().getGroupInfoFromDb(groupId) != null
                && GroupTask.getInstance().getGroupInfoFromDb(groupId).getGroupMuteStatus() == GroupTask.GroupMuteStatus.MUTE_ON);

        KitServer.Result transfer = new KitServer.Result();
        GroupTask.getInstance().transferGroupManager(groupId, "u2", transfer);
        assertTrue(transfer.get());
        // No longer the manager: muting is refused.
        KitServer.Result notManager = new KitServer.Result();
        GroupTask.getInstance().setAllMembersMuteStatus(groupId, GroupTask.GroupMuteStatus.MUTE_OFF, notManager);
        assertFalse(notManager.get());
        assertEquals(RceErrorCode.NOT_PERMITTED, notManager.error);

        KitServer.Result quit = new KitServer.Result();
        GroupTask.getInstance().quitGroup(groupId, quit);
        assertTrue(quit.get());
        KitServer.Result join = new KitServer.Result();
        GroupTask.getInstance().joinGroup(groupId, "", join);
        assertTrue(join.get());
        assertEquals(3, kit.server.state().groupMemberCount(groupId));
    }

    @Test
    public void joiningAGroupThatNeedsApprovalWaitsForTheManager() throws Exception {
        final AtomicReference<String> id = new AtomicReference<>();
        GroupTask.getInstance().createGroup("审批组", "", Arrays.asList("u2"), new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String result) {
                id.set(result);
            }
        });
        KitServer.await(() -> id.get() != null);
        final String groupId = id.get();
        KitServer.Result verify = new KitServer.Result();
        GroupTask.getInstance().updateGroupPermission(groupId, GroupTask.GroupJoinVerify.VERIFY_ON, verify);
        assertTrue(verify.get());
        switchTo("wangwu");

        KitServer.Result join = new KitServer.Result();
        GroupTask.getInstance().joinGroup(groupId, "", join);
        assertTrue(join.get());
        assertEquals(2, kit.server.state().groupMemberCount(groupId));
        final AtomicReference<List<GroupJoinStatusInfo>> status = new AtomicReference<>();
        GroupTask.getInstance().getGroupJoinStatus(groupId, new Callback<List<GroupJoinStatusInfo>>() {
            @Override
            public void onSuccess(List<GroupJoinStatusInfo> result) {
                status.set(result);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
            }
        });
        KitServer.await(() -> status.get() != null);
        assertEquals(GroupJoinApprovalInfo.GroupJoinApprovalStatus.PENDING_APPROVAL, status.get().get(0).getReceiverStatus());
        switchTo("zhangsan");

        final AtomicReference<List<GroupJoinApprovalInfo>> requests = new AtomicReference<>();
        GroupTask.getInstance().getGroupJoinApprovalList(new SimpleResultCallback<List<GroupJoinApprovalInfo>>() {
            @Override
            public void onSuccessOnUiThread(List<GroupJoinApprovalInfo> result) {
                requests.set(result);
            }
        });
        KitServer.await(() -> requests.get() != null);
        assertEquals(1, requests.get().size());
        assertEquals("u3", requests.get().get(0).getRequesterId());
        KitServer.Result approve = new KitServer.Result();
        GroupTask.getInstance().groupJoinApproveOperation(groupId, "u3", GroupTask.GroupApproveOperation.PASS, approve);
        assertTrue(approve.get());
        assertEquals(3, kit.server.state().groupMemberCount(groupId));
    }

    @Test
    public void aMutedMembersSendIsRefused() throws Exception {
        final AtomicReference<String> id = new AtomicReference<>();
        GroupTask.getInstance().createGroup("项目组", "", Arrays.asList("u2", "u3"), new SimpleResultCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String result) {
                id.set(result);
            }
        });
        KitServer.await(() -> id.get() != null);
        final String groupId = id.get();
        KitServer.Result mute = new KitServer.Result();
        GroupTask.getInstance().setMembersMuteStatus(groupId, new ArrayList<>(Arrays.asList(
                new GroupMemberMuteInfo("u2", GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST))), mute);
        assertTrue(mute.get());
        switchTo("lisi");
        final AtomicReference<RongIMClient.ErrorCode> refused = new AtomicReference<>();
        RongIM.getInstance().sendMessage(Message.obtain(groupId, Conversation.ConversationType.GROUP, TextMessage.obtain("在吗")),
                null, null, new IRongCallback.ISendMessageCallback() {
                    public void onAttached(Message message) { }
                    public void onSuccess(Message message) { }
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        refused.set(errorCode);
                    }
                });
        KitServer.await(() -> refused.get() != null);
        assertEquals(RongIMClient.ErrorCode.FORBIDDEN_IN_GROUP, refused.get());
    }

    @Test
    public void aRenameNoticeWithoutTargetUsersListsNone() {
        GroupNotifyMessage notice = new GroupNotifyMessage(("{\"operatorUser\":{\"id\":\"u1\"},\"targetGroup\":{\"id\":\"g1\"},"
                + "\"action\":4,\"data\":\"Team\"}").getBytes());
        assertTrue(notice.getTargetUserIds().isEmpty());
        assertTrue(notice.getTargetUserNames().isEmpty());
    }

    private void switchTo(String account) throws InterruptedException {
        KitServer.Result out = new KitServer.Result();
        AuthTask.getInstance().logout(out);
        assertTrue(out.get());
        kit.login(account, "123456");
    }
}
