/*
 * Connects the debug_info_layout views to the data binding runtime. mapBindings fills a five-slot
 * array, with slots 1 to 4 set by id and the root in slot 0. The private constructor passes each
 * slot to the matching superclass field and then registers this binding on the root. No variable
 * or observable is involved, so the single dirty bit set at construction is only cleared by
 * executeBindings.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.rongcloud.sealmeetingkit.BR;

/**
 * Binding of debug_info_layout: the root is slot 0 and each named view its own slot; no expressions are
 * bound, so executeBindings only clears the dirty flags.
 */
public class DebugInfoLayoutBindingImpl extends DebugInfoLayoutBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The receive bitrate view goes to slot 2 and the send bitrate view to slot 1, the reverse
        // of the field order in the superclass.
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.debug_info_bitrate_rcv, 2);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.debug_info_bitrate_send, 1);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.debug_info_list, 4);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.debug_info_rtt_send, 3);
    }

    public DebugInfoLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: index 0 for the root plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private DebugInfoLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in parameter order, not index order: debugInfoBitrateRcv gets
        // bindings[2] and debugInfoBitrateSend gets bindings[1]. Swapping these would bind each
        // field to the other text view. The root goes in as debugInfo, and its tag is not cleared
        // here.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ListView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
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
        // Always ends false: no variable id is accepted by this layout.
        boolean variableSet = true;
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Every bit is set until invalidateAll in the constructor narrows it to bit 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
