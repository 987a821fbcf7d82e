/*
 * Supplies the base fragment with an OrganizationMemberAdapter whose department, sub-company and
 * staff taps all come back to this fragment. Staff taps go to an outside listener when one is set;
 * otherwise they open UserDetailActivity with the staff id.
 */
package cn.rongcloud.contactx.organization;

import android.content.Intent;
import android.os.Bundle;

import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.rce.kit.ui.util.Const;

/**
 * Browses the organization tree from a given organization: a tap on a department or sub-company
 * goes into it, a tap on a staff member opens the staff card.
 */
public class OrganizationMemberFragment extends BaseOrganizationMemberFragment implements OnStaffItemClickListener {
    /** When set, a staff tap goes here instead of opening the staff card (a single pick). */
    private OnStaffItemClickListener onStaffItemClickListener;

    public void setOnStaffItemClickListener(OnStaffItemClickListener listener) {
        this.onStaffItemClickListener = listener;
    }

    /**
     * Packs the start organization and the back-key behaviour into the arguments, under keys
     * declared by the base fragment.
     */
    public static OrganizationMemberFragment newFragment(String organizationId, boolean showParentOnBackPressed) {
        OrganizationMemberFragment fragment = new OrganizationMemberFragment();
        Bundle args = new Bundle();
        args.putString(INITIAL_ORGANIZATION_ID, organizationId);
        args.putBoolean(SHOW_PARENT_ON_BACK_PRESSED, showParentOnBackPressed);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseOrganizationMemberAdapter onResolveAdapter() {
        OrganizationMemberAdapter adapter = new OrganizationMemberAdapter();
        // Department and sub-company taps go to this fragment as listener, and their handling
        // comes from the base class.
        adapter.setOnOrganizationItemClickListener(this);
        adapter.setOnSubCompanyItemClickListener(this);
        adapter.setOnStaffItemClickListener(this);
        return adapter;
    }

    @Override
    public void onStaffItemClick(String staffId) {
        // An outside listener replaces the card entirely; the card is opened only when none is
        // set.
        if (onStaffItemClickListener != null) {
            onStaffItemClickListener.onStaffItemClick(staffId);
            return;
        }
        Intent intent = new Intent(getActivity(), UserDetailActivity.class);
        intent.putExtra(Const.USER_ID, staffId);
        startActivity(intent);
    }
}
