/*
 * Maps the inflated activity_detail layout onto the typed fields of its base binding. The static
 * table gives each view id a slot, mapBindings fills a 13-slot array from the root, and the
 * private constructor casts slots 1 to 12 into the base class in that same order. Two view-model
 * variables can be stored, but no binding pass reads them, so rebinding never changes a view.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.rongcloud.sealmeetingkit.BR;

/**
 * Binding of activity_detail: the root is slot 0 and each named view its own slot; no expressions are
 * bound, so executeBindings only clears the dirty flags.
 */
public class ActivityDetailBindingImpl extends ActivityDetailBinding {
    /**
     * No included layouts, so mapBindings has nothing extra to walk.
     */
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers must match the cast order in the private constructor; e.g.
        // detail_custom_bar is slot 5 and so becomes the CustomTitleBar argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.detail_bt, 1);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.detail_bt_delete, 2);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.detail_bt_join, 3);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.detail_bt_share, 4);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.detail_custom_bar, 5);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.detail_lin_pwd, 6);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.detail_meeting_code, 7);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.detail_meeting_password, 8);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.detail_meeting_recycler, 9);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.detail_meeting_time, 10);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.detail_meeting_title, 11);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.detail_send_user, 12);
    }

    public ActivityDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: the root at 0 plus the twelve ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ActivityDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 0 means no observable fields are watched, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar) bindings[5]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        // Tags the root so a later bind on the same view finds this binding.
        setRootTag(root);
        // Sets the single dirty bit and schedules the first, empty, binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the only flag; any nonzero value means a pass is pending.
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
        // Returns true for the two known variable ids and false otherwise; e.g. an unrelated BR id
        // leaves both fields untouched.
        if (BR.detailViewModel == variableId) {
            setDetailViewModel((cn.rongcloud.sealmeeting.ui.activity.detail.DetailViewModel) variable);
        }
        else if (BR.startMeetingViewModel == variableId) {
            setStartMeetingViewModel((cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDetailViewModel(@Nullable cn.rongcloud.sealmeeting.ui.activity.detail.DetailViewModel detailViewModel) {
        // Stored without setting a dirty bit or requesting a rebind, since no expression reads it.
        this.mDetailViewModel = detailViewModel;
    }

    @Override
    public void setStartMeetingViewModel(@Nullable cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingViewModel startMeetingViewModel) {
        this.mStartMeetingViewModel = startMeetingViewModel;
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
     * All bits set until the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
