/*
 * The contacts portal page of multi-pick. It supplies ContactMultiPickAdapter, turns
 * starred-contact check taps into PickManager calls, and redraws the list whenever PickManager
 * reports a status change while the view exists. Department, friend and other-company taps go to
 * the hosting ContactMultiPickActivity. The from argument is kept in the fragment's arguments, so
 * it survives recreation.
 */
package cn.rongcloud.picker.portal;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.contactx.common.OnOrganizationItemClickListener;
import cn.rongcloud.contactx.portal.BaseContactAdapter;
import cn.rongcloud.contactx.portal.BaseContactFragment;
import cn.rongcloud.contactx.portal.OnMyFriendItemClickListener;
import cn.rongcloud.contactx.portal.OnOtherCompanyItemClickListener;
import cn.rongcloud.picker.OnCheckStaffItemListener;
import cn.rongcloud.picker.PickManager;

/**
 * The first page of the multi-pick screen (ContactMultiPickActivity): the contacts portal with
 * check boxes on the starred contacts; departments, friends and other companies open their own
 * pick pages through the activity. "from" tells which screen asked for the pick.
 */
public class ContactMultiPickFragment extends BaseContactFragment implements OnCheckStaffItemListener,
        PickManager.OnCheckStatusUpdateListener, OnOrganizationItemClickListener, OnMyFriendItemClickListener,
        OnOtherCompanyItemClickListener {
    private static final String ARG_FROM = "from";

    public static ContactMultiPickFragment newInstance(int from) {
        Bundle args = new Bundle();
        args.putInt(ARG_FROM, from);
        ContactMultiPickFragment fragment = new ContactMultiPickFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public int getFrom() {
        // Returns 0 when no arguments were set or the key is missing, for example when the
        // fragment was built without newInstance.
        return getArguments() == null ? 0 : getArguments().getInt(ARG_FROM, 0);
    }

    @Override
    protected BaseContactAdapter onResolveAdapter() {
        return new ContactMultiPickAdapter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and removed in onDestroyView, so status updates only arrive while the
        // adapter's views exist.
        PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
    }

    @Override
    public void onCheckStaff(String userId, boolean isToCheck, int position) {
        // This method redraws nothing itself; rows change only in onCheckStatusUpdate.
        PickManager.getInstance().checkStaff(userId, isToCheck);
    }

    @Override
    public void onCheckStatusUpdate(String userId) {
        // Any user id redraws the whole list; the null check covers calls made before an adapter
        // exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDepartItemClick(String departId, String departName) {
        FragmentActivity activity = getActivity();
        // Only departId is passed on; outside ContactMultiPickActivity the tap does nothing.
        if (activity instanceof ContactMultiPickActivity) {
            ((ContactMultiPickActivity) activity).onOrganizationItemClick(departId);
        }
    }

    @Override
    public void onMyFriendItemClick() {
        // Like the other taps, this one is ignored when the host is any other activity.
        if (getActivity() instanceof ContactMultiPickActivity) {
            ((ContactMultiPickActivity) getActivity()).onMyFriendItemClick();
        }
    }

    @Override
    public void onOtherCompanyItemClick() {
        if (getActivity() instanceof ContactMultiPickActivity) {
            ((ContactMultiPickActivity) getActivity()).onOtherCompanyItemClick();
        }
    }
}
