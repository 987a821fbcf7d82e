package cn.rongcloud.rce.kit.ui.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.rongcloud.group.GroupPortraitCache;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.qrcode.qrcodemanager.QRCodeManager;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.TaskManager;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupJoinApprovalInfo;
import cn.rongcloud.rce.lib.model.GroupJoinStatusInfo;
import cn.rongcloud.rce.lib.model.JoinInfo;

import com.google.gson.Gson;

import io.rong.imkit.activity.PicturePagerActivity;

import java.util.List;

public class JoinGroupStatusActivity extends BaseActivity implements View.OnClickListener {

    public static final String INTENT_JOIN_RESULT = "INTENT_JOIN_RESULT";
    /**
     * Result code set just before finishing, after a join that goes straight into the group chat.
     */
    public static final int JOIN_SUCCESS = 7;
    private TextView findFailedView;
    private LinearLayout findSuccessView;
    private ImageView groupHeadView;
    private TextView groupNameView;
    private TextView groupMemberCount;
    private Button statusButton;

    /**
     * Id of the user who shared the code, decoded from the payload. It is compared with the
     * creator and manager ids and sent as the operator in the join record.
     */
    private String sharerId;

    private String groupId;

    /**
     * Set in onCreate's success callback. checkJoinStatus reads the creator id from it, which
     * works because checkJoinStatus is only started from that callback.
     */
    private GroupInfo mGroupInfo;

    /**
     * True when the group's join verification is VERIFY_ON. It picks the button label and decides
     * whether a successful join only leaves a pending request.
     */
    private boolean isVerify;

