/*
 * Hosts one OrganizationMemberFragment opened at the intent's organization id, with parent
 * navigation on back turned on. The title-bar back button and the system back key both go to the
 * fragment first, and the activity closes only when the fragment reports nothing left to undo.
 */
package cn.rongcloud.contactx.organization;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.contact.R;
import cn.rongcloud.rce.kit.ui.BaseActivity;

/**
 * The organization tree from one organization ("organizationId"): back steps up the path before it
 * leaves the screen.
 */
public class OrganizationMemberActivity extends BaseActivity {
    private OrganizationMemberFragment fragment;

    /**
     * Writes the same "organizationId" extra that onCreate reads.
     */
    public static void start(FragmentActivity activity, String organizationId) {
        Intent intent = new Intent(activity, OrganizationMemberActivity.class);
        intent.putExtra("organizationId", organizationId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = OrganizationMemberFragment.newFragment(getIntent().getStringExtra("organizationId"), true);
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_content, fragment).commit();
    }

    @Override
    public void onCreateActionBar(ActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setTitle(R.string.rce_company_organization);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A true from the fragment means it consumed the key. Otherwise, or before the fragment
        // exists, the activity finishes as usual.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
