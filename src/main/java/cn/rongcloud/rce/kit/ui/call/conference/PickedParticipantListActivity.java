/*
 * Shows the staff members and phone contacts currently picked in the shared PickManager singleton,
 * lets the user drop any of them, and reports back to its caller with RESULT_OK from the confirm
 * label or RESULT_CANCELED on back. onResume rebuilds the whole list from PickManager. A removal
 * writes straight into PickManager and then updates the adapter in place, so the singleton holds
 * the real selection. The activity registers for check-status updates in onCreate and unregisters
 * in onDestroy, and each update only refreshes the title count.
 */
package cn.rongcloud.rce.kit.ui.call.conference;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.picker.PickManager;
import cn.rongcloud.picker.search.PickedRemoveStaffSearchModule;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.lib.OrganizationTask;
import cn.rongcloud.rce.lib.conference.model.PhoneContact;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.searchx.SimpleSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class PickedParticipantListActivity extends BaseActivity implements PickedParticipantListAdapter.OnRemoveParticipantButtonClickListener, View.OnClickListener, PickManager.OnCheckStatusUpdateListener {

    private PickedParticipantListAdapter adapter;
    /**
     * Confirm label built in onCreateActionBar. updateActionBar reads it, so it must already exist
     * whenever that method runs.
     */
    private TextView textView;

    /**
     * Marks the result canceled and finishes. Picks removed on this screen stay removed, because
     * each removal was already applied to PickManager.
     */
    private void setPhoneContactResult() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void updateActionBar() {
        // Checked contacts and phones are counted together, so the title covers both kinds of
        // rows. When the count reaches zero, the confirm label is made unclickable and greyed.
        int checkContactCount = PickManager.getInstance().getCheckedContactsAndPhones().size();
        if (checkContactCount == 0) {
            textView.setClickable(false);
            textView.setTextColor(getResources().getColor(R.color.color_gray_text));
        }
        actionBar.setTitle(String.format(getString(R.string.rce_selected_contacts_count),
                checkContactCount));
    }

    public void loadConferenceParticipants() {
        List<PickedParticipantListAdapter.ParticipantWrapper> wrappers = new ArrayList<>();

        // The checked staff ids are copied into an ArrayList for the database lookup. Staff rows
        // go first in the list, followed by the phone contacts from getCheckedContaceExcludeStaff.
        ArrayList<String> mStaffList = new ArrayList<>(PickManager.getInstance().getCheckedStaffIds());
        List<StaffInfo> staffs = OrganizationTask.getInstance().getStaffInfoWithMainPathFromDb(mStaffList);
        List<PhoneContact> phoneContacts = PickManager.getInstance().getCheckedContaceExcludeStaff();

        for (StaffInfo staffInfo : staffs) {
            PickedParticipantListAdapter.ParticipantWrapper wrapper = new PickedParticipantListAdapter.ParticipantWrapper();
            wrapper.value = staffInfo;
            wrappers.add(wrapper);
        }

        for (PhoneContact contact : phoneContacts) {
            PickedParticipantListAdapter.ParticipantWrapper wrapper = new PickedParticipantListAdapter.ParticipantWrapper();
            wrapper.value = contact;
            wrappers.add(wrapper);
        }

        // The adapter keeps this list object and is told the whole data set changed, since the
        // list is replaced wholesale on every resume.
        adapter.setParticipants(wrappers);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackClick() {
        setPhoneContactResult();
        super.onBackClick();
    }

    @Override
    public void onBackPressed() {
        setPhoneContactResult();
        super.onBackPressed();
    }

    @Override
    public void onCheckStatusUpdate(String fromWho) {
        updateActionBar();
    }

    @Override
    public void onClick(View v) {
        // Confirm returns only RESULT_OK with no data, because the picks already live in
        // PickManager.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rce_contactx_check_list_fragment);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PickedParticipantListAdapter();
        adapter.setOnRemoveParticipantButtonClickListener(this);
        recyclerView.setAdapter(adapter);
        // Paired with the unregister call in onDestroy.
        PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
        updateActionBar();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);

        // The built-in option is hidden. A confirm TextView, right-aligned and vertically
        // centered, is added to the action bar layout instead, and its clicks go to onClick.
        actionBar.setOptionVisible(View.GONE);

        RelativeLayout rlView = (RelativeLayout) findViewById(R.id.rl_actionbar);
        textView = new TextView(this);

        textView.setOnClickListener(this);
        textView.setText(R.string.rce_confirm);
        textView.setTextColor(getResources().getColor(R.color.color_primary));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.rce_dimen_size_14);
        rlView.addView(textView, layoutParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
    }

    @Override
    public void onOptionClick() {
        SimpleSearchActivity.startSearchActivity(
                this,
                PickedRemoveStaffSearchModule.class);
    }

    @Override
    public void onRemoveParticipantButtonClick(PickedParticipantListAdapter.ParticipantWrapper wrapper) {
        Object object = wrapper.value;
        // Rows are only ever built from StaffInfo or PhoneContact, so any value that is not
        // StaffInfo is cast to PhoneContact. Staff are unchecked by user id and contacts by
        // object.
        if (object instanceof StaffInfo) {
            StaffInfo info = (StaffInfo) object;
            PickManager.getInstance().checkStaff(info.getUserId(), false);
        } else {
            PhoneContact contact = (PhoneContact) object;
            PickManager.getInstance().toCheckPhoneContact(contact, false);
        }
        // PickManager is updated first, then the title, and then the row is removed from the
        // adapter by identity.
        updateActionBar();
        adapter.removePickedParticipant(wrapper);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes the list reflect PickManager as it stands when the
        // screen comes back to the foreground.
        loadConferenceParticipants();
    }
}
