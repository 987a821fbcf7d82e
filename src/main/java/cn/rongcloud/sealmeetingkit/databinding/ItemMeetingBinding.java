/*
 * Gives item_meeting a binding type with no view fields and no variables. It also provides static
 * factories that inflate the layout or bind an existing view through the default
 * DataBindingComponent. Every factory casts the runtime's result to this type.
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
 * Binding of item_meeting: the views it names.
 */
public abstract class ItemMeetingBinding extends ViewDataBinding {

  /**
   * Passes everything straight to ViewDataBinding; the subclass supplies the local field count.
   */
  protected ItemMeetingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemMeetingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The attach flag decides whether the inflated root is added to the parent or only sized by
    // it.
    return (ItemMeetingBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.item_meeting, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless, unattached inflation; the caller adds the returned root to a hierarchy.
    return inflate(inflater, null, false);
  }

  public static ItemMeetingBinding bind(@NonNull View view) {
    return (ItemMeetingBinding) bind(DataBindingUtil.getDefaultComponent(), view, cn.rongcloud.sealmeetingkit.R.layout.item_meeting);
  }
}
