/*
 * Extends the shared chat settings screen with group rows: the name row opens a rename dialog, and
 * the mute and transfer rows open other screens carrying the group's id. Each onResume reloads the
 * group and updates both the name and which owner rows show, so changes made on the opened screens
 * appear on return. targetId is inherited from ChatDetailActivity.
 */
package cn.rongcloud.rce.kit.ui.chat;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.rongcloud.group.search.activities.GroupMemberListMuteActivity;
import cn.rongcloud.group.search.activities.GroupTransferManagerActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.provider.ProviderConfig;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.widget.ListItemTextView;

/**
 * Settings of a group conversation opened from its chat: the group's name, for its owner the
 * members' mute list and the owner transfer, then top, do-not-disturb, files, pictures and clear.
 */
public class GroupChatDetailActivity extends ChatDetailActivity {
    /**
     * Name row; its detail text holds the current name, which renameGroup reads back to prefill
     * the dialog.
     */
    private ListItemTextView groupName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_activity_group_chat_detail);
        // Runs after setContentView, so the parent's common setup works on this group layout.
        initCommonView();
        groupName = findViewById(R.id.liv_group_name);
        groupName.setOnClickListener(v -> renameGroup());
        // The mute list is opened with the BLACK mute type's value as its mode.
        findViewById(R.id.liv_group_mute).setOnClickListener(v -> startActivity(
                new Intent(this, GroupMemberListMuteActivity.class).putExtra(Const.TARGET_ID, targetId)
                        .putExtra(Const.GROUP_MUTE_TYPE, GroupTask.MemberMuteStatusType.BLACK.getValue())));
        findViewById(R.id.liv_group_transfer).setOnClickListener(v -> startActivity(
                new Intent(this, GroupTransferManagerActivity.class).putExtra(Const.TARGET_ID, targetId)));
    }

    /** The group as the server has it now: a transfer elsewhere takes the owner's rows away. */
    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every resume, not just on create, so the rows reflect a rename or owner
        // change made on another screen.
        GroupTask.getInstance().getGroupInfoFromServerOrDb(targetId, new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                // A null result or a closing screen leaves the views as they are.
                if (groupInfo == null || isFinishing()) {
                    return;
                }
                groupName.setDetail(groupInfo.getName());
                // The mute and transfer rows show only when the signed-in user's id equals the
                // group's manager id; otherwise GONE hides them so they take no space.
                int ownerRows = CacheTask.getInstance().getUserId().equals(groupInfo.getManagerId()) ? View.VISIBLE : View.GONE;
                findViewById(R.id.liv_group_mute).setVisibility(ownerRows);
                findViewById(R.id.liv_group_transfer).setVisibility(ownerRows);
            }
        });
    }

    private void renameGroup() {
        // Inflated with no parent, so the root's layout params from the XML are not applied.
        View view = getLayoutInflater().inflate(R.layout.rce_dialog_group_name, null);
        final EditText name = view.findViewById(R.id.et_group_name);
        // Prefilled with the row's detail, i.e. the last name loaded from the server or saved
        // here.
        name.setText(groupName.getDetail());
        new AlertDialog.Builder(this).setTitle(R.string.rce_group_name).setView(view)
                .setNegativeButton(R.string.rce_cancel, null)
                .setPositiveButton(R.string.rce_confirm, (dialog, which) -> {
                    // The trimmed text is sent as it is; the server's reply decides whether it is
                    // accepted.
                    final String newName = name.getText().toString().trim();
                    GroupTask.getInstance().updateGroupName(targetId, newName, new BooleanResultCallback() {
                        @Override
                        public void onTrueOnUiThread() {
                            // The row changes only after the server confirms; on failure it keeps
                            // the old name and a toast shows the mapped error message.
                            groupName.setDetail(newName);
                        }

                        @Override
                        public void onFalseOnUiThread(RceErrorCode errorCode) {
                            Toast.makeText(GroupChatDetailActivity.this,
                                    ProviderConfig.getReminderMessage(errorCode, GroupChatDetailActivity.this), Toast.LENGTH_SHORT).show();
                        }
                    });
                }).show();
    }
}
