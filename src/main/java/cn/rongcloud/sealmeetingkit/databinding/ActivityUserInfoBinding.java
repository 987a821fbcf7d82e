package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.i0;
import androidx.annotation.j0;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.c_2;

import cn.rongcloud.sealmeeting.ui.activity.info.InfoSetViewModel;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeeting.ui.widget.RoundImageView;

/**
 * Binding for the user-info screen; shared by the default and landscape implementations, so both
 * layouts must expose the same ids.
 */
public abstract class ActivityUserInfoBinding extends ViewDataBinding {
  @i0
  public final CustomTitleBar infoCustomTitle;

  @i0
  public final ImageView infoEditImg;

  @i0
  public final EditText infoEditName;

  @i0
  public final RoundImageView infoImg;

  @i0
  public final ImageView infoImgEdit;

  @i0
  public final RelativeLayout infoMain;

  @i0
  public final Button infoSubmit;

  @i0
  public final TextView infoTitle;

  @i0
  public final TextView infoVersion;

  /**
   * Only stored by the setter; the layout has no expressions reading it.
   */
  @c_2
  protected InfoSetViewModel mInfoViewModel;

  /**
   * Arguments are taken positionally; every subclass must pass views in this order to keep each
   * field the right widget type.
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

  public abstract void setInfoViewModel(@j0 InfoSetViewModel infoViewModel);

  @j0
  public InfoSetViewModel getInfoViewModel() {
    return mInfoViewModel;
  }

  /**
   * Uses the default binding component; attachToRoot true attaches the result to root.
   */
  @i0
  public static ActivityUserInfoBinding inflate(@i0 LayoutInflater inflater,
      @j0 ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.l_2.i());
  }

  @Deprecated
  @i0
  public static ActivityUserInfoBinding inflate(@i0 LayoutInflater inflater,
      @j0 ViewGroup root, boolean attachToRoot, @j0 Object component) {
    return (ActivityUserInfoBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.activity_user_info, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent container, so its layout params are not applied.
   */
  @i0
  public static ActivityUserInfoBinding inflate(@i0 LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.l_2.i());
  }

  @Deprecated
  @i0
  public static ActivityUserInfoBinding inflate(@i0 LayoutInflater inflater,
      @j0 Object component) {
    return (ActivityUserInfoBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.activity_user_info, null, false, component);
  }

  /**
   * The cast assumes the view is the root of activity_user_info; a different layout fails at the
   * cast.
   */
  public static ActivityUserInfoBinding bind(@i0 View view) {
    return bind(view, androidx.databinding.l_2.i());
  }

  @Deprecated
  public static ActivityUserInfoBinding bind(@i0 View view, @j0 Object component) {
    return (ActivityUserInfoBinding)bind(component, view, cn.rongcloud.sealmeetingkit.R.layout.activity_user_info);
  }
}
