/*
 * Connects the item_meeting layout, whose only tracked view is its root LinearLayout, to the data
 * binding runtime. mapBindings fills one slot. The private constructor clears the root's binding
 * tag, records this binding on the root and calls invalidateAll to set bit 0 of the dirty flags.
 * executeBindings later clears that bit, because the layout binds no expression or variable.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.rongcloud.sealmeetingkit.BR;

/**
 * Binding of item_meeting: the root is slot 0 and each named view its own slot; no expressions are
 * bound, so executeBindings only clears the dirty flags.
 */
public class ItemMeetingBindingImpl extends ItemMeetingBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Empty, so slot 0, the root, is the only one filled.
        sViewsWithIds = new SparseIntArray();
    }

    public ItemMeetingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ItemMeetingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Must run after setRootTag so the scheduled rebind belongs to a binding already attached
        // to its root.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always returns false, since item_meeting declares no variables.
        boolean variableSet = true;
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits set before the constructor body runs, then reduced to bit 0 by invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
