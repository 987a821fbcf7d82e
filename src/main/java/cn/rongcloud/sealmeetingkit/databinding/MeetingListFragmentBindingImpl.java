/*
 * Connects meeting_list_fragment to the data binding runtime. mapBindings fills a two-slot array
 * with the root LinearLayout and the meeting_list_video RecyclerView. The private constructor
 * hands the RecyclerView to the superclass, clears the root's binding tag, registers the binding
 * on the root and sets one dirty bit. setVariable routes BR.viewModel to setViewModel, which only
 * stores the view model. executeBindings reads nothing and just clears the flags.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.rongcloud.sealmeetingkit.BR;

/**
 * Binding of meeting_list_fragment: the root is slot 0 and each named view its own slot; no expressions are
 * bound, so executeBindings only clears the dirty flags.
 */
public class MeetingListFragmentBindingImpl extends MeetingListFragmentBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The list view goes to slot 1; slot 0 is the root.
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.meeting_list_video, 1);
    }

    public MeetingListFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: root plus one id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private MeetingListFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so nothing is observed, and slot 1 is cast to RecyclerView.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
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
        boolean variableSet = true;
        // BR.viewModel is the only id accepted. Any other id returns false, telling the caller
        // this layout does not declare that variable.
        if (BR.viewModel == variableId) {
            // The cast throws ClassCastException if a value of another type arrives under this id;
            // null passes through and clears the view model.
            setViewModel((cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel viewModel) {
        // Stores the reference only: no dirty bit is set, no rebind is requested, and
        // executeBindings does not read it.
        this.mViewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the pending flag; no view is updated.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Every bit is set until invalidateAll in the constructor leaves bit 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
