/*
 * Holds the concrete binding for activity_user_info. The constructor lets mapBindings place the
 * root and the eight views with ids into a nine-slot array, then casts the slots into the parent's
 * fields, where the root becomes infoMain. Because nothing in the layout is bound, the mDirtyFlags
 * word is the only state: invalidateAll sets it, hasPendingBindings tests it, and executeBindings
 * clears it. setInfoViewModel only stores its argument and leaves mDirtyFlags alone, so it
 * schedules no rebind.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeetingkit.BR;

public class ActivityUserInfoBindingImpl extends ActivityUserInfoBinding {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot; slot 0 is the root, so the eight ids take slots 1 to 8.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.info_custom_title, 1);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.info_img, 2);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.info_edit_img, 3);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.info_img_edit, 4);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.info_title, 5);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.info_edit_name, 6);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.info_submit, 7);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.info_version, 8);
    }

    public ActivityUserInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 9 is the root plus the eight ids in sViewsWithIds, so both must change
        // together.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityUserInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's parameter order, so infoEditName comes from slot 6 and
        // infoMain from slot 0.
        super(bindingComponent, root, 0
            , (cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.EditText) bindings[6]
            , (cn.rongcloud.sealmeeting.ui.widget.RoundImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            );
        // The root is reached through infoMain, since this class keeps no separate root field;
        // clearing its tag and then calling setRootTag lets a later lookup by view find this
        // binding.
        this.infoMain.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x2 and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock is taken because invalidateAll may run on any thread while executeBindings
        // clears the same word.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // For example, 0x2 right after construction gives true, and 0 after executeBindings
            // gives false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.infoViewModel == variableId) {
            setInfoViewModel((cn.rongcloud.sealmeeting.ui.activity.info.InfoSetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInfoViewModel(@Nullable cn.rongcloud.sealmeeting.ui.activity.info.InfoSetViewModel InfoViewModel) {
        this.mInfoViewModel = InfoViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions are bound in this layout; only the dirty flags are cleared.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with every bit set; the constructor overwrites it through invalidateAll before any
     * binding pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
