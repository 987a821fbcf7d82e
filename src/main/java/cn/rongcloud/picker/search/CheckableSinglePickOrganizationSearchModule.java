/*
 * Organization search for picking a single staff member. Opening an organization pushes a member
 * list fragment and registers this module as its staff click listener. Staff clicks from that
 * fragment are forwarded to the listener set through setOnStaffItemClickListener, which must be
 * set before any staff row is clicked.
 */
package cn.rongcloud.picker.search;

import android.content.Context;

import cn.rongcloud.contact.R;
import cn.rongcloud.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.contactx.organization.OrganizationMemberFragment;
import cn.rongcloud.rce.lib.model.SearchOrganizationInfo;
import cn.rongcloud.searchx.BackStackManager;
import cn.rongcloud.searchx.modules.OrganizationSearchModule;

public class CheckableSinglePickOrganizationSearchModule extends OrganizationSearchModule implements OnStaffItemClickListener {
    /**
     * Outer listener that receives the picked staff id; it stays null until the setter is called.
     */
    private OnStaffItemClickListener onStaffItemClickListener;

    @Override
    public void onStaffItemClick(String staffId) {
        // Passes the staff id straight through, so a missing outer listener throws here.
        onStaffItemClickListener.onStaffItemClick(staffId);
    }

    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

    @Override
    public void onItemClick(Context context, BackStackManager backStack, SearchOrganizationInfo searchResult) {
        // The fragment shows the clicked organization's members and is pushed under the tag
        // "organizationPick".
        OrganizationMemberFragment organizationMemberFragment = OrganizationMemberFragment.newFragment(searchResult.getId(), false);
        organizationMemberFragment.setOnStaffItemClickListener(this);
        backStack.push(R.id.searchFragmentContainer, organizationMemberFragment, "organizationPick");
    }
}
