/*
 * Runs the conference participant picker, which extends the staff multi-pick screen with phone
 * contacts. A static starter packs the preset and locked selections into the intent. onCreate
 * restores the locked phone contacts and any saved checked ones, and initPickManager hands the
 * staff and phone lists to the shared PickManager singleton that holds the selection. The activity
 * listens to that singleton to keep the count label current and opens the phone-contact fragment
 * on demand. On confirm it sends the chosen staff ids and phone contacts to CallOpeningActivity
 * and closes itself.
 */
package cn.rongcloud.rce.kit.ui.call.conference;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.rongcloud.picker.BasePickActivity;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.picker.portal.ContactMultiPickActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.call.CallOpeningActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;

import io.rong.imkit.utils.PermissionCheckUtil;

import java.util.ArrayList;
import java.util.List;

public class CallContactPickActivity extends ContactMultiPickActivity implements OnPhoneContactItemClickListener,
        PickManager.OnCheckStatusUpdateListener {
    /**
     * Intent and saved-state keys for the locked and the checked phone contact lists.
     */
    public static final String UNCHECKABLE_PHONE_CONTACTS = "unCheckable_phone_contacts";
    public static final String CHECKED_PHONE_CONTACTS = "checked_phone_contacts";

    protected CallContactPickFragment contactPickFragment;
    //初始时无法被选择的手机联系人
    private ArrayList<PhoneContact> unCheckablePhoneContactList = new ArrayList<>();
    /**
     * Checked phone contacts, handed to PickManager when picking starts and saved across
     * recreation.
     */
    protected ArrayList<PhoneContact> checkedPhoneContactList = new ArrayList<>();

    /**
     * Builds the pick intent. The limit it receives has already been reduced by the caller.
     */
    private static Intent buildStartPickIntent(Context context, Class<? extends BasePickActivity> pickedActivity,
                                              ArrayList<String> checkedIds, ArrayList<String> unCheckableUserIds,
                                              ArrayList<PhoneContact> unCheckablePhoneContactList,
                                              int maxLimitCount, int selfCheckFlag,int from) {
        Intent intent = new Intent(context, pickedActivity);
        intent.putExtra("initialCheckedIds", checkedIds);
        intent.putExtra("uncheckableIds", unCheckableUserIds);
        intent.putExtra("limit", maxLimitCount);
        intent.putExtra("selfCheckFlag", selfCheckFlag);
        intent.putParcelableArrayListExtra(UNCHECKABLE_PHONE_CONTACTS, unCheckablePhoneContactList);
        intent.putExtra("from", from);
        return intent;
    }

    /**
     * 启动一个多选Activity来选择手机和应用内联系人
     *
     * @param context             当前上下文对象
     * @param pickedActivity      多选activity的类对象
     * @param requestCode         请求码
     * @param checkedIds          默认勾选的已选
     * @param unCheckableUserIds  默认不可选的已选
     * @param maxLimitCount       一共最多选人数，传给选择页时减去不可选人数
     * @param selfCheckFlag       自身不可选开关
     * @param unCheckablePhoneContactList 默认不可选的已选
     */
    public static void startCallContactPickActivityForResult(Activity context, Class<? extends BasePickActivity> pickedActivity,
                                                             int requestCode, ArrayList<String> checkedIds,
                                                             ArrayList<String> unCheckableUserIds, ArrayList<PhoneContact> unCheckablePhoneContactList,
                                                             int maxLimitCount, int selfCheckFlag, int from) {
        // Null lists are replaced with empty ones so that their sizes can be subtracted from the
        // limit below.
        if (unCheckableUserIds == null) {
            unCheckableUserIds = new ArrayList<String>();
        }

        if (unCheckablePhoneContactList == null) {
            unCheckablePhoneContactList = new ArrayList<PhoneContact>();
        }
        // The page limit leaves out locked entries. A total of 16 with 2 locked staff and 1 locked
        // phone contact passes 13.
        Intent intent = buildStartPickIntent(context, pickedActivity, checkedIds, unCheckableUserIds,
                unCheckablePhoneContactList, maxLimitCount - unCheckableUserIds.size() - unCheckablePhoneContactList.size(), selfCheckFlag, from);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Fragment onResolvePickFragment() {
        contactPickFragment = new CallContactPickFragment();
        return contactPickFragment;
    }

    @Override
    protected void initPickManager(ArrayList<String> checkedIds, List<String> uncheckableIds, int maxLimitCount) {
        // Starts the shared pick session with both staff and phone lists. The phone lists are the
        // fields filled in onCreate.
        PickManager.getInstance().startPick(checkedIds, checkedPhoneContactList,uncheckableIds, unCheckablePhoneContactList, maxLimitCount, getSelfCheckFlag(), true);
    }

    @Override
    protected void onPickSummaryViewClick() {
        // Request code 100 ties the summary list's result to onActivityResult below.
        Intent intent = new Intent(this, PickedParticipantListActivity.class);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the summary list confirms the pick as if the confirm button were
        // pressed. Other results are ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) onClickConfirmButton();
    }

    @Override
    protected void updateCountView() {
        // Staff and phone contacts are counted together, so the label and the button state reflect
        // the combined selection.
        int count = PickManager.getInstance().getCheckedContactsAndPhones().size();
        countTextView.setText(getString(R.string.rce_selected_contacts_count, count));
        updateCountEnable(count);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so the fields already hold the intent and saved values while
        // the base class is being created. A missing extra keeps the empty default list.
        ArrayList<PhoneContact> arrayList = getIntent().getParcelableArrayListExtra(UNCHECKABLE_PHONE_CONTACTS);
        if (arrayList != null) {
            unCheckablePhoneContactList = arrayList;
        }

        if (savedInstanceState != null) {
            checkedPhoneContactList = savedInstanceState.getParcelableArrayList(CHECKED_PHONE_CONTACTS);
        }
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the singleton stops calling this activity
        // once it is gone.
        PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the checked phone contacts so a recreated activity restores them in onCreate.
        outState.putParcelableArrayList(CHECKED_PHONE_CONTACTS, checkedPhoneContactList);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
    }

    @Override
    public void onCheckStatusUpdate(String status) {
        updateCountView();
    }

    @Override
    public void onPickStaffOverMaxLimit(int maxLimitCount) {
        Toast.makeText(this, getString(R.string.rce_conference_call_maximum), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPhoneContactItemClick() {
        // When the permission check returns false, this tap opens nothing.
        if (!PermissionCheckUtil.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS})) {
            return;
        }
        CallPhoneContactPickFragment phoneContactPickFragment = new CallPhoneContactPickFragment();
        // Added over the current pick fragment and put on the back stack, so Back returns to the
        // staff list.
        getSupportFragmentManager().beginTransaction()
                .add(containerViewId, phoneContactPickFragment)
                .addToBackStack("phoneContactPickFragment")
                .commit();

    }

    /**
     * Does nothing; the overload below, which also receives phone contacts, starts the call
     * screen.
     */
    @Override
    protected void onClickConfirmButton(List<String> needAddStaffList) {
    }

    @Override
    protected void onClickConfirmButton(List<String> needAddStaffList, ArrayList<PhoneContact> needAddPhoneContactList) {
        Intent intent = new Intent(this, CallOpeningActivity.class);
        intent.putParcelableArrayListExtra(Const.ADD_PHONE_CONTACTS, needAddPhoneContactList);
        // Removes the current user's id from the passed list itself, then copies that list into
        // the intent, so the call screen receives only other staff.
        needAddStaffList.remove(CacheTask.getInstance().getMyStaffInfo().getUserId());
        intent.putStringArrayListExtra(Const.ADD_MEMBERS, new ArrayList<String>(needAddStaffList));
        startActivity(intent);
        // Finishes so the picker does not stay beneath the call screen.
        finish();
    }
}
