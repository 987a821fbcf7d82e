/*
 * Provides the item_meeting_title binding type, which carries no view handles and no variables.
 * Static factories inflate the layout, with or without a parent, or bind a view already inflated
 * from it. All of them use the default DataBindingComponent and cast the runtime's result to this
 * type.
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
 * Binding of item_meeting_title: the views it names.
 */
public abstract class ItemMeetingTitleBinding extends ViewDataBinding {

  /**
   * Only forwards to ViewDataBinding; the subclass chooses the local field count, zero here.
   */
  protected ItemMeetingTitleBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ItemMeetingTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // When attachToRoot is true, the parent receives the inflated root. Otherwise the parent only
    // gives it layout parameters.
    return (ItemMeetingTitleBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.item_meeting_title, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemMeetingTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so adding the root to a hierarchy is the caller's job.
    return inflate(inflater, null, false);
  }

  public static ItemMeetingTitleBinding bind(@NonNull View view) {
    // Finds or builds the binding for an existing item_meeting_title view.
    return (ItemMeetingTitleBinding) bind(DataBindingUtil.getDefaultComponent(), view, cn.rongcloud.sealmeetingkit.R.layout.item_meeting_title);
  }
}
