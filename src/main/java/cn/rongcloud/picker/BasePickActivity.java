/*
 * Abstract base for the staff-picker screens, showing a picked-count label and a confirm button
 * above a content fragment that subclasses supply. The static start helpers pack the initially
 * checked ids, the uncheckable ids, the limit, the self flag and the origin into Intent extras. On
 * a fresh create these extras are read back into the PickManager singleton through startPick.
 * PickManager reports each change through the PickStaffListener callbacks, and these refresh the
 * count view. Confirm hands the checked ids to the subclass overloads, and onDestroy ends the pick
 * unless the activity was destroyed after saving state.
 */
package cn.rongcloud.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.rongcloud.common.router.From;
import cn.rongcloud.contact.R;
import cn.rongcloud.picker.organization.PickedStaffListActivity;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.searchx.BaseSearchableActivity;
import cn.rongcloud.searchx.SearchSupportActivity;
import cn.rongcloud.widget.PromptDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 带已选择人员展示的主选择框体
 */
public abstract class BasePickActivity extends BaseSearchableActivity implements PickStaffListener,
        View.OnClickListener, FragmentManager.OnBackStackChangedListener, SearchSupportActivity {

    /**
     * 最大选择人员上限
     */
    private static final int MAX_LIMIT = 3000;
    public static final String PICKED_IDS = "pickedIds";
    /**
     * These extra keys are written by buildStartPickIntent and read back in setupPickManager and
     * onCreate.
     */
    public static final String INITIAL_CHECKED_IDS = "initialCheckedIds";
    public static final String UN_CHECKABLE_IDS = "uncheckableIds";
    public static final String LIMIT = "limit";
    public static final String SELF_CHECK_FLAG = "selfCheckFlag";
    public static final String FROM = "from";

    /**
     * Request code for PickedStaffListActivity; a RESULT_OK from it goes straight to confirm.
     */
    private static final int REQUEST_CODE_REMOVE_SELECTED = 0;
    protected TextView countTextView, confirmTextView;
    protected LinearLayout summaryLinearLayout;
    /**
     * Set in onSaveInstanceState and cleared in onResume; onDestroy reads it to decide whether to
     * shut down the shared PickManager.
     */
    private boolean isSaveInstance;
    // 为 1 时确认结果包含自己
    private int selfCheckFlag = 1;
    private PickManager pickManager;


    /**
     * @param context           上下文
     * @param clazz             选择器Activity的class
     * @param initialCheckedIds 默认选中
     * @param uncheckableIds    不可操作的checkbox
     * @param limit             最大限制人数
     * @param selfCheckFlag     是否包含自己
     * @param from              来自哪个流程
     */
    private static Intent buildStartPickIntent(Context context,
                                               Class<? extends BasePickActivity> clazz,
                                               ArrayList<String> initialCheckedIds,
                                               ArrayList<String> uncheckableIds,
                                               int limit, int selfCheckFlag, int from) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra(INITIAL_CHECKED_IDS, initialCheckedIds);
        intent.putExtra(UN_CHECKABLE_IDS, uncheckableIds);
        intent.putExtra(LIMIT, limit);
        intent.putExtra(SELF_CHECK_FLAG, selfCheckFlag);
        intent.putExtra(FROM, from);

        return intent;
    }

    public static PickerBuilder newPickerBuilder() {
        return new PickerBuilder();
    }

    /**
     * @param context           上下文
     * @param clazz             选择器Activity的class
     * @param initialCheckedIds 默认选中
     * @param uncheckableIds    不可操作的checkbox
     * @param limit             最大限制人数
     * @param selfCheckFlag     是否包含自己
     * @param from              来自哪个流程
     */
    public static void startPickActivity(Context context,
                                         Class<? extends BasePickActivity> clazz,
                                         ArrayList<String> initialCheckedIds,
                                         ArrayList<String> uncheckableIds,
                                         int limit, int selfCheckFlag, int from) {
        // Started without a result, so the caller gets no onActivityResult from this picker.
        context.startActivity(buildStartPickIntent(context, clazz, initialCheckedIds,
                uncheckableIds, limit, selfCheckFlag, from));
    }


    /**
     * @param activity          上下文
     * @param clazz             选择器Activity的class
     * @param requestCode       请求码。
     * @param initialCheckedIds 默认选中
     * @param uncheckableIds    不可操作的checkbox
     * @param limit             最大限制人数
     * @param selfCheckFlag     是否包含自己
     * @param from              来自哪个流程
     */
    public static void startPickActivityForResult(Activity activity, Class<? extends BasePickActivity> clazz,
                                                  int requestCode, ArrayList<String> initialCheckedIds,
                                                  ArrayList<String> uncheckableIds,
                                                  int limit, int selfCheckFlag, int from) {
        activity.startActivityForResult(buildStartPickIntent(activity, clazz, initialCheckedIds, uncheckableIds, limit, selfCheckFlag, from), requestCode);
    }

    public int getSelfCheckFlag() {
        return selfCheckFlag;
    }

    private void setupPickManager(Intent intent) {
        ArrayList<String> initialCheckedIds = intent.getStringArrayListExtra(INITIAL_CHECKED_IDS);
        ArrayList<String> uncheckableIds = intent.getStringArrayListExtra(UN_CHECKABLE_IDS);
        // If the extra is absent, the limit is effectively unbounded and selfCheckFlag becomes 0,
        // which overrides the field's initial 1 and leaves self out.
        int limit = intent.getIntExtra(LIMIT, Integer.MAX_VALUE);
        selfCheckFlag = intent.getIntExtra(SELF_CHECK_FLAG, 0);
        pickManager = PickManager.getInstance();
        // selfCheckFlag is assigned above because initPickManager passes it on to startPick.
        initPickManager(initialCheckedIds, uncheckableIds, limit);
    }

    /**
     * @param initialCheckedIds 默认被选中。
     * @param unCheckableIds    不可操作的checkbox
     * @param limit             最大限制人数
     */
    protected void initPickManager(ArrayList<String> initialCheckedIds, List<String> unCheckableIds, int limit) {
        // Overridable hook through which subclasses can change what the pick starts with.
        pickManager.startPick(initialCheckedIds, unCheckableIds, limit, selfCheckFlag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the picked-list screen returns OK, confirm runs with whatever selection remains in
        // PickManager.
        if (requestCode == REQUEST_CODE_REMOVE_SELECTED) {
            if (resultCode == Activity.RESULT_OK) {
                onClickConfirmButton();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startCheckedContactListActivity() {
        Set<String> checked = pickManager.getCheckedStaffIds();
        // The list screen opens only when at least one staff member is checked.
        if (checked != null && !checked.isEmpty()) {
            Intent i = new Intent(this, PickedStaffListActivity.class);
            startActivityForResult(i, REQUEST_CODE_REMOVE_SELECTED);
        }
    }


    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view id, and ids not handled here fall through to the base
        // activity.
        if (view.getId() == R.id.selectedContactsCountTextView) {
            onPickSummaryViewClick();
        } else if (view.getId() == R.id.confirmButton) {
            onClickConfirmButton();
        } else {
            super.onClick(view);
        }
    }


    /**
     * 确认按钮点击事件
     */
    public void onClickConfirmButton() {
        // 获取选中的人员
        Set<String> stringSet;
        // With flag 1 the current user's own id is added to the result set.
        if (selfCheckFlag == 1) {
            stringSet = pickManager.getCheckedStaffIdsIncludeSelf();
        } else {
            stringSet = pickManager.getCheckedStaffIds();
        }
        final List<String> list = new ArrayList<>(stringSet);
        // Self is not counted toward the prompt threshold: with flag 1, 201 ids give 200 and no
        // prompt, while 202 ids give 201 and a prompt.
        final int listSize = selfCheckFlag == 1 ? list.size() - 1 : list.size();
        // 是否是创建群聊
        boolean isGroupCreate = getIntent().getIntExtra(FROM, 0) == From.SIMPLE_CONTACT_MULTIPICK.getFrom();
        // The prompt is shown only when the origin extra marks a group creation and more than 200
        // people are invited.
        boolean inviteMuch = isGroupCreate && listSize > 200;
        // 邀请人数过多时先弹窗确认
        if (inviteMuch) {
            // The positive button runs the same delivery as the else branch, while the negative
            // button only closes the dialog and leaves the selection as it was.
            PromptDialog.newInstance(this, "确认邀请" + listSize + "人加入群聊？").setPromptButtonClickedListener(new PromptDialog.OnPromptButtonClickedListener() {
                @Override
                public void onPositiveButtonClicked() {
                    // Staff ids always reach the one-argument overload, and selected non-staff
                    // phone contacts additionally reach the two-argument one when the list is
                    // non-null.
                    onClickConfirmButton(list);
                    ArrayList<PhoneContact> phoneContacts = PickManager.getInstance().getCheckedContaceExcludeStaff();
                    if (phoneContacts != null) {
                        onClickConfirmButton(list, phoneContacts);
                    }
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            }).show();
        } else {
            onClickConfirmButton(list);
            ArrayList<PhoneContact> phoneContacts = PickManager.getInstance().getCheckedContaceExcludeStaff();
            if (phoneContacts != null) {
                onClickConfirmButton(list, phoneContacts);
            }
        }
    }


    /**
     * 点击确认
     * @param inviteResultStaffsIds 选中的人员id
     */
    protected abstract void onClickConfirmButton(List<String> inviteResultStaffsIds);

    /**
     * 点击确认
     * @param inviteResultStaffsIds     选中的人员id
     * @param inviteResultPhoneContacts 选中的非员工手机联系人
     */
    protected void onClickConfirmButton(List<String> inviteResultStaffsIds,ArrayList<PhoneContact> inviteResultPhoneContacts){ }

    /**
     * 移除已选人员
     */
    protected void removeSelect(String staffId) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countTextView = findViewById(R.id.selectedContactsCountTextView);
        // Both views use this activity as their click listener, and onClick dispatches by id.
        countTextView.setOnClickListener(this);

        summaryLinearLayout = findViewById(R.id.summaryLinearLayout);

        confirmTextView = findViewById(R.id.confirmButton);
        confirmTextView.setOnClickListener(this);
        pickManager = PickManager.getInstance();
        // On recreation after process or state restore, the singleton keeps the earlier selection,
        // so the intent is not read again. selfCheckFlag is still read from the intent.
        if (savedInstanceState == null) {
            setupPickManager(getIntent());
        } else {
            selfCheckFlag = getIntent().getIntExtra(SELF_CHECK_FLAG, 0);
        }
        // The listener is registered on both the fresh and the restored path, so selection
        // callbacks reach this instance.
        pickManager.setPickStaffListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After a state save the pick is kept alive for the recreated activity, which skips
        // re-reading the intent in onCreate.
        if (!isSaveInstance) {
            onPickManagerShutDown();
        }
    }

    /**
     * PickManager stop pick
     */
    protected void onPickManagerShutDown() {
        pickManager.shutdownPick();
    }


    @Override
    public void onPickStaff(List<String> personId, boolean isChecked) {
        int size = personId.size();
        // A toast appears only for bulk checks: checking 250 members of an organization at once
        // shows 250, while unchecking never does.
        if (size > 200 && isChecked) {
            Toast.makeText(this, "您已勾选该组织下" + size + "名成员", Toast.LENGTH_SHORT).show();
        }
        updateCountView();
    }

    @Override
    public void onPickStaffOverMaxLimit(int limit) {
        // The limit that PickManager reports is formatted into the message.
        Toast.makeText(this, getString(R.string.rce_pick_max_number, limit), Toast.LENGTH_SHORT).show();
    }


    protected void onPickSummaryViewClick() {
        startCheckedContactListActivity();
    }

    @Override
    protected Fragment onResolveContentFragment() {
        // The content fragment comes from the subclass through onResolvePickFragment.
        return onResolvePickFragment();
    }


    protected abstract Fragment onResolvePickFragment();

    @Override
    protected int onResolveContentLayout() {
        return R.layout.rce_contactx_module_pick_activity;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on resume so that a later real finish does shut the pick down.
        isSaveInstance = false;
        updateCountView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            isSaveInstance = true;
        }
    }

    @Override
    public void removeStaff(String staffId) {
        // Forwards to removeSelect, which is empty here and for subclasses to override.
        removeSelect(staffId);
    }

    protected void updateCountEnable(int size) {
        // With zero picked, both the label and confirm are disabled and grayed; otherwise they are
        // enabled and highlighted.
        if (size == 0) {
            countTextView.setEnabled(false);
            confirmTextView.setEnabled(false);
            countTextView.setTextColor(getResources().getColor(R.color.rce_gray));
            confirmTextView.setTextColor(getResources().getColor(R.color.rce_gray));
        } else {
            countTextView.setEnabled(true);
            confirmTextView.setEnabled(true);
            countTextView.setTextColor(getResources().getColor(R.color.rce_search_highlight));
            confirmTextView.setTextColor(getResources().getColor(R.color.rce_search_highlight));
        }
    }

    protected void updateCountView() {
        // The count uses the ids without self, so with flag 1 confirm stays disabled until someone
        // else is picked.
        Set<String> pickStaffIdSet = pickManager.getCheckedStaffIds();
        countTextView.setText(getString(R.string.rce_selected_contacts_count, pickStaffIdSet.size()));
        updateCountEnable(pickStaffIdSet.size());
    }


    public static class PickerBuilder {
        private Class<? extends BasePickActivity> clazz;

        public PickerBuilder() {

        }

        public PickerBuilder pickerClass() {
            return this;
        }

        public PickerBuilder limit() {
            return this;
        }

        public void pick(){

        }



    }


}
