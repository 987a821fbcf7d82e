/*
 * Holds typed references to the four views of R.layout.custom_title_bar (an ImageView, a
 * RoundImageView and two TextViews) and provides static factories that inflate or bind that layout
 * through ViewDataBinding. It declares no bindable variables, so callers set text, images and
 * click handlers on the views directly. Factories called without a binding component use
 * DataBindingUtil.getDefaultComponent().
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import cn.rongcloud.sealmeeting.ui.widget.RoundImageView;
import cn.rongcloud.sealmeetingkit.R;

public abstract class CustomTitleBarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView titleImgBack;

  @NonNull
  public final RoundImageView titleImgRight;

  @NonNull
  public final TextView titleTvCenterText;

  @NonNull
  public final TextView titleTvRightText;

  /**
   * Each field is assigned once here from a view the concrete subclass resolves, and is never
   * reassigned.
   */
  protected CustomTitleBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView titleImgBack, RoundImageView titleImgRight, TextView titleTvCenterText,
      TextView titleTvRightText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleImgBack = titleImgBack;
    this.titleImgRight = titleImgRight;
    this.titleTvCenterText = titleTvCenterText;
    this.titleTvRightText = titleTvRightText;
  }

  @NonNull
  public static CustomTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes a null parent and attachToRoot false, so the returned root is detached and the caller
    // must add it to a view tree.
    return ViewDataBinding.<CustomTitleBarBinding>inflateInternal(inflater, R.layout.custom_title_bar, null, false, bindingComponent);
  }

  @NonNull
  public static CustomTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CustomTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Passes root and attachToRoot straight to the inflation. A non-null root supplies layout
    // params even when attachToRoot is false.
    return ViewDataBinding.<CustomTitleBarBinding>inflateInternal(inflater, R.layout.custom_title_bar, root, attachToRoot, bindingComponent);
  }

  public static CustomTitleBarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomTitleBarBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // The cast assumes the view was inflated from R.layout.custom_title_bar. A view from any other
    // layout will not give a CustomTitleBarBinding.
    return (CustomTitleBarBinding)bind(bindingComponent, view, R.layout.custom_title_bar);
  }
}
