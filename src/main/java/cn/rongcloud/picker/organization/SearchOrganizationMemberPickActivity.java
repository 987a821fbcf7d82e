/*
 * Opens a pick screen rooted at one organization; startSubPickActivity launches it with the
 * organization id in the ORGANIZATION_ID extra. Picking happens in a
 * SearchOrganizationMemberPickFragment for that id, with showParentOnBackPressed set, and the
 * search area is a SearchCenterFragment. Back simply finishes the screen.
 */
package cn.rongcloud.picker.organization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.rongcloud.contact.R;
import cn.rongcloud.picker.BasePickActivity;
import cn.rongcloud.searchx.SearchCenterFragment;
import cn.rongcloud.searchx.SearchSupportFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchOrganizationMemberPickActivity extends BasePickActivity implements View.OnClickListener {
    /**
     * Starts empty but is overwritten in onCreate with the extra, which is null when the extra is
     * absent.
     */
    private String defaultOrganizationId = "";
    public static String ORGANIZATION_ID = "organizationId";

    public static void startSubPickActivity(Context context, String organizationId) {
        Intent intent = new Intent(context, SearchOrganizationMemberPickActivity.class);
        intent.putExtra(ORGANIZATION_ID, organizationId);
        context.startActivity(intent);
    }

    @Override
    protected void initPickManager(ArrayList<String> initialIds, List<String> excludedIds, int maxCount) {

    }

    @Override
    protected void onPickManagerShutDown() {

    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    protected void onClickConfirmButton(List<String> selectedIds) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the id is already in place if the base class resolves the
        // pick fragment while it is created.
        defaultOrganizationId = getIntent().getStringExtra(ORGANIZATION_ID);
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, which has to set the content view that contains
        // searchImageView.
        findViewById(R.id.searchImageView).setVisibility(View.GONE);
    }

    @Override
    protected Fragment onResolvePickFragment() {
        return SearchOrganizationMemberPickFragment.newFragment(defaultOrganizationId, true);
    }

    @Override
    protected <T extends Fragment & SearchSupportFragment> T onResolveSearchFragment() {
        // Unchecked cast: it holds only when the caller's T fits SearchCenterFragment.
        return (T) new SearchCenterFragment();
    }
}
