/*
 * Builds an organization member pick fragment for search. newFragment stores departId and
 * showParentOnBackPressed as arguments, and onResolveAdapter returns a
 * SearchOrganizationMemberPickAdapter after passing it through initAdapter. initCompanyIds has an
 * empty body, so nothing runs for the given company id here.
 */
package cn.rongcloud.picker.organization;

import android.os.Bundle;

import cn.rongcloud.contactx.organization.BaseOrganizationMemberAdapter;

public class SearchOrganizationMemberPickFragment extends OrganizationMemberPickFragment {
    public static OrganizationMemberPickFragment newFragment(String departId, boolean showParentOnBackPressed) {
        SearchOrganizationMemberPickFragment fragment = new SearchOrganizationMemberPickFragment();
        final Bundle args = new Bundle();
        args.putString("departId", departId);
        args.putBoolean("showParentOnBackPressed",
                showParentOnBackPressed);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initCompanyIds(String companyId) {
    }

    @Override
    public String getTitle() {
        return super.getTitle();
    }

    @Override
    protected BaseOrganizationMemberAdapter onResolveAdapter() {
        SearchOrganizationMemberPickAdapter adapter = new SearchOrganizationMemberPickAdapter(this);
        initAdapter(adapter);
        return adapter;
    }
}
