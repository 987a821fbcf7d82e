/*
 * Declares typed view references and two bindable variables for the activity_main2 layout, plus
 * static entry points that inflate or bind it. The overloads without a component fetch
 * DataBindingUtil's default component and delegate to the deprecated overloads. Those call into
 * ViewDataBinding with R.layout.activity_main2 and cast the result. A concrete subclass supplies
 * the setters.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.Bindable;

import cn.rongcloud.sealmeeting.ui.activity.main.MainActivity;
import cn.rongcloud.sealmeeting.ui.activity.main.MainViewModel;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeetingkit.R;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

public abstract class ActivityMain2Binding extends ViewDataBinding {
  @NonNull
  public final CustomTitleBar mainCustomBar;

  @NonNull
  public final ImageView mainNetLoading;

  @NonNull
  public final LinearLayout mainNetUnavalible;

  @NonNull
  public final XRecyclerView mainRecyclerView;

  @NonNull
  public final LinearLayout mainStart;

  /**
   * Written only through the subclass setters. The getters return the last value set, or null
   * before any set.
   */
  @Bindable
  protected MainViewModel mMainViewModel;

  @Bindable
  protected MainActivity.ClickEvent mClickEvent;

  /**
   * _localFieldCount is the number of observables the subclass tracks. The view arguments arrive
   * already cast from the subclass's slot array.
   */
  protected ActivityMain2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTitleBar mainCustomBar, ImageView mainNetLoading, LinearLayout mainNetUnavalible,
      XRecyclerView mainRecyclerView, LinearLayout mainStart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainCustomBar = mainCustomBar;
    this.mainNetLoading = mainNetLoading;
    this.mainNetUnavalible = mainNetUnavalible;
    this.mainRecyclerView = mainRecyclerView;
    this.mainStart = mainStart;
  }

  /**
   * Abstract, so each subclass decides whether a new value marks anything dirty or requests a
   * rebind.
   */
  public abstract void setMainViewModel(@Nullable MainViewModel mainViewModel);

  @Nullable
  public MainViewModel getMainViewModel() {
    return mMainViewModel;
  }

  public abstract void setClickEvent(@Nullable MainActivity.ClickEvent clickEvent);

  @Nullable
  public MainActivity.ClickEvent getClickEvent() {
    return mClickEvent;
  }

  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The cast throws ClassCastException if the binding created for this layout is not an
    // ActivityMain2Binding.
    return (ActivityMain2Binding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_main2, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, the returned root has no parent, so the caller
    // must attach it.
    return (ActivityMain2Binding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_main2, null, false, component);
  }

  public static ActivityMain2Binding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMain2Binding bind(@NonNull View view, @Nullable Object component) {
    // For a view hierarchy that is already inflated; the view passed in must be the root of
    // activity_main2.
    return (ActivityMain2Binding)bind(component, view, R.layout.activity_main2);
  }
}
