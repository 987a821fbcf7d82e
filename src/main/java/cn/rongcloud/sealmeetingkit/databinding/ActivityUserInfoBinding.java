/*
 * Exposes the nine views of the activity_user_info layout as typed, non-null fields, including its
 * root RelativeLayout as infoMain, and holds one data-binding variable of type InfoSetViewModel.
 * The static inflate and bind methods pass this layout's resource id to ViewDataBinding, which
 * builds a concrete subclass. That subclass's constructor hands the located views to the protected
 * constructor here. The variable setter is abstract, so the concrete class decides what storing a
 * value does.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.Bindable;

import cn.rongcloud.sealmeeting.ui.activity.info.InfoSetViewModel;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeeting.ui.widget.RoundImageView;

public abstract class ActivityUserInfoBinding extends ViewDataBinding {
  @NonNull
  public final CustomTitleBar infoCustomTitle;

  @NonNull
  public final ImageView infoEditImg;

  @NonNull
  public final EditText infoEditName;

  @NonNull
  public final RoundImageView infoImg;

  @NonNull
  public final ImageView infoImgEdit;

  /**
   * Both concrete classes fill this from slot 0 of their bindings array, which holds the layout's
   * root view rather than a child with an id.
   */
  @NonNull
  public final RelativeLayout infoMain;

  @NonNull
  public final Button infoSubmit;

  @NonNull
  public final TextView infoTitle;

  @NonNull
  public final TextView infoVersion;

  /**
   * Stays null until setInfoViewModel, called directly or through setVariable with its BR id,
   * stores a value.
   */
  @Bindable
  protected InfoSetViewModel mInfoViewModel;

  /**
   * The parameters come in a fixed order that the concrete classes must follow when casting their
   * slots; _localFieldCount tells ViewDataBinding how many observable fields will be tracked.
   */
  protected ActivityUserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTitleBar infoCustomTitle, ImageView infoEditImg, EditText infoEditName,
      RoundImageView infoImg, ImageView infoImgEdit, RelativeLayout infoMain, Button infoSubmit,
      TextView infoTitle, TextView infoVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.infoCustomTitle = infoCustomTitle;
    this.infoEditImg = infoEditImg;
    this.infoEditName = infoEditName;
    this.infoImg = infoImg;
    this.infoImgEdit = infoImgEdit;
    this.infoMain = infoMain;
    this.infoSubmit = infoSubmit;
    this.infoTitle = infoTitle;
    this.infoVersion = infoVersion;
  }

  public abstract void setInfoViewModel(@Nullable InfoSetViewModel infoViewModel);

  @Nullable
  public InfoSetViewModel getInfoViewModel() {
    return mInfoViewModel;
  }

  /**
   * Uses the default component from DataBindingUtil; with attachToRoot true the tree is added to
   * root, with false root only supplies layout parameters.
   */
  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts whatever inflateInternal returns for activity_user_info, so every binding class
   * registered for that layout must extend this one.
   */
  @Deprecated
  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityUserInfoBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.activity_user_info, root, attachToRoot, component);
  }

  /**
   * Inflates detached with no parent, so the caller must add the returned root view to a container
   * itself.
   */
  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityUserInfoBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.activity_user_info, null, false, component);
  }

  /**
   * Uses the default component and the same layout resource id as the inflate methods.
   */
  public static ActivityUserInfoBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUserInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityUserInfoBinding)bind(component, view, cn.rongcloud.sealmeetingkit.R.layout.activity_user_info);
  }
}
