/*
 * Builds the order-meeting binding by walking the inflated tree once, putting the root in slot 0
 * and fourteen named views in slots 1 to 14, then passing those views to the parent constructor in
 * a fixed order. It holds two variables, the order-meeting view model and the order event value,
 * but only stores them: changing either raises no flag and asks for no rebind. The dirty-flag word
 * is read and written under the object's lock. invalidateAll sets it and executeBindings only
 * clears it, because no view depends on either variable.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.rongcloud.sealmeetingkit.BR;

/**
 * Binding of activity_order_meeting: the root is slot 0 and each named view its own slot; no expressions are
 * bound, so executeBindings only clears the dirty flags.
 */
public class ActivityOrderMeetingBindingImpl extends ActivityOrderMeetingBinding {
    /**
     * With no included layouts, no sub-binding is created.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the bindings[] indexes read in the private constructor;
        // swapping two entries would give the parent the wrong view or throw a ClassCastException.
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.meeting_nested_scroll_create_pin_receipt, 1);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.meeting_pin_tv_receipt, 2);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.meeting_pin_tv_receipt_number_one, 3);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.meeting_recycler_create_pin_receipt, 4);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.order_choose_start_time, 5);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.order_meeting_bt, 6);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.order_meeting_edit_pwd, 7);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.order_meeting_edit_view, 8);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.order_meeting_live, 9);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.order_meeting_password, 10);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.order_meeting_title, 11);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.order_sustain_time, 12);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.order_title_bar, 13);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.rl_meeting_pin_receipt, 14);
    }

    public ActivityOrderMeetingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the array length: one slot for the root plus slots 1 to 14 above, that is, the
        // highest index 14 plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private ActivityOrderMeetingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable fields are passed because no expression here watches an observable, which
        // is why onFieldChange can always return false.
        super(bindingComponent, root, 0
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.EditText) bindings[7]
            , (android.view.View) bindings[8]
            , (cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton) bindings[9]
            , (cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton) bindings[10]
            , (android.widget.EditText) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar) bindings[13]
            , (android.widget.RelativeLayout) bindings[14]
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        // The root's tag was cleared on the line above; this now stores the binding on the root so
        // that it can be found again from that view.
        setRootTag(root);
        // Raises the single flag and schedules a pass, and that pass only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment: any earlier bits, including the all-ones start value, are replaced
            // by bit 0 alone.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reading inside the lock pairs with the writes in invalidateAll and executeBindings.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stays true for either of the two known ids; any other id returns false and leaves both
        // fields as they were.
        boolean variableSet = true;
        if (BR.orderMeetingViewModel == variableId) {
            setOrderMeetingViewModel((cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingViewModel) variable);
        }
        else if (BR.eventOrder == variableId) {
            setEventOrder((cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingActivity.OrderEventValue) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setOrderMeetingViewModel(@Nullable cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingViewModel orderMeetingViewModel) {
        // Only stored; with no flag raised and no rebind asked for, hasPendingBindings is
        // unaffected and no view is updated.
        this.mOrderMeetingViewModel = orderMeetingViewModel;
    }

    @Override
    public void setEventOrder(@Nullable cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingActivity.OrderEventValue eventOrder) {
        // Like the view model setter, this only keeps the value for the getter and redraws
        // nothing.
        this.mEventOrder = eventOrder;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so there is never a change to act on.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing to zero is the whole pass; hasPendingBindings then returns false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits are set until the constructor's invalidateAll, which runs after this initializer,
     * replaces them with bit 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
