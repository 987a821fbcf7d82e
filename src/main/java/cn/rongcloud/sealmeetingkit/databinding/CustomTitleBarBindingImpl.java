/*
 * Connects the custom_title_bar layout to the data binding runtime and hands its back image, right
 * image and two text views to the superclass fields. The public constructor asks mapBindings for a
 * five-slot array, filled through the id-to-slot table below. The private constructor then casts
 * each slot, clears the root's binding tag, stores this binding on the root and marks it dirty.
 * There are no variables and no observed fields, so executeBindings has nothing to set.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.rongcloud.sealmeetingkit.BR;

/**
 * Binding of custom_title_bar: the root is slot 0 and each named view its own slot; no expressions are
 * bound, so executeBindings only clears the dirty flags.
 */
public class CustomTitleBarBindingImpl extends CustomTitleBarBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each id maps to the array index where mapBindings stores its view. Indices 1 to 4 are
        // used here and 0 is kept for the root, which is why the array has 5 slots.
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.title_img_back, 1);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.title_img_right, 2);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.title_tv_center_text, 3);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.title_tv_right_text, 4);
    }

    public CustomTitleBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CustomTitleBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of zero means no observable is watched. Each slot is cast to the
        // type its superclass field declares, so a layout view of another type fails here with a
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (cn.rongcloud.sealmeeting.ui.widget.RoundImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        ((android.widget.RelativeLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // Runs last, after every field is set, so the rebind it requests sees a complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Reads and writes of mDirtyFlags all take this binding's lock, so threads that
            // invalidate and a rebind see the same value.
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
     * All bits stay set until construction reaches invalidateAll, which leaves just bit 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
