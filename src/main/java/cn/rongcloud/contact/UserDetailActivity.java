package cn.rongcloud.contact;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.rongcloud.rce.kit.ui.BaseActivity;
import cn.rongcloud.rce.kit.ui.util.Const;
import cn.rongcloud.rce.lib.SimpleResultCallback;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

/**
 * A person's card: the staff card for staff, the visitor card for visitors. The person is the
 * intent's Const.USER_ID.
 */
public class UserDetailActivity extends BaseActivity {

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
                UserDetailBaseFragment fragment = UserType.VISITOR.equals(staffInfo.getUserType())
                        ? VisitorDetailFragment.newInstance(staffInfo)
                        : StaffDetailFragment.newInstance(staffInfo);
                getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, fragment).commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_user_detail);
    }
}
