/*
 * Binds the setting layout into five slots in the same way: the root at 0, the title at 1, the
 * meeting name at 2, the lock switch at 3 and the record switch at 4. These four views go to the
 * parent constructor, and the setting view model setter only keeps its argument without raising a
 * flag. invalidateAll sets one dirty bit and executeBindings clears it, both under the object's
 * lock, so hasPendingBindings is true only between the two.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.rongcloud.sealmeetingkit.BR;

/**
 * Binding of activity_setting: the root is slot 0 and each named view its own slot; no expressions are
 * bound, so executeBindings only clears the dirty flags.
 */
public class ActivitySettingBindingLandImpl extends ActivitySettingBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The slot numbers, not the order of these puts, decide the bindings[] index from which
        // each view is read in the private constructor.
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.setting_lock, 3);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.setting_meeting_name, 2);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.setting_record, 4);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.setting_title, 1);
    }

    public ActivitySettingBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // An array of 5 is one more than the highest slot index, 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ActivitySettingBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // With 0 local fields passed, nothing is observed and onFieldChange stays a no-op.
        super(bindingComponent, root, 0
            , (cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton) bindings[4]
            , (cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar) bindings[1]
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        // Called after the root's tag is cleared, so that the binding can later be found from the
        // root view.
        setRootTag(root);
        // Schedules the first pass with bit 0 set; that pass only clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, so any earlier bits are replaced rather than kept.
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
        // Only BR.settingViewModel is recognised; every other id returns false.
        if (BR.settingViewModel == variableId) {
            setSettingViewModel((cn.rongcloud.sealmeeting.ui.activity.setting.SettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSettingViewModel(@Nullable cn.rongcloud.sealmeeting.ui.activity.setting.SettingViewModel settingViewModel) {
        // Held for getSettingViewModel only; setting it asks for no pass.
        this.mSettingViewModel = settingViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting the dirty word to zero is all a pass does here.
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set and is overwritten to bit 0 during construction.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
