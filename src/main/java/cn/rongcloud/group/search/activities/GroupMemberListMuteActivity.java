/*
 * Lets the user pick group members to add to the mute blacklist or whitelist, or, when the REMOVE
 * extra is set, to take them off it. Group info arrives by callback while members are read from
 * the local database, and isDataReady builds the list only once both are present. Every tap on a
 * row, a select-all control or a bottom chip edits checkedList and then goes through
 * notifyDateSetChanged, which refreshes the chip adapter, the summary bar and the parent list.
 * Confirming sends one status change per checked id and returns those ids to the caller.
 */
package cn.rongcloud.group.search.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.Const;
import cn.rongcloud.contact.R;
import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.group.search.adapters.RemovedMembersRecyclerAdapter;
import cn.rongcloud.picker.organization.CheckStatus;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.GroupTask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.model.GroupInfo;
import cn.rongcloud.rce.lib.model.GroupMemberInfo;
import cn.rongcloud.rce.lib.model.GroupMemberMuteInfo;
import cn.rongcloud.widget.LoadingDialog;

import io.rong.common.RLog;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberListMuteActivity extends GroupMemberListActivity
        implements RemovedMembersRecyclerAdapter.RemoveRecycleItemClickListener {

    /**
     * Log tag for the select-all and toggle messages below.
     */
    private static final String TAG = GroupMemberListMuteActivity.class.getName();
    /**
     * Request code for the selected-members screen, matched in onActivityResult.
     */
    private static final int GROUP_REMOVE_MEMBER = 0;
    private String groupId;
    /**
     * Ids the user has currently chosen. The chip adapter, the counters and onConfirmClick all
     * read this list.
     */
    private ArrayList<String> checkedList = new ArrayList<>();
    /**
     * Members read from the database in initData; getCheckableStatus and initCheckedList scan it.
     */
    private List<GroupMemberInfo> memberTemp;
    private GroupInfo mGroupInfoTemp;
    /**
     * Action bar title, which stays null until group info arrives. The updateActionBar override
     * always shows this value.
     */
    private String title;
    private TextView confirmButton, selectCountButton, deletConfirm;
    private View topSelectAllLayout;
    private View bottomSummaryConfirmLayout, bottomRecyclerConfirmLayout;
    private ImageView checkAllBox;
    /**
     * Select-all states as computed by checkSelections: none, some or every row of mCurrentAllData
     * is checked.
     */
    private static final int CHECK_NONE = 0;
    private static final int CHECK_PART = 1;
    private static final int CHECK_ALL = 2;
    /**
     * Rows currently on display, as chosen by handleData. It starts empty, so checkSelections
     * reports CHECK_NONE before data loads.
     */
    private List<GroupMemberInfo> mCurrentAllData = new ArrayList<>();
    private RemovedMembersRecyclerAdapter removeMembersRecyclerAdapter;
    private int curSelState = CHECK_NONE;
    /**
     * True when the screen takes members off a list (new status NORMAL) rather than adding them to
     * one.
     */
    private boolean isRemoved;
    /**
     * Compared against MemberMuteStatusType BLACK or WHITE values. Any other value makes
     * handleData show no rows.
     */
    private int type;
    /**
     * Ids already on the list being added to. switchCheckStatus ignores them, and in blacklist
     * mode getCheckableStatus marks them UN_CHECKABLE.
     */
    private ArrayList<String> defBlackCheckedList = new ArrayList<>();
    private ArrayList<String> defWhiteCheckedList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The intent extras are read after super.onCreate, so nothing in the parent's onCreate can
        // see type or isRemoved.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        groupId = getTargetId();
        type = intent.getIntExtra(Const.GROUP_MUTE_TYPE, 0);
        isRemoved = intent.getBooleanExtra(Const.REMOVE, false);
        // initView must come before initData, because isDataReady can lead to
        // notifyDateSetChanged, which uses the adapter and views created here.
        initView();
        initData();
    }

    @Override
    protected int onResolveContentLayout() {
        return R.layout.rce_module_search_group_mute_activity_layout;
    }

    @Override
    public void updateActionBar(boolean showMenu, String leftText, String rightText,
            String middleTitle) {
        // middleTitle is ignored, so any caller, including the parent class, gets the group-member
        // title built in initData.
        super.updateActionBar(showMenu, leftText, rightText, title);
    }

    private void initData() {
        // The result arrives asynchronously, while the member query below is synchronous. Both
        // paths call isDataReady, and only the one that finds both fields set builds the list.
        GroupTask.getInstance().getGroupInfo(getTargetId(), new SimpleResultCallback<GroupInfo>() {
            @Override
            public void onSuccessOnUiThread(GroupInfo groupInfo) {
                mGroupInfoTemp = groupInfo;

                // Formats the member count into the string resource, for example a count of 12
                // fills the placeholder with 12.
                title = String.format(getString(R.string.rce_group_members), mGroupInfoTemp.getMemberCnt());
                updateActionBar(false, null, null, title);
                isDataReady();
            }
        });
        memberTemp = GroupTask.getInstance().getGroupMembersFromDb(getTargetId());
        // Must run after memberTemp is assigned, because it iterates over that list.
        initCheckedList();
        isDataReady();
    }

    /**
     * Fills defBlackCheckedList or defWhiteCheckedList only when adding, so in remove mode every
     * member stays toggleable.
     */
    private void initCheckedList() {
        if (!isRemoved && type == GroupTask.MemberMuteStatusType.BLACK.getValue()) {
            for (GroupMemberInfo member : memberTemp) {
                if (member.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST) {
                    defBlackCheckedList.add(member.getMemberId());
                }
            }
        }
        if (!isRemoved && type == GroupTask.MemberMuteStatusType.WHITE.getValue()) {
            for (GroupMemberInfo member : memberTemp) {
                if (member.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST) {
                    defWhiteCheckedList.add(member.getMemberId());
                }
            }
        }
    }

    /**
     * Picks the rows to show and stores them in mCurrentAllData. When isSelected() is true and the
     * screen adds to a list, all members are shown, and those already on that list are dropped
     * from checkedList. When removing, only that list's members are shown. When isSelected() is
     * false, the current black or white list is shown. Example: type BLACK, adding, blackList [A]
     * and checkedList [A, C] gives all members shown and checkedList [C].
     */
    private List<GroupMemberInfo> handleData(List<GroupMemberInfo> allList,
            List<GroupMemberInfo> whiteList, List<GroupMemberInfo> blackList) {
        List<GroupMemberInfo> dataList = allList;
        if (isSelected()) {
            if (type == GroupTask.MemberMuteStatusType.BLACK.getValue()) {
                if (!isRemoved) {
                    initUnCheckableList(blackList);
                } else {
                    dataList = blackList;
                }
            } else if (type == GroupTask.MemberMuteStatusType.WHITE.getValue()) {
                if (isRemoved) {
                    dataList = whiteList;
                } else {
                    initUnCheckableList(whiteList);
                }
            } else {
                dataList = new ArrayList<>();
            }
        } else {
            if (type == GroupTask.MemberMuteStatusType.BLACK.getValue()) {
                dataList = blackList;
            } else if (type == GroupTask.MemberMuteStatusType.WHITE.getValue()) {
                dataList = whiteList;
            } else {
                dataList = new ArrayList<>();
            }
        }
        mCurrentAllData = dataList;
        return dataList;
    }

    /**
     * Drops already-listed members from the selection so they are not sent again on confirm. Null
     * entries are skipped.
     */
    private void initUnCheckableList(List<GroupMemberInfo> list) {
        for (GroupMemberInfo groupMemberInfo : list) {
            if (groupMemberInfo != null && checkedList.contains(groupMemberInfo.getMemberId())) {
                checkedList.remove(groupMemberInfo.getMemberId());
            }
        }
    }

    /**
     * Splits members by mute status. While the whole group is muted (MUTE_ON), NORMAL members
     * count as blacklisted, because they cannot speak either. Example: group muted, A NORMAL, B
     * WHITELIST, C BLACKLIST gives blackList [A, C] and whiteList [B].
     */
    private void isDataReady() {
        if (mGroupInfoTemp != null && memberTemp != null) {
            List<GroupMemberInfo> whiteList = new ArrayList<>();
            List<GroupMemberInfo> blackList = new ArrayList<>();
            for (GroupMemberInfo groupMemberInfo : memberTemp) {
                if (groupMemberInfo.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST) {
                    blackList.add(groupMemberInfo);
                } else if (groupMemberInfo.getMemberMuteStatus()
                        == GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST) {
                    whiteList.add(groupMemberInfo);
                } else if (groupMemberInfo.getMemberMuteStatus() == GroupTask.GroupMemberMuteStatus.NORMAL
                        && mGroupInfoTemp.getGroupMuteStatus() == GroupTask.GroupMuteStatus.MUTE_ON) {
                    blackList.add(groupMemberInfo);
                }
            }
            List<GroupMemberInfo> dataList = handleData(memberTemp, whiteList, blackList);
            onDataReady(mGroupInfoTemp, dataList);
        }
    }

    /**
     * Builds the horizontal chip strip of selected ids inside the bottom container. Chip taps come
     * back through onRemoveRecycleItemClick.
     */
    private void initRemovedMemberRecycler() {
        FrameLayout frameLayout = findViewById(R.id.tag_recycler_view_container);
        RecyclerView recyclerView = new RecyclerView(this);
        LinearLayoutManager recyclerLayout = new LinearLayoutManager(this);
        recyclerLayout.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(recyclerLayout);
        frameLayout.addView(recyclerView);
        removeMembersRecyclerAdapter = new RemovedMembersRecyclerAdapter(this, this);
        recyclerView.setAdapter(removeMembersRecyclerAdapter);
        // The adapter gets checkedList here once, and each later edit to the list is followed by
        // notifyDataSetChanged on the adapter.
        removeMembersRecyclerAdapter.setData(checkedList);
    }

    /**
     * Looks the id up in memberTemp and derives its checkbox state from that member's stored
     * status. Returns null when the id is not in memberTemp or has another status. When adding,
     * whitelisted members are always UN_CHECKABLE, whatever the type. Blacklisted members are
     * UN_CHECKABLE only if they were recorded in defBlackCheckedList.
     */
    private CheckStatus getCheckableStatus(String targetMemberId) {
        CheckStatus status = null;
        for (GroupMemberInfo groupMemberInfo : memberTemp) {
            if (groupMemberInfo.getMemberId().equals(targetMemberId)) {
                if (groupMemberInfo.getMemberMuteStatus()
                        == GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST) {
                    if (checkedList.contains(targetMemberId)) {
                        status = CheckStatus.CHECKED;
                    } else {
                        status = CheckStatus.UN_CHECKED;
                    }
                    // This overrides the CHECKED or UN_CHECKED result above, so a pre-existing
                    // blacklist member shows as locked when adding.
                    if (defBlackCheckedList.contains(targetMemberId) && !isRemoved) {
                        status = CheckStatus.UN_CHECKABLE;
                    }
                } else if (groupMemberInfo.getMemberMuteStatus()
                        == GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST) {
                    if (!isRemoved) {
                        status = CheckStatus.UN_CHECKABLE;
                    } else {
                        if (checkedList.contains(targetMemberId)) {
                            status = CheckStatus.CHECKED;
                        } else {
                            status = CheckStatus.UN_CHECKED;
                        }
                    }
                } else if (groupMemberInfo.getMemberMuteStatus()
                        == GroupTask.GroupMemberMuteStatus.NORMAL) {
                    if (checkedList.contains(targetMemberId)) {
                        status = CheckStatus.CHECKED;
                    } else {
                        status = CheckStatus.UN_CHECKED;
                    }
                }
            }
        }
        return status;
    }

    @Override
    public CheckStatus getGroupMemberCheckStatus(String targetMemberId) {
        return getCheckableStatus(targetMemberId);
    }

    @Override
    public void onGroupMemberItemClick(String targetMemberId) {
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra(cn.rongcloud.common.Const.USER_ID, targetMemberId);
        startActivity(intent);
    }

    @Override
    public void onGroupMemberItemCheck(String targetMemberId, boolean isChecked) {
        // isChecked is ignored. The new state comes from toggling membership in checkedList.
        switchCheckStatus(targetMemberId);
    }

    private void initView() {
        topSelectAllLayout = findViewById(R.id.membersSelectAll);
        bottomSummaryConfirmLayout = findViewById(R.id.layoutSummaryMember);
        bottomRecyclerConfirmLayout = findViewById(R.id.tag_relative_layout_container);
        checkAllBox = findViewById(R.id.selectAllCheckBox);
        selectCountButton = findViewById(R.id.selectedCountTextView);
        deletConfirm = findViewById(R.id.tag_delete_container);
        confirmButton = findViewById(R.id.confirmButton);

        // All of these click targets are routed to onClick.
        topSelectAllLayout.setOnClickListener(this);
        selectCountButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        deletConfirm.setOnClickListener(this);
        checkAllBox.setOnClickListener(this);
        findViewById(R.id.tv_select_all).setOnClickListener(this);
        initRemovedMemberRecycler();
        // Runs before any data is loaded, so the bottom bars start hidden and disabled with an
        // empty selection.
        updateSummary();
    }

    @Override
    public void onClick(View v) {
        // The parent handles its own views first. The branches below only act on ids belonging to
        // this screen and searchImageView.
        super.onClick(v);
        if (v.getId() == R.id.membersSelectAll || v.getId() == R.id.selectAllCheckBox
                || v.getId() == R.id.tv_select_all) {
            // From none or partial, a tap selects every shown row. From all, it clears the
            // selection. An unknown state, such as the -1 from checkSelections, is logged and the
            // refresh is skipped.
            switch (curSelState) {
                case CHECK_NONE:
                case CHECK_PART:
                    selectAll();
                    break;
                case CHECK_ALL:
                    clearSelections();
                    break;
                default:
                    RLog.w(TAG, "curSelState is illegal!");
                    return;
            }
            notifyDateSetChanged();
        } else if (v.getId() == R.id.selectedCountTextView) {
            onCheckedCountClick();
        } else if (v.getId() == R.id.confirmButton) {
            onConfirmClick();
        } else if (v.getId() == R.id.tag_delete_container) {
            // The delete control in the chip bar, which is shown in remove mode, confirms in the
            // same way as the summary button.
            onConfirmClick();
        } else if (v.getId() == R.id.searchImageView) {
            topSelectAllLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no id is checked. Otherwise it sends one mute-status entry per checked id
     * in a single request: NORMAL when removing, otherwise WHITELIST or BLACKLIST by type.
     */
    private void onConfirmClick() {
        ArrayList<GroupMemberMuteInfo> removeList = new ArrayList<>();
        List<String> memberIds = new ArrayList<>();
        if (checkedList != null && checkedList.size() > 0) {
            for (String id : checkedList) {
                GroupMemberMuteInfo memberInfo = new GroupMemberMuteInfo();
                memberInfo.setMemberId(id);
                if (isRemoved) {
                    memberInfo.setMemberMuteStatus(GroupTask.GroupMemberMuteStatus.NORMAL);
                } else if (type == GroupTask.MemberMuteStatusType.WHITE.getValue()) {
                    memberInfo.setMemberMuteStatus(GroupTask.GroupMemberMuteStatus.MUTE_WHITELIST);
                } else if (type == GroupTask.MemberMuteStatusType.BLACK.getValue()) {
                    memberInfo.setMemberMuteStatus(GroupTask.GroupMemberMuteStatus.MUTE_BLACKLIST);
                }
                removeList.add(memberInfo);
                // memberIds is a separate list built here, so the result handed back does not
                // share storage with checkedList.
                memberIds.add(id);
            }
            LoadingDialog loadingDialog = LoadingDialog.create(this);
            loadingDialog.show();
            GroupTask.getInstance()
                    .setMembersMuteStatus(
                            groupId,
                            removeList,
                            new BooleanResultCallback() {
                                @Override
                                public void onFalseOnUiThread(RceErrorCode rceErrorCode) {
                                    super.onFalseOnUiThread(rceErrorCode);
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    Toast.makeText(
                                                    GroupMemberListMuteActivity.this,
                                                    getResources()
                                                            .getString(
                                                                    R.string
                                                                            .rce_group_mute_request_failed),
                                                    Toast.LENGTH_SHORT)
                                            .show();
                                }

                                @Override
                                public void onTrueOnUiThread() {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    Intent intent = new Intent();
                                    intent.putStringArrayListExtra(
                                            "selectedContacts", (ArrayList<String>) memberIds);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
        }
    }

    /**
     * Opens the review screen with the current ids. The ids dropped there come back in
     * onActivityResult.
     */
    private void onCheckedCountClick() {
        if (checkedList.size() > 0) {
            Intent intent = new Intent(this, GroupMemberSelectedRemovedActivity.class);
            intent.putStringArrayListExtra("selectedContacts", checkedList);
            intent.putExtra(Const.TARGET_ID, getTargetId());
            startActivityForResult(intent, GROUP_REMOVE_MEMBER);
        }
    }

    private void updateAllCheckView() {
        // Select-all is offered only when removing. When adding, the row covers every member,
        // including locked ones.
        if (isRemoved) {
            topSelectAllLayout.setVisibility(View.VISIBLE);
        } else {
            topSelectAllLayout.setVisibility(View.GONE);
        }
        // Recomputes the state here, so curSelState follows checkedList after every summary
        // refresh.
        curSelState = checkSelections();
        switch (curSelState) {
            case CHECK_ALL:
                checkAllBox.setImageResource(R.drawable.rce_ic_checkbox_full);
                break;
            case CHECK_PART:
                checkAllBox.setImageResource(R.drawable.rce_ic_check_partial);
                break;
            case CHECK_NONE:
                checkAllBox.setImageResource(R.drawable.rce_ic_checkbox_none);
                break;
            default:
                RLog.w(
                        TAG,
                        "selection state is " + curSelState + ", should check the checklist");
                break;
        }
    }

    /**
     * Enables the counter and confirm button only when at least one id is checked. In remove mode
     * it shows the chip bar, and when adding it shows the summary bar. Both bars are hidden when
     * nothing is checked.
     */
    private void updateSummary() {
        updateAllCheckView();
        if (checkedList.size() > 0) {
            selectCountButton.setEnabled(true);
            confirmButton.setEnabled(true);
            selectCountButton.setText(
                    getResources()
                            .getString(R.string.rce_selected_contacts_count, checkedList.size()));
            selectCountButton.setTextColor(getResources().getColor(R.color.color_primary));
            confirmButton.setTextColor(getResources().getColor(R.color.color_primary));
            if (isRemoved) {
                bottomRecyclerConfirmLayout.setVisibility(View.VISIBLE);
                bottomSummaryConfirmLayout.setVisibility(View.GONE);
            } else {
                bottomRecyclerConfirmLayout.setVisibility(View.GONE);
                bottomSummaryConfirmLayout.setVisibility(View.VISIBLE);
            }
        } else {
            selectCountButton.setTextColor(getResources().getColor(R.color.color_gray_text));
            confirmButton.setTextColor(getResources().getColor(R.color.color_gray_text));
            selectCountButton.setEnabled(false);
            confirmButton.setEnabled(false);
            bottomSummaryConfirmLayout.setVisibility(View.GONE);
            bottomRecyclerConfirmLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Compares counts only, not ids. Example: 5 rows with 2 checked gives CHECK_PART, and with 5
     * checked gives CHECK_ALL. If more ids are checked than rows exist, it returns -1.
     */
    private int checkSelections() {
        if (mCurrentAllData.size() == 0) {
            return CHECK_NONE;
        }
        if (checkedList.size() == mCurrentAllData.size()) {
            return CHECK_ALL;
        } else if (checkedList.size() < mCurrentAllData.size() && checkedList.size() > 0) {
            return CHECK_PART;
        } else if (checkedList.size() == 0) {
            return CHECK_NONE;
        }
        return -1;
    }

    private void clearSelections() {
        checkedList.clear();
        // The caller, onClick, refreshes the views after this returns.
        curSelState = CHECK_NONE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GROUP_REMOVE_MEMBER:
                    // The review screen always sets RESULT_OK with a REMOVE list, which is empty
                    // if it finished before its members loaded.
                    ArrayList<String> removeContacts = data.getStringArrayListExtra(Const.REMOVE);
                    checkedList.removeAll(removeContacts);
                    notifyDateSetChanged();
                    break;
            }
        }
    }

    /**
     * Adds each shown member id that is missing, so repeated calls do not create duplicates.
     * Existing ids outside mCurrentAllData are kept.
     */
    private void selectAll() {
        if (mCurrentAllData == null) {
            return;
        }
        for (GroupMemberInfo groupMemberInfo : mCurrentAllData) {
            if (groupMemberInfo != null && !checkedList.contains(groupMemberInfo.getMemberId())) {
                checkedList.add(groupMemberInfo.getMemberId());
            }
        }
        curSelState = CHECK_ALL;
    }

    /**
     * Shared by row checkboxes and chip taps. Ids already on the target list are left as they are.
     * Otherwise it toggles, recomputes the state and refreshes everything.
     */
    private void switchCheckStatus(String memberId) {
        RLog.d(TAG, "check memberid -> " + memberId);
        if (defBlackCheckedList.contains(memberId) || defWhiteCheckedList.contains(memberId)) {
            return;
        }
        if (checkedList.contains(memberId)) {
            checkedList.remove(memberId);
        } else {
            checkedList.add(memberId);
        }
        curSelState = checkSelections();
        notifyDateSetChanged();
    }

    @Override
    protected void onDataReady(GroupInfo groupInfo, List<GroupMemberInfo> groupMembers) {
        super.onDataReady(groupInfo, groupMembers);
    }

    @Override
    public void notifyDateSetChanged() {
        removeMembersRecyclerAdapter.notifyDataSetChanged();
        updateSummary();
        super.notifyDateSetChanged();
    }

    @Override
    public void onRemoveRecycleItemClick(String memberId) {
        switchCheckStatus(memberId);
    }
}
