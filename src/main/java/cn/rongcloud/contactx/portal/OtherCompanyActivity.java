/*
 * Places an OtherCompanyFragment in ll_content with picking turned off and no listener set, so a
 * company tap opens the organization screen. The title is rce_other_company.
 */
package cn.rongcloud.contactx.portal;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.rongcloud.contact.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;

/**
 * The other companies of the directory.
 */
public class OtherCompanyActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ll_content, OtherCompanyFragment.newInstance(false)).commit();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_other_company);
    }
}
