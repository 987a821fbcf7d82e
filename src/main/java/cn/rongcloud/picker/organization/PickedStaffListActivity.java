/*
 * Shows the staff currently checked in the shared PickManager as a list hosted in a fragment, with
 * a title that counts them and a confirm text added to the toolbar. onCreate registers this
 * activity as a check-status listener before init swaps in the fragment, and onDestroy unregisters
 * it, so each status update reported while the screen lives recounts the title. Tapping confirm
 * sets RESULT_OK and closes the screen; onOptionClick opens a search screen built on
 * PickedRemoveStaffSearchModule.
 */
package cn.rongcloud.picker.organization;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.rongcloud.base.BaseActivity;
import cn.rongcloud.contact.R;
import cn.rongcloud.picker.PickManager;
import cn.rongcloud.picker.search.PickedRemoveStaffSearchModule;
import cn.rongcloud.searchx.SimpleSearchActivity;

public class PickedStaffListActivity extends BaseActivity implements View.OnClickListener, PickManager.OnCheckStatusUpdateListener {
    private TextView textView;
    private PickedStaffListFragment fragment;

    private void init() {
        // The fragment gets the "ids" string list from the launching intent; if the extra is
        // missing, getStringArrayListExtra yields null.
        fragment = PickedStaffListFragment.newFragment(getIntent().getStringArrayListExtra("ids"));
        // replace, not add, so whatever sits in ll_content is swapped for this fragment; the
        // commit runs asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, fragment).commit();
    }

    private void updateActionBar() {
        // The count comes from the shared picker, not from the rows on screen, so it matches the
        // selection even after rows are removed.
        int count = PickManager.getInstance().getCheckedStaffIds().size();
        // With nothing picked, the confirm text is made unclickable and drawn in the grey text
        // color.
        if (count == 0) {
            textView.setClickable(false);
            textView.setTextColor(getResources().getColor(R.color.color_gray_text));
        }
        // For example, with three staff checked, 3 is formatted into the
        // rce_selected_contacts_count string.
        actionBar.setTitle(String.format(getString(R.string.rce_selected_contacts_count), count));
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCheckStatusUpdate(String staffId) {
        updateActionBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the result code is set; no intent data carries the selection, which stays in
        // PickManager.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the singleton does not keep calling into a
        // destroyed activity.
        PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
        init();
    }

    @Override
    protected void onDestroy() {
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
        super.onDestroy();
    }

    @Override
    public void onOptionClick() {
        SimpleSearchActivity.startSearchActivity(this, PickedRemoveStaffSearchModule.class);
    }

    @Override
    public void onCreateActionBar(ActionBar ab) {
        this.actionBar = ab;
        actionBar.setOptionVisible(View.GONE);
        RelativeLayout mToolbar = (RelativeLayout) findViewById(R.id.rl_actionbar);
        textView = new TextView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.rightMargin = (int) getResources().getDimension(R.dimen.rce_dimen_size_14);
        textView.setOnClickListener(this);
        textView.setText(R.string.rce_confirm);
        textView.setTextColor(getResources().getColor(R.color.color_primary));
        mToolbar.addView(textView, lp);
        actionBar.setBackDrawable(getResources().getDrawable(R.drawable.rce_ic_nav_back));
        updateActionBar();
    }
}
