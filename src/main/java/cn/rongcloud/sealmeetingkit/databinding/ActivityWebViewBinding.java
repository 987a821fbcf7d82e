package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.i0;
import androidx.annotation.j0;
import androidx.databinding.ViewDataBinding;

import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;

/**
 * Binding for the web-view screen; it declares no variables, only the two view fields.
 */
public abstract class ActivityWebViewBinding extends ViewDataBinding {
  @i0
  public final WebView webView;

  @i0
  public final CustomTitleBar webViewTitle;

  /**
   * Views are passed positionally, web view first, then the title bar.
   */
  protected ActivityWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView webView, CustomTitleBar webViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
    this.webViewTitle = webViewTitle;
  }

  /**
   * Uses the default binding component; attachToRoot true adds the result to root.
   */
  @i0
  public static ActivityWebViewBinding inflate(@i0 LayoutInflater inflater,
      @j0 ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.l_2.i());
  }

  @Deprecated
  @i0
  public static ActivityWebViewBinding inflate(@i0 LayoutInflater inflater,
      @j0 ViewGroup root, boolean attachToRoot, @j0 Object component) {
    return (ActivityWebViewBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.activity_web_view, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so container layout params are not applied.
   */
  @i0
  public static ActivityWebViewBinding inflate(@i0 LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.l_2.i());
  }

  @Deprecated
  @i0
  public static ActivityWebViewBinding inflate(@i0 LayoutInflater inflater,
      @j0 Object component) {
    return (ActivityWebViewBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.activity_web_view, null, false, component);
  }

  /**
   * The cast assumes the view is the root of activity_web_view.
   */
  public static ActivityWebViewBinding bind(@i0 View view) {
    return bind(view, androidx.databinding.l_2.i());
  }

  @Deprecated
  public static ActivityWebViewBinding bind(@i0 View view, @j0 Object component) {
    return (ActivityWebViewBinding)bind(component, view, cn.rongcloud.sealmeetingkit.R.layout.activity_web_view);
  }
}
