/*
 * Lets the user pick another group member to become the new group owner. onCreate sets a fixed
 * title and starts two loads: group info through an async callback, and the member list read from
 * the local database. isDataReady waits until both are present, drops the current user from the
 * members, and hands both to the inherited list through onDataReady. Tapping a member opens a
 * confirmation dialog. Confirming sends the transfer request, which on success finishes the screen
 * with an OK result.
 */
package cn.rongcloud.group.search.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.rongcloud.contact.R;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.util.Utils;
import cn.rongcloud.widget.GeneralDialog;

import java.util.List;

public class GroupTransferManagerActivity extends GroupMemberListActivity {

    /**
     * Group info from the async callback; it is null until the callback arrives, and it is one of
     * the two values isDataReady waits for.
     */
    private GroupInfo mGroupInfoTemp;
    private List<GroupMemberInfo> memberTemp;
    private String title;

    /**
     * Both loads call isDataReady, so whichever of the two results is stored last is the one that
     * passes the list on to onDataReady.
     */
    private void initData() {

        GroupTask.getInstance().getGroupInfo(getTargetId(), new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                GroupTransferManagerActivity.this.mGroupInfoTemp = groupInfo;
                isDataReady();
            }
        });

        // Read directly from the local database rather than through a callback, so it is already
        // set when isDataReady runs on the next line.
        memberTemp = GroupTask.getInstance().getGroupMembersFromDb(getTargetId());
        isDataReady();
    }

    private void isDataReady() {

        if(mGroupInfoTemp !=null && memberTemp!= null){
                // The current user cannot be chosen as the new owner
                for (int i = 0; i < memberTemp.size(); i++) {
                    if(IMTask.IMKitApi.getCurrentUserId().equals(memberTemp.get(i).getMemberId())){
                        // Only the first entry matching the current user id is removed, and the
                        // break stops the index loop right after the list shrinks.
                        memberTemp.remove(memberTemp.get(i));
                        break;
                    }
                }
            onDataReady(mGroupInfoTemp, memberTemp);
        }

    }

    private void transferGroupOwner(String memberId) {
        // Without a network the request is not sent; only an error toast is shown.
        if (!Utils.isNetWorkAvailable(this)) {
            Toast.makeText(GroupTransferManagerActivity.this, R.string.rce_tips_net_work_error, Toast.LENGTH_SHORT).show();
        } else {
            GroupTask.getInstance().transferGroupManager(getTargetId(), memberId, new BooleanResultCallback() {
                @Override
                public void onFalseOnUiThread(RceErrorCode errorCode) {
                    super.onFalseOnUiThread(errorCode);
                    Toast.makeText(GroupTransferManagerActivity.this, getString(R.string.rce_group_owner_transfer_fail), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTrueOnUiThread() {
                    Toast.makeText(GroupTransferManagerActivity.this, getString(R.string.rce_group_owner_transfer_success), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    // The caller can read this extra flag from the OK result to learn that the
                    // owner changed.
                    intent.putExtra("group_owner_transfer_success", true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is stored in a field before updateActionBar is called, because the override
        // below substitutes this field for its argument.
        title = getString(R.string.rce_group_choose_new_owner);
        updateActionBar(false, null, null, title);
        initData();
    }

    @Override
    public void onGroupMemberItemClick(String memberId) {

        GroupMemberInfo groupMemberInfo = getGroupMemberInfo(memberId);


        if (groupMemberInfo == null) {
            return;
        }

        // Tapping the entry whose id matches the cached user id does nothing. Any other member
        // gets a confirmation dialog that names them by their display name in this group.
        if (!CacheTask.getInstance().getUserId().equals(groupMemberInfo.getMemberId())) {
            GeneralDialog dialog = new GeneralDialog(GroupTransferManagerActivity.this,
                    String.format(getString(R.string.rce_group_owner_transfer_confirm),
                            GroupTask.getInstance().getStaffDisplayNameInGroupFromCache(getTargetId(), groupMemberInfo.getMemberId(), groupMemberInfo.getName())));
            dialog.setPositiveClickListener(new GeneralDialog.OnPositiveClickListener() {
                @Override
                public void onPositiveClick() {
                            transferGroupOwner(groupMemberInfo.getMemberId());
                }
            });
            dialog.show();
        }
    }

    @Override
    public void updateActionBar(boolean enableBackMenuItem, String backMenuTitle, String confirmMenuTitle, String title) {
        // Ignores the title argument and always passes the stored field, so every caller ends up
        // showing the new-owner prompt as the title.
        super.updateActionBar(enableBackMenuItem, backMenuTitle, confirmMenuTitle, this.title);
    }
}
