/*
 * Abstract typed handle for the activity_info layout with no named views and no variables. The
 * static helpers inflate the layout or attach to an existing view through the default binding
 * component, and the concrete subclass does the actual slot mapping.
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
 * Binding of activity_info: the views it names.
 */
public abstract class ActivityInfoBinding extends ViewDataBinding {

  protected ActivityInfoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false the parent only supplies layout parameters.
    return (ActivityInfoBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.activity_info, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give a detached view that the caller must add itself.
    return inflate(inflater, null, false);
  }

  public static ActivityInfoBinding bind(@NonNull View view) {
    return (ActivityInfoBinding) bind(DataBindingUtil.getDefaultComponent(), view, cn.rongcloud.sealmeetingkit.R.layout.activity_info);
  }
}
