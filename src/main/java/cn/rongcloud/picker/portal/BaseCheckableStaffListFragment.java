/*
 * Base fragment for a checkable staff list. It builds its adapter with the watermark flag on,
 * forwards each check tap to PickManager and redraws the list when PickManager reports a change.
 * It registers with PickManager in onViewCreated and unregisters in onDestroyView, so updates
 * reach it only while its view exists.
 */
package cn.rongcloud.picker.portal;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import cn.rongcloud.contactx.portal.BaseStaffListAdapter;
import cn.rongcloud.contactx.portal.BaseStaffListFragment;
import cn.rongcloud.picker.OnCheckStaffItemListener;
import cn.rongcloud.picker.PickManager;

public abstract class BaseCheckableStaffListFragment extends BaseStaffListFragment implements OnCheckStaffItemListener,
        PickManager.OnCheckStatusUpdateListener {

    private BaseCheckableStaffListAdapter baseCheckableStaffListAdapter;

    @Override
    public void onCheckStaff(String userId, boolean isToCheck, int position) {
        // The adapter is not touched here; the redraw comes back through onCheckStatusUpdate once
        // PickManager records the change.
        PickManager.getInstance().checkStaff(userId, isToCheck);
    }

    @Override
    public void onCheckStatusUpdate(String userId) {
        // Redraws the whole list whichever user changed; the userId argument is not used.
        baseCheckableStaffListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PickManager.getInstance().unRegisterOnCheckStatusUpdateListener(this);
    }

    @Override
    protected BaseStaffListAdapter onResolveAdapter() {
        // The adapter is kept in a field so onCheckStatusUpdate can refresh it; onResolveAdapter
        // must run before any update arrives.
        baseCheckableStaffListAdapter = new BaseCheckableStaffListAdapter(this, true);
        baseCheckableStaffListAdapter.setOnCheckStaffItemListener(this);
        return baseCheckableStaffListAdapter;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PickManager.getInstance().registerOnCheckStatusUpdateListener(this);
    }
}
