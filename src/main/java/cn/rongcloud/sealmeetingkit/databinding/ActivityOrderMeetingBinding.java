/*
 * Holds typed references to the fourteen views of the activity_order_meeting layout and two
 * bindable variables, the order view model and the order event value. It also provides static
 * entry points that inflate or bind that layout. The overloads without a component fetch
 * DataBindingUtil's default component and delegate to the deprecated overloads. Those call into
 * ViewDataBinding with R.layout.activity_order_meeting and cast the result. A concrete subclass
 * implements the two setters and decides what they rebind.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.Bindable;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.order.OrderMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton;
import cn.rongcloud.sealmeetingkit.R;

public abstract class ActivityOrderMeetingBinding extends ViewDataBinding {
  @NonNull
  public final NestedScrollView meetingNestedScrollCreatePinReceipt;

  @NonNull
  public final TextView meetingPinTvReceipt;

  @NonNull
  public final TextView meetingPinTvReceiptNumberOne;

  @NonNull
  public final RecyclerView meetingRecyclerCreatePinReceipt;

  @NonNull
  public final TextView orderChooseStartTime;

  @NonNull
  public final Button orderMeetingBt;

  @NonNull
  public final EditText orderMeetingEditPwd;

  /**
   * Typed as a plain View, so callers that need a specific widget must cast it themselves.
   */
  @NonNull
  public final View orderMeetingEditView;

  @NonNull
  public final ListItemSwitchButton orderMeetingLive;

  @NonNull
  public final ListItemSwitchButton orderMeetingPassword;

  @NonNull
  public final EditText orderMeetingTitle;

  @NonNull
  public final TextView orderSustainTime;

  @NonNull
  public final CustomTitleBar orderTitleBar;

  @NonNull
  public final RelativeLayout rlMeetingPinReceipt;

  /**
   * Null until a subclass setter assigns it. The getter below returns it as is.
   */
  @Bindable
  protected OrderMeetingViewModel mOrderMeetingViewModel;

  /**
   * Also set only through the abstract setter. getEventOrder returns null until then.
   */
  @Bindable
  protected OrderMeetingActivity.OrderEventValue mEventOrder;

  /**
   * The views must arrive in exactly this order. Several arguments share a type, such as the
   * TextViews and EditTexts, so swapping two of them in a subclass compiles but binds the wrong
   * views.
   */
  protected ActivityOrderMeetingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NestedScrollView meetingNestedScrollCreatePinReceipt, TextView meetingPinTvReceipt,
      TextView meetingPinTvReceiptNumberOne, RecyclerView meetingRecyclerCreatePinReceipt,
      TextView orderChooseStartTime, Button orderMeetingBt, EditText orderMeetingEditPwd,
      View orderMeetingEditView, ListItemSwitchButton orderMeetingLive,
      ListItemSwitchButton orderMeetingPassword, EditText orderMeetingTitle,
      TextView orderSustainTime, CustomTitleBar orderTitleBar, RelativeLayout rlMeetingPinReceipt) {
    // Forwards the tracked-observable count to ViewDataBinding before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.meetingNestedScrollCreatePinReceipt = meetingNestedScrollCreatePinReceipt;
    this.meetingPinTvReceipt = meetingPinTvReceipt;
    this.meetingPinTvReceiptNumberOne = meetingPinTvReceiptNumberOne;
    this.meetingRecyclerCreatePinReceipt = meetingRecyclerCreatePinReceipt;
    this.orderChooseStartTime = orderChooseStartTime;
    this.orderMeetingBt = orderMeetingBt;
    this.orderMeetingEditPwd = orderMeetingEditPwd;
    this.orderMeetingEditView = orderMeetingEditView;
    this.orderMeetingLive = orderMeetingLive;
    this.orderMeetingPassword = orderMeetingPassword;
    this.orderMeetingTitle = orderMeetingTitle;
    this.orderSustainTime = orderSustainTime;
    this.orderTitleBar = orderTitleBar;
    this.rlMeetingPinReceipt = rlMeetingPinReceipt;
  }

  /**
   * Abstract; the subclass decides whether a new value marks the binding dirty or requests a
   * rebind.
   */
  public abstract void setOrderMeetingViewModel(@Nullable OrderMeetingViewModel orderMeetingViewModel);

  @Nullable
  public OrderMeetingViewModel getOrderMeetingViewModel() {
    return mOrderMeetingViewModel;
  }

  public abstract void setEventOrder(@Nullable OrderMeetingActivity.OrderEventValue eventOrder);

  @Nullable
  public OrderMeetingActivity.OrderEventValue getEventOrder() {
    return mEventOrder;
  }

  @NonNull
  public static ActivityOrderMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component comes from DataBindingUtil, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityOrderMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast throws ClassCastException if the binding created for this layout is not an
    // ActivityOrderMeetingBinding.
    return (ActivityOrderMeetingBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_order_meeting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOrderMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityOrderMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the returned root has no parent, so the caller
    // must attach it.
    return (ActivityOrderMeetingBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_order_meeting, null, false, component);
  }

  public static ActivityOrderMeetingBinding bind(@NonNull View view) {
    // Delegates with the default component, as the inflate overloads do.
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOrderMeetingBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view hierarchy that is already inflated; the view passed in must be the root of
    // activity_order_meeting.
    return (ActivityOrderMeetingBinding)bind(component, view, R.layout.activity_order_meeting);
  }
}