    /**
     * Posts to the UI handler, so it can be called from any callback thread. True enables the
     * button as "apply" or "join" depending on isVerify; false disables it as "applied".
     */
    private void changeButton(final boolean canApply) {
        TaskManager.getInstance().getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                if (canApply) {
                    statusButton.setEnabled(true);
                    if (isVerify) {
                        statusButton.setText(R.string.rce_join_group_apply);
                    } else {
                        statusButton.setText(R.string.rce_join_the_group);
                    }
                } else {
                    statusButton.setEnabled(false);
                    statusButton.setText(R.string.rce_join_group_applied);
                }
            }
        });
    }

    /**
     * Only the first status record is read. PENDING_APPROVAL disables the button and APPROVED
     * enables it. Any other status, or an empty list, falls through to the sharer check below. A
     * failed lookup still enables the button so the user can try to join.
     */
    private void checkJoinStatus() {
        GroupTask.getInstance().getGroupJoinStatus(groupId, new Callback<List<GroupJoinStatusInfo>>() {
            @Override
            public void onSuccess(List<GroupJoinStatusInfo> res) {
                if (res.size() > 0) {
                    GroupJoinApprovalInfo.GroupJoinApprovalStatus status = res.get(0).getReceiverStatus();
                    if (status.equals(GroupJoinApprovalInfo.GroupJoinApprovalStatus.PENDING_APPROVAL)) {
                        changeButton(false);
                        return;
                    } else if (status.equals(GroupJoinApprovalInfo.GroupJoinApprovalStatus.APPROVED)) {
                        changeButton(true);
                        return;
                    }
                }
                // Codes shared by the creator always show the plain join label, even with
                // verification on. This matches onClick, where such joins open the chat without
                // waiting for approval.
                if (sharerId.equals(mGroupInfo.getCreatorId())) {
                    TaskManager.getInstance().getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            statusButton.setText(R.string.rce_join_the_group);
                            statusButton.setEnabled(true);
                        }
                    });
                } else {
                    changeButton(true);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                changeButton(true);
            }
        });
    }

    /**
     * Serialises a SCANNER join record naming the sharer as operator, sent with the joinGroup
     * request.
     */
    private String getJoinInfoString(String userId) {
        JoinInfo info = new JoinInfo();
        info.setOperatorId(userId);
        info.setType(JoinInfo.ActionType.SCANNER);
        Gson gson = new Gson();
        return gson.toJson(info);
    }

    private void initView() {
        findFailedView = findViewById(R.id.rce_join_failed);
        findSuccessView = findViewById(R.id.rce_join_success);
        groupHeadView = findViewById(R.id.rce_join_group_head);
        groupNameView = findViewById(R.id.rce_join_group_name);
        groupMemberCount = findViewById(R.id.rce_join_group_number);
        statusButton = findViewById(R.id.rce_join_status);
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(getString(R.string.rce_join_the_group));
        actionBar.setOptionVisible(View.GONE);
    }

    /**
     * Picks the server portrait URL first, then a portrait cached for this group, and generates a
     * new one only when neither exists. A null group does nothing.
     */
    private void updateGroupPortrait(GroupInfo response) {

        if (response == null) {
            return;
        }
        String portraitUrl = response.getPortraitUrl();
        if (TextUtils.isEmpty(portraitUrl)) {
            if (!TextUtils.isEmpty(GroupPortraitCache.findPortrait(groupId))) {
                RceGlideManager.getInstance().loadPortrait(GroupPortraitCache.findPortrait(groupId), groupHeadView);
            } else {
                // The generated image's URI is cached under groupId, so later calls load it
                // without generating it again.
                GroupTask.getInstance().generateAndRefreshGroupPortrait(response, new SimpleResultCallback<Uri>() {
                    @Override
                    public void onSuccessOnUiThread(Uri uri) {
                        GroupPortraitCache.cachePortrait(groupId, uri.toString());
                        String url = uri.toString();
                        RceGlideManager.getInstance().loadPortrait(url, groupHeadView);
                    }
                });
            }
        } else {
            RceGlideManager.getInstance().loadPortrait(portraitUrl, groupHeadView);
        }
    }


    @Override
    public void onClick(View v) {
        // Group info is fetched again instead of using mGroupInfo, so a dismissal or permission
        // change since the screen opened is caught before joining.
        GroupTask.getInstance().getGroupInfoFromServer(groupId, null, false, new Callback<GroupInfo>() {
            @Override
            public void onSuccess(final GroupInfo info) {
                if (info.getGroupStatus() == GroupTask.GroupStatus.DISMISS) {
                    TaskManager.getInstance().getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(JoinGroupStatusActivity.this, R.string.rce_dismiss_group_prompt, Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // When inviting is not open to all members, only codes shared by the group's
                // manager are accepted.
                if (info.getPermissionLevelForInviteMember() != GroupInfo.GROUP_PERMISSION_LEVEL_ALL && !sharerId.equals(info.getManagerId())) {
                    TaskManager.getInstance().getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(JoinGroupStatusActivity.this, R.string.rce_group_manager_only_invite, Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                GroupTask.getInstance().joinGroup(groupId, getJoinInfoString(sharerId), new BooleanResultCallback() {
                    @Override
                    public void onFalseOnUiThread(RceErrorCode code) {
                        super.onFalseOnUiThread(code);
                        // Only GROUP_STAFF_NOT_IN_GROUP gets a specific toast here; other codes
                        // get only the superclass handling.
                        if (code == RceErrorCode.GROUP_STAFF_NOT_IN_GROUP) {
                            Toast.makeText(JoinGroupStatusActivity.this, R.string.rce_current_staff_not_in_group, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onTrueOnUiThread() {
                        // With verification on and a non-creator sharer, the join is only a
                        // request, so the button switches to the disabled "applied" state.
                        // Otherwise the chat opens, the result is set and the screen closes.
                        if (isVerify && !sharerId.equals(info.getCreatorId())) {
                            JoinGroupStatusActivity.this.changeButton(false);
                        } else {
                            IMTask.IMKitApi.startGroupChat(JoinGroupStatusActivity.this, groupId, info.getName());
                            setResult(JOIN_SUCCESS, new Intent(JoinGroupStatusActivity.this, PicturePagerActivity.class));
                            finish();
                        }
                    }
                });
            }

            // A failed re-fetch is ignored, and the button keeps its current state.
            @Override
            public void onFail(RceErrorCode code) {

            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_group_join_status_activity);
        initView();
        String recvData = null;
        // Link launches are prefixed with "key=" before QRCodeManager decodes them. Other launches
        // supply the string through INTENT_JOIN_RESULT.
        if (getIntent().getData() != null && getIntent().getData().toString().startsWith("rce://group/join")) {
            recvData = "key=" + getIntent().getData().toString();
        } else {
            recvData = getIntent().getStringExtra(INTENT_JOIN_RESULT);
        }
        // Without a payload there is no group to show, so the screen closes at once.
        if (TextUtils.isEmpty(recvData)) {
            finish();
            return;
        }

        this.groupId = QRCodeManager.getGroupIdByEncodeString(recvData);
        sharerId = QRCodeManager.getSharerIdByEncodeString(recvData);


        GroupTask.getInstance().getGroupInfoFromServer(groupId, null, false, new Callback<GroupInfo>() {
            @Override
            public void onSuccess(final GroupInfo info) {
                mGroupInfo = info;
                TaskManager.getInstance().getUiHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A dismissed group shows the failure view, and no click listener is
                        // attached.
                        if (info.getGroupStatus() == GroupTask.GroupStatus.DISMISS) {
                            findFailedView.setVisibility(View.VISIBLE);
                            findSuccessView.setVisibility(View.GONE);
                            return;
                        }
                        isVerify = GroupTask.GroupJoinVerify.VERIFY_ON == info.getJoinVerify();
                        groupNameView.setText(info.getName());
                        groupMemberCount.setText(String.format(getString(R.string.rce_group_has_members), info.getMemberCnt().toString()));
                        // Runs asynchronously, so the button label may change after the listener
                        // is set.
                        checkJoinStatus();
                        // Attached only here, so clicks before the group loads, or on a dismissed
                        // group, do nothing.
                        statusButton.setOnClickListener(JoinGroupStatusActivity.this);
                    }
                });
            }

            @Override
            public void onFail(RceErrorCode code) {
                // Only GROUP_NOT_FOUND switches to the failure view; other errors leave the layout
                // as it is.
                if (RceErrorCode.GROUP_NOT_FOUND == code) {
                    TaskManager.getInstance().getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            findFailedView.setVisibility(View.VISIBLE);
                            findSuccessView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

    }
}
