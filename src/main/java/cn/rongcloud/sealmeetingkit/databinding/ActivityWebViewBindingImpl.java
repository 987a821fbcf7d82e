/*
 * Holds the concrete binding for activity_web_view. The constructor has mapBindings place the root
 * LinearLayout and the two id-bearing views into a three-slot array, then casts the slots into the
 * parent's fields. With no variables and no bound expressions, the binding's only state is the
 * mDirtyFlags word, which invalidateAll sets and executeBindings clears.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityWebViewBindingImpl extends ActivityWebViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, so the title bar takes slot 1 and the WebView slot 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.webView_title, 1);
        sViewsWithIds.put(cn.rongcloud.sealmeetingkit.R.id.webView, 2);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityWebViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 3 is the root plus the two mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityWebViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent expects the WebView first, so slot 2 is passed before slot 1.
        super(bindingComponent, root, 0
            , (android.webkit.WebView) bindings[2]
            , (cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag, then setRootTag attaches this binding to the root so a later
        // lookup by view can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x1 and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock is taken because invalidateAll may run on any thread while executeBindings
        // clears the same word.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // For example, 0x1 after construction gives true, and 0 after executeBindings gives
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
            return variableSet;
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
     * Starts with every bit set until the constructor's invalidateAll call overwrites it.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
