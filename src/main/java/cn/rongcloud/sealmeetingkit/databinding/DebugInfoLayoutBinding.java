/*
 * Declares typed handles for the views of debug_info_layout: a root LinearLayout, three text views
 * and a ListView. It also declares static factories that produce a binding for that layout. Both
 * inflate overloads and bind go through the default DataBindingComponent and cast the runtime's
 * result to this type. The concrete subclass fills the final fields once, in its constructor, from
 * the mapped view array.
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
 * Binding of debug_info_layout: the views it names.
 */
public abstract class DebugInfoLayoutBinding extends ViewDataBinding {
  /**
   * Holds the root view, slot 0 of the mapped array.
   */
  @NonNull
  public final android.widget.LinearLayout debugInfo;

  @NonNull
  public final android.widget.TextView debugInfoBitrateRcv;

  @NonNull
  public final android.widget.TextView debugInfoBitrateSend;

  @NonNull
  public final android.widget.ListView debugInfoList;

  @NonNull
  public final android.widget.TextView debugInfoRttSend;

  /**
   * Assigns each handle exactly once; the fields are final, so they never point to other views for
   * the life of the binding.
   */
  protected DebugInfoLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout debugInfo,
      android.widget.TextView debugInfoBitrateRcv,
      android.widget.TextView debugInfoBitrateSend,
      android.widget.ListView debugInfoList,
      android.widget.TextView debugInfoRttSend) {
    super(_bindingComponent, _root, _localFieldCount);
    this.debugInfo = debugInfo;
    this.debugInfoBitrateRcv = debugInfoBitrateRcv;
    this.debugInfoBitrateSend = debugInfoBitrateSend;
    this.debugInfoList = debugInfoList;
    this.debugInfoRttSend = debugInfoRttSend;
  }

  /**
   * Inflates under the given parent. When attachToRoot is false, the parent only supplies layout
   * parameters and the caller adds the root view.
   */
  @NonNull
  public static DebugInfoLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return (DebugInfoLayoutBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.debug_info_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the caller must add the returned root to a hierarchy itself.
   */
  @NonNull
  public static DebugInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Returns the binding for a view already inflated from debug_info_layout, built with the default
   * component.
   */
  public static DebugInfoLayoutBinding bind(@NonNull View view) {
    return (DebugInfoLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, cn.rongcloud.sealmeetingkit.R.layout.debug_info_layout);
  }
}
