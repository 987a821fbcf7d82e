/*
 * Shows the contacts portal list. It builds a ContactAdapter and registers itself for the row
 * clicks wired there. Department, friend, group and other-company rows open their own screens, and
 * category header clicks expand or collapse a section in the adapter. A long press on a starred
 * contact offers a removal dialog that deletes through UserTask and drops the row once the server
 * confirms. Listeners set on the fragment take over staff taps and starred long presses in place
 * of the built-in behaviour.
 */
package cn.rongcloud.contactx.portal;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.rongcloud.common.Const;
import cn.rongcloud.contact.MyGroupActivity;
import cn.rongcloud.contact.R;
import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.contactx.common.OnCompanyCategoryItemClickListener;
import cn.rongcloud.contactx.common.OnOrganizationItemClickListener;
import cn.rongcloud.contactx.common.OnStaffItemClickListener;
import cn.rongcloud.contactx.common.OnStaffItemLongClickListener;
import cn.rongcloud.contactx.organization.OrganizationMemberActivity;
import cn.rongcloud.rce.lib.BooleanResultCallback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.UserTask;

import io.rong.imkit.widget.dialog.OptionsPopupDialog;

public class ContactFragment extends BaseContactFragment implements OnCompanyCategoryItemClickListener, OnOrganizationItemClickListener, OnOtherCompanyItemClickListener, OnMyFriendItemClickListener, OnMyGroupItemClickListener, OnStarContactCategoryItemClickListener, OnStaffItemClickListener, OnStaffItemLongClickListener, OnStarContactItemLongClickListener {

    /**
     * Set from the fragment arguments in onCreate and used when the adapter is built. It stays
     * true only when there are no arguments; a bundle without the key yields false.
     */
    private boolean showMyGroupItem = true;
    private OnStaffItemClickListener onStaffItemClickListener;
    private OnStaffItemLongClickListener onStaffItemLongClickListener;
    private OnStarContactItemLongClickListener onStarContactItemLongClickListener;


    /**
     * Keeping the flag in the arguments bundle lets it survive the fragment being recreated, which
     * constructor parameters would not.
     */
    public static ContactFragment newInstance(boolean showMyGroupItem) {
        Bundle args = new Bundle();
        args.putBoolean("showMyGroupItem", showMyGroupItem);
        ContactFragment fragment = new ContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The company id is ignored; the one company section is toggled, and in pick mode or with no
     * departments nothing changes.
     */
    @Override
    public void onCompanyCategoryItemClick(String companyId, boolean expand) {
        ((ContactAdapter) adapter).expandCompany(expand);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            showMyGroupItem = arguments.getBoolean("showMyGroupItem");
        }
    }

    /**
     * Opens the member screen for the tapped department, passing its id as organizationId.
     */
    @Override
    public void onDepartItemClick(String departId, String departName) {
        Intent intent = new Intent(getActivity(), OrganizationMemberActivity.class);
        intent.putExtra("organizationId", departId);
        startActivity(intent);
    }

    @Override
    public void onMyFriendItemClick() {
        Intent intent = new Intent(getContext(), FriendActivity.class);
        startActivity(intent);
    }

    @Override
    public void onMyGroupItemClick() {
        Intent intent = new Intent(getContext(), MyGroupActivity.class);
        startActivity(intent);
    }

    @Override
    public void onOtherCompanyItemClick() {
        Intent intent = new Intent(getActivity(), OtherCompanyActivity.class);
        startActivity(intent);
    }

    /**
     * Reads showMyGroupItem, so it builds the adapter with the argument's value only when called
     * after onCreate has run. The fragment becomes the listener for each row kind set here and
     * decides per click whether to forward.
     */
    @Override
    protected BaseContactAdapter onResolveAdapter() {
        ContactAdapter adapter = new ContactAdapter(this, showMyGroupItem);
        adapter.setOnCompanyCategoryItemClickListener(this);
        adapter.setOnOrganizationItemClickListener(this);
        adapter.setOnOtherCompanyItemClickListener(this);
        adapter.setOnMyFriendItemClickListener(this);
        adapter.setOnMyGroupItemClickListener(this);
        adapter.setOnStarContactCategoryItemClickListener(this);
        adapter.setOnStaffItemClickListener(this);
        adapter.setOnStarContactItemLongClickListener(this);
        return adapter;
    }

    /**
     * A listener set through setOnStaffItemClickListener takes over. Otherwise the user detail
     * screen opens with request code 43.
     */
    @Override
    public void onStaffItemClick(String id) {
        if (onStaffItemClickListener != null) {
            onStaffItemClickListener.onStaffItemClick(id);
        } else {
            Intent intent = new Intent(getActivity(), UserDetailActivity.class);
            intent.putExtra(Const.USER_ID, id);
            startActivityForResult(intent, 43);
        }
    }

    @Override
    public void onStaffItemLongClick(String id) {

    }

    /**
     * Forwards the header's new state; the adapter ignores it in pick mode or when no starred
     * contacts exist.
     */
    @Override
    public void onStarContactCategoryItemClick(boolean expand) {
        ((ContactAdapter) adapter).expandStarContact(expand);
    }

    @Override
    public void onStarContactLongClick(final String id) {
        // An external starred-contact long-click listener replaces the removal dialog.
        if (onStarContactItemLongClickListener != null) {
            onStarContactItemLongClickListener.onStarContactLongClick(id);
        } else {
            // Only one option is offered, so the handler below does not check which one was
            // picked.
            final String[] items = {getString(R.string.rce_options_remove_from_contacts_list)};
            OptionsPopupDialog.newInstance(getActivity(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                @Override
                public void onOptionsItemClicked(int which) {
                    // The row is removed only after the server confirms the delete, and on the UI
                    // thread. The toast is skipped once the user has left the screen.
                    UserTask.getInstance().deleteStarContact(id, new BooleanResultCallback() {
                        @Override
                        public void onFalseOnUiThread(RceErrorCode errorCode) {
                            if (!isAdded()) {
                                return;
                            }
                            Toast.makeText(getActivity(), getString(R.string.rce_delete_fav_contact_fail), Toast.LENGTH_SHORT).show();
                        }

                        // The adapter row is removed even if the fragment has been detached by
                        // then.
                        @Override
                        public void onTrueOnUiThread() {
                            ((ContactAdapter) adapter).removeStarContact(id);
                            if (!isAdded()) {
                                return;
                            }
                            Toast.makeText(getActivity(), getString(R.string.rce_delete_fav_contact_success), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }).show();
        }
    }

    /**
     * Drops the row from the list only; no server call is made.
     */
    public void removeStarContact(String id) {
        ((ContactAdapter) adapter).removeStarContact(id);
    }

    /**
     * Read at click time, so it can be set or cleared at any point; null brings back the user
     * detail screen.
     */
    public void setOnStaffItemClickListener(OnStaffItemClickListener onStaffItemClickListener) {
        this.onStaffItemClickListener = onStaffItemClickListener;
    }

    public void setOnStaffItemLongClickListener(OnStaffItemLongClickListener onStaffItemLongClickListener) {
        this.onStaffItemLongClickListener = onStaffItemLongClickListener;
    }

    /**
     * Read at long-press time; null brings back the built-in removal dialog.
     */
    public void setOnStarContactItemLongClickListener(OnStarContactItemLongClickListener onStarContactItemLongClickListener) {
        this.onStarContactItemLongClickListener = onStarContactItemLongClickListener;
    }
}
