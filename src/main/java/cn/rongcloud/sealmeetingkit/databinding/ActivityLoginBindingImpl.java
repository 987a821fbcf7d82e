/*
 * Puts the login layout's views into numbered slots, keeps one dirty-flag word under the object's
 * lock, and handles a single user action: a tap on loginGetCode. The constructor maps the views,
 * clears their tags, stores itself on the root and calls invalidateAll. That call raises the flag
 * that makes the next executeBindings attach mCallback1 to loginGetCode. A tap then runs
 * _internalCallbackOnClick, which reads the current view model and its mobile LiveData and passes
 * the value to sendCode. Setting the view model raises a flag and asks for a rebind, but that
 * rebind attaches nothing new.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeeting.ui.activity.login.LoginViewModel;
import cn.rongcloud.sealmeetingkit.BR;
import cn.rongcloud.sealmeetingkit.R;

/**
 * Binds the landscape login layout; only the get-code view has a click listener, and no other view
 * receives a binding expression.
 */
public class ActivityLoginBindingImpl extends ActivityLoginBinding implements cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener.Listener {

    /**
     * The layout has no included sub-layouts, so mapBindings creates no sub-bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * mapBindings consults this table while it walks the view tree; each listed id puts its view
     * at the given index of the array it returns.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each value is the slot index of that view in the array from mapBindings; slots 0 and 1
        // are the tagged root and the get-code text.
        sViewsWithIds.put(R.id.login_img, 2);
        sViewsWithIds.put(R.id.login_appNameImg, 3);
        sViewsWithIds.put(R.id.login_mobile, 4);
        sViewsWithIds.put(R.id.login_codeLin, 5);
        sViewsWithIds.put(R.id.login_code, 6);
        sViewsWithIds.put(R.id.login_button, 7);
        sViewsWithIds.put(R.id.login_bottom_tv, 8);
        sViewsWithIds.put(R.id.login_agree_content, 9);
        sViewsWithIds.put(R.id.login_agreement, 10);
        sViewsWithIds.put(R.id.login_version, 11);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;

    public ActivityLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the slot count: indexes 0 through 11, matching the highest index put into
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 passed here is the number of observable local fields; none are watched, so
        // onFieldChange never has work to do.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.Button) bindings[7]
            , (android.widget.EditText) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[11]
            );
        // Clearing the binding tags marks these views as already claimed by this binding.
        this.loginGetCode.setTag(null);
        // The cast requires the layout root to be a RelativeLayout; a root of any other type
        // throws ClassCastException here.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so that it can be looked up again from that view.
        setRootTag(root);
        // listeners
        mCallback1 = new cn.rongcloud.sealmeetingkit.generated.callback.OnClickListener(this, 1);
        // Forces a first rebind so the click listener is attached before any view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: the one-time listener flag replaces any pending bits,
                // including the view-model bit.
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings instead of running it now, so hasPendingBindings reports true
        // until that pass has run.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still due; the lock is the one that invalidateAll,
            // setLoginViewModel and executeBindings use when they change the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Starts true and is cleared only when the id matches no variable of this layout.
        boolean variableSet = true;
        // Any other variable id returns false, so the caller knows the layout does not use it.
        if (BR.loginViewModel == variableId) {
            setLoginViewModel((LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoginViewModel(@Nullable LoginViewModel LoginViewModel) {
        // _internalCallbackOnClick reads this field on every tap, so a view model set after the
        // listener was attached is still the one a tap uses.
        this.mLoginViewModel = LoginViewModel;
        synchronized(this) {
            // Flag 0 is raised, but executeBindings only reads flag 1, so a new view model changes
            // no view.
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding's loginViewModel property are told of the change; a null view
        // model is announced in the same way.
        notifyPropertyChanged(BR.loginViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no outside change can dirty this binding, and
        // returning false asks for no rebind.
        return false;
    }

    /**
     * sourceId is not checked because mCallback1, created with id 1, is the only callback sent
     * here, and the tapped view is unused; for example, if the LiveData holds a value v, a tap
     * calls sendCode(v).
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // loginViewModel
        LoginViewModel loginViewModel = mLoginViewModel;
        // loginViewModel != null
        boolean loginViewModelJavaLangObjectNull = false;



        // The view model and its LiveData are read at click time; a null at either step makes the
        // click a no-op.
        loginViewModelJavaLangObjectNull = (loginViewModel) != (null);
        if (loginViewModelJavaLangObjectNull) {

            // loginViewModel.getLoginMobileLiveData() != null
            boolean loginViewModelGetLoginMobileLiveDataJavaLangObjectNull = false;
            // loginViewModel.getLoginMobileLiveData()
            androidx.lifecycle.LiveData<java.lang.String> loginViewModelGetLoginMobileLiveData = null;


            // The LiveData is fetched on every tap rather than kept in a field.
            loginViewModelGetLoginMobileLiveData = loginViewModel.getLoginMobileLiveData();

            loginViewModelGetLoginMobileLiveDataJavaLangObjectNull = (loginViewModelGetLoginMobileLiveData) != (null);
            if (loginViewModelGetLoginMobileLiveDataJavaLangObjectNull) {









                // The value may still be null if nothing has been posted to the LiveData yet; it
                // is passed on unchanged.
                loginViewModel.sendCode(loginViewModelGetLoginMobileLiveData.getValue());
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock keeps any flag raised while the views are
        // being updated for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only true after invalidateAll, so the listener is set once rather than on every rebind.
        if ((dirtyFlags & 0x2L) != 0) {

            // Reuses the one listener object built in the constructor; after another invalidateAll
            // the same listener is set again, so it is never doubled.
            this.loginGetCode.setOnClickListener(mCallback1);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loginViewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
