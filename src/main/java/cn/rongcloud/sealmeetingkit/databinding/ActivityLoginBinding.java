/*
 * Holds typed references to the eleven named views of the activity_login layout and to the login
 * view model variable, and offers static entry points that inflate the layout or bind a view that
 * is already inflated. A concrete subclass passes every view in through the protected constructor
 * and implements setLoginViewModel, which writes the protected mLoginViewModel field that
 * getLoginViewModel reads back. Both inflate and bind go through DataBindingUtil's default binding
 * component, so a component installed there globally also applies to this layout.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of activity_login: the views it names and the variables it holds.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView loginAgreeContent;

  @NonNull
  public final android.widget.TextView loginAgreement;

  @NonNull
  public final android.widget.ImageView loginAppNameImg;

  @NonNull
  public final android.widget.LinearLayout loginBottomTv;

  @NonNull
  public final android.widget.Button loginButton;

  @NonNull
  public final android.widget.EditText loginCode;

  @NonNull
  public final android.widget.LinearLayout loginCodeLin;

  @NonNull
  public final android.widget.TextView loginGetCode;

  @NonNull
  public final android.widget.ImageView loginImg;

  @NonNull
  public final android.widget.EditText loginMobile;

  @NonNull
  public final android.widget.TextView loginVersion;

  /**
   * Stays null until a subclass setter stores a view model, and that null is what
   * getLoginViewModel then returns.
   */
  @Bindable
  protected cn.rongcloud.sealmeeting.ui.activity.login.LoginViewModel mLoginViewModel;

  /**
   * The subclass's setVariable sends BR.loginViewModel here, so setting the variable by id and
   * calling this method end in the same field.
   */
  public abstract void setLoginViewModel(@Nullable cn.rongcloud.sealmeeting.ui.activity.login.LoginViewModel loginViewModel);

  @Nullable
  public cn.rongcloud.sealmeeting.ui.activity.login.LoginViewModel getLoginViewModel() {
    return mLoginViewModel;
  }

  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView loginAgreeContent,
      android.widget.TextView loginAgreement,
      android.widget.ImageView loginAppNameImg,
      android.widget.LinearLayout loginBottomTv,
      android.widget.Button loginButton,
      android.widget.EditText loginCode,
      android.widget.LinearLayout loginCodeLin,
      android.widget.TextView loginGetCode,
      android.widget.ImageView loginImg,
      android.widget.EditText loginMobile,
      android.widget.TextView loginVersion) {
    // _localFieldCount tells the base class how many observable fields to track; the
    // implementation in this document passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.loginAgreeContent = loginAgreeContent;
    this.loginAgreement = loginAgreement;
    this.loginAppNameImg = loginAppNameImg;
    this.loginBottomTv = loginBottomTv;
    this.loginButton = loginButton;
    this.loginCode = loginCode;
    this.loginCodeLin = loginCodeLin;
    this.loginGetCode = loginGetCode;
    this.loginImg = loginImg;
    this.loginMobile = loginMobile;
    this.loginVersion = loginVersion;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root and attachToRoot are passed on unchanged, and the cast holds because the layout id
    // names this layout's binding.
    return (ActivityLoginBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.activity_login, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the returned root is detached, so the caller must
    // add getRoot() to a parent or window itself.
    return inflate(inflater, null, false);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_login layout; the layout id tells the
    // lookup which layout's binding to build for it.
    return (ActivityLoginBinding) bind(DataBindingUtil.getDefaultComponent(), view, cn.rongcloud.sealmeetingkit.R.layout.activity_login);
  }
}
