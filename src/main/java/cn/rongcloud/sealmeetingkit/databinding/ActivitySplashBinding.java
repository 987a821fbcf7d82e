/*
 * Binding for activity_splash with no named views and no variables: it holds only the root, and
 * its static methods inflate the layout or bind an existing view through the default component.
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
 * Binding of activity_splash: the views it names.
 */
public abstract class ActivitySplashBinding extends ViewDataBinding {

  protected ActivitySplashBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    // _localFieldCount is passed through untouched; no view fields are kept.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return (ActivitySplashBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.activity_splash, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and attachToRoot false give a detached root for the caller to attach.
    return inflate(inflater, null, false);
  }

  public static ActivitySplashBinding bind(@NonNull View view) {
    // The view must be the root of an activity_splash layout for the cast to hold.
    return (ActivitySplashBinding) bind(DataBindingUtil.getDefaultComponent(), view, cn.rongcloud.sealmeetingkit.R.layout.activity_splash);
  }
}
