/*
 * Connects the item_member_manager layout to the data binding runtime. A static table maps each of
 * the eight view ids to a slot in a nine-slot array. mapBindings fills that array from the
 * inflated tree, and the private constructor casts each slot into the superclass field of the
 * matching type. The constructor then clears the root's binding tag, registers this binding on the
 * root and sets one dirty bit. executeBindings only clears that bit again, because nothing is
 * bound.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import cn.rongcloud.sealmeetingkit.BR;

/**
 * Binding of item_member_manager: the root is slot 0 and each named view its own slot; no expressions are
 * bound, so executeBindings only clears the dirty flags.
 */
public class ItemMemberManagerBindingImpl extends ItemMemberManagerBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots run 1 to 8 in layout order, e.g. head image 1, name 2, type 3, speak 4, camera 5,
        // set top 6, more 7, divider 8.
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.member_camera, 5);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.member_division, 8);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.member_head_img, 1);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.member_more, 7);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.member_name, 2);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.member_set_top, 6);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.member_speak, 4);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.member_type, 3);
    }

    public ItemMemberManagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: the root at 0 plus the eight ids above, whose highest index is 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ItemMemberManagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument picks its slot by index; for example, memberCamera is bindings[5] and
        // memberDivision is bindings[8]. A view in the layout whose type differs from the cast
        // fails here with a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.view.View) bindings[8]
            , (cn.rongcloud.sealmeeting.ui.widget.RoundImageView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        // Registers this binding on the root view, so bind on that view returns it.
        setRootTag(root);
        // Sets the dirty bit and schedules a rebind; until executeBindings runs,
        // hasPendingBindings returns true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The binding's own lock guards mDirtyFlags, so a rebind on another thread sees this
            // write.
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
        // Always false: this layout has no variable ids to accept.
        boolean variableSet = true;
        variableSet = false;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered with a local field count of zero, so nothing here asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits set before the constructor's invalidateAll; afterwards, only bit 0 or nothing.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
