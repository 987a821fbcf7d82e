/*
 * Holds a second concrete ActivityUserInfoBinding. Its slot mapping, nine-slot array and flag
 * handling match ActivityUserInfoBindingImpl exactly. The constructor collects the root and eight
 * id-bearing views through mapBindings, casts them into the parent's fields, and marks the binding
 * dirty. The binding's only state is the mDirtyFlags word, set by invalidateAll and cleared by
 * executeBindings, because no expression is bound and setInfoViewModel only stores its argument.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeetingkit.BR;

public class ActivityUserInfoBindingLandImpl extends ActivityUserInfoBinding {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each id maps to the same slot as in ActivityUserInfoBindingImpl, so a layout holding the
     * same ids fills the same fields; slot 0 is the root.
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

    public ActivityUserInfoBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 9 is the root slot plus the eight mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivityUserInfoBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's parameter order: infoImg comes from slot 2, infoVersion from
        // slot 8 and infoMain from slot 0.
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
        // Clears the root's tag through infoMain; setRootTag then attaches this binding to the
        // root so a later lookup by view can find it.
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
            // For example, 0x2 after construction gives true, and 0 after executeBindings gives
            // false.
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
