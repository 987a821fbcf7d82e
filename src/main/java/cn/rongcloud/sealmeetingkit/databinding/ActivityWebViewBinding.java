/*
 * Exposes the two views of the activity_web_view layout, a WebView and a CustomTitleBar, as
 * non-null fields, with no data-binding variables. The static inflate and bind methods pass this
 * layout's resource id to ViewDataBinding, which creates the concrete subclass; that subclass
 * supplies both views through the protected constructor.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;

public abstract class ActivityWebViewBinding extends ViewDataBinding {
  @NonNull
  public final WebView webView;

  @NonNull
  public final CustomTitleBar webViewTitle;

  /**
   * The concrete class passes the WebView first and the title bar second, whatever their slot
   * numbers are.
   */
  protected ActivityWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView webView, CustomTitleBar webViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
    this.webViewTitle = webViewTitle;
  }

  /**
   * Uses the default component; with attachToRoot true the tree is added to root, with false root
   * only supplies layout parameters.
   */
  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the result of inflateInternal, so the binding registered for activity_web_view must
   * extend this class.
   */
  @Deprecated
  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityWebViewBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.activity_web_view, root, attachToRoot, component);
  }

  /**
   * Inflates detached with no parent, so the caller must add the returned root view to a
   * container.
   */
  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityWebViewBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.activity_web_view, null, false, component);
  }

  /**
   * Uses the default component and the same layout resource id as the inflate methods.
   */
  public static ActivityWebViewBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWebViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityWebViewBinding)bind(component, view, cn.rongcloud.sealmeetingkit.R.layout.activity_web_view);
  }
}
