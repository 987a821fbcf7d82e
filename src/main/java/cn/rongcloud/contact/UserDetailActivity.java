/*
 * Loads the staff record for the intent's user id, then picks the visitor or staff fragment and
 * places it in ll_content. The fragment controls whether the title-bar option is visible through
 * an observer. A click on the option sends the id, name and alias to SetUserProfileActivity, and
 * its OK result is handed back to the fragment's updateBaseInfo.
 */
package cn.rongcloud.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.setting.SetUserProfileActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

/**
 * A person's card: the staff card for staff, the visitor card for visitors. The person is the
 * intent's Const.USER_ID. The title bar's option, shown when the card says so, opens the person's
 * profile settings (alias, star contact); what they change comes back to the card.
 */
public class UserDetailActivity extends BaseActivity {
    /**
     * Request code that ties the settings result back to this screen in onActivityResult.
     */
    private static final int REQUEST_PROFILE = 1;
    /**
     * Null until the staff record arrives. The option stays hidden until then, since only this
     * fragment's observer makes it visible, so onOptionClick never reads it early.
     */
    private UserDetailBaseFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra(Const.USER_ID);
        UserTask.getInstance().getStaffInfo(userId, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onSuccessOnUiThread(StaffInfo staffInfo) {
                if (isFinishing() || staffInfo == null) {
                    return;
                }
                // Only an exact VISITOR type gives the visitor card; any other type, null
                // included, gives the staff card.
                fragment = UserType.VISITOR.equals(staffInfo.getUserType())
                        ? VisitorDetailFragment.newInstance(staffInfo)
                        : StaffDetailFragment.newInstance(staffInfo);
                fragment.setOptionObserver(show -> actionBar.setOptionVisible(show ? View.VISIBLE : View.GONE));
                // commitAllowingStateLoss is used because the result can arrive after the activity
                // has saved its state, when a plain commit would throw.
                getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, fragment).commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_user_detail);
        actionBar.setOptionDrawable(getResources().getDrawable(R.drawable.rce_ic_nav_option_more));
        actionBar.setOptionVisible(View.GONE);
    }

    @Override
    public void onOptionClick() {
        Intent intent = new Intent(this, SetUserProfileActivity.class);
        intent.putExtra(Const.USER_ID, getIntent().getStringExtra(Const.USER_ID));
        intent.putExtra(Const.USER_NAME, fragment.getName());
        intent.putExtra(Const.USER_ALIAS, fragment.getAlias());
        startActivityForResult(intent, REQUEST_PROFILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results and results that arrive before a card exists.
        if (requestCode == REQUEST_PROFILE && resultCode == RESULT_OK && fragment != null) {
            fragment.updateBaseInfo(data);
        }
    }
}
