/*
 * Exposes the views of the activity_detail layout as typed final fields and holds two bindable
 * view models, a DetailViewModel and a StartMeetingViewModel, for the meeting detail screen. The
 * static inflate and bind overloads create or attach an instance. The overloads without a
 * component pass DataBindingUtil's default component to the ones that take it, and those give
 * ViewDataBinding the activity_detail layout id. The setters are abstract, so a concrete subclass
 * decides how storing a model affects rebinding; the getters only read back the protected fields.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.sealmeeting.ui.activity.detail.DetailViewModel;
import cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeetingkit.R;

/**
 * All twelve view fields are final and set once by the protected constructor, so adding a view to
 * the layout needs a matching field, constructor parameter and assignment.
 */
public abstract class ActivityDetailBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout detailBt;

  @NonNull
  public final Button detailBtDelete;

  @NonNull
  public final Button detailBtJoin;

  @NonNull
  public final Button detailBtShare;

  @NonNull
  public final CustomTitleBar detailCustomBar;

  /**
   * A RelativeLayout container, kept separate from the detailMeetingPassword text view.
   */
  @NonNull
  public final RelativeLayout detailLinPwd;

  @NonNull
  public final TextView detailMeetingCode;

  @NonNull
  public final TextView detailMeetingPassword;

  @NonNull
  public final RecyclerView detailMeetingRecycler;

  @NonNull
  public final TextView detailMeetingTime;

  @NonNull
  public final TextView detailMeetingTitle;

  @NonNull
  public final TextView detailSendUser;

  /**
   * The two variables are independent; each may be null and is returned as stored by its getter.
   */
  @Bindable
  protected DetailViewModel mDetailViewModel;

  @Bindable
  protected StartMeetingViewModel mStartMeetingViewModel;

  /**
   * Parameters follow the alphabetical field order, which a subclass must match when it passes the
   * located views.
   */
  protected ActivityDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout detailBt, Button detailBtDelete, Button detailBtJoin, Button detailBtShare,
      CustomTitleBar detailCustomBar, RelativeLayout detailLinPwd, TextView detailMeetingCode,
      TextView detailMeetingPassword, RecyclerView detailMeetingRecycler,
      TextView detailMeetingTime, TextView detailMeetingTitle, TextView detailSendUser) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailBt = detailBt;
    this.detailBtDelete = detailBtDelete;
    this.detailBtJoin = detailBtJoin;
    this.detailBtShare = detailBtShare;
    this.detailCustomBar = detailCustomBar;
    this.detailLinPwd = detailLinPwd;
    this.detailMeetingCode = detailMeetingCode;
    this.detailMeetingPassword = detailMeetingPassword;
    this.detailMeetingRecycler = detailMeetingRecycler;
    this.detailMeetingTime = detailMeetingTime;
    this.detailMeetingTitle = detailMeetingTitle;
    this.detailSendUser = detailSendUser;
  }

  /**
   * Abstract, so whether setting the model marks anything dirty or schedules a rebind is left to
   * the subclass.
   */
  public abstract void setDetailViewModel(@Nullable DetailViewModel detailViewModel);

  @Nullable
  public DetailViewModel getDetailViewModel() {
    return mDetailViewModel;
  }

  public abstract void setStartMeetingViewModel(@Nullable StartMeetingViewModel startMeetingViewModel);

  @Nullable
  public StartMeetingViewModel getStartMeetingViewModel() {
    return mStartMeetingViewModel;
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates into root, attaching when attachToRoot is true, with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and a false attachToRoot mean the caller adds the returned root view itself.
    return ViewDataBinding.<ActivityDetailBinding>inflateInternal(inflater, R.layout.activity_detail, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDetailBinding>inflateInternal(inflater, R.layout.activity_detail, root, attachToRoot, component);
  }

  /**
   * Wraps an existing activity_detail root view instead of inflating a new one.
   */
  public static ActivityDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use the other bind methods for your specific use case.
   */
  @Deprecated
  public static ActivityDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of activity_detail; the layout id is what selects this
    // binding class.
    return (ActivityDetailBinding)bind(component, view, R.layout.activity_detail);
  }
}
