/*
 * Exposes the views of the activity_start_meeting layout as typed, non-null fields and holds two
 * data-binding variables, a StartMeetingViewModel and a StartMeetingActivity.MeetingValue. Callers
 * get an instance from one of the static inflate or bind methods, each of which passes this
 * layout's resource id to ViewDataBinding; ViewDataBinding creates the concrete subclass, and that
 * subclass fills the view fields through the protected constructor. The variable setters are
 * abstract, so the concrete class decides what storing a value does, while the getters only read
 * the protected fields back.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.Bindable;

import cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.start.StartMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar;
import cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton;

public abstract class ActivityStartMeetingBinding extends ViewDataBinding {
  @NonNull
  public final ListItemSwitchButton startMeetingAudio;

  @NonNull
  public final EditText startMeetingCode;

  @NonNull
  public final Button startMeetingJoin;

  @NonNull
  public final EditText startMeetingName;

  @NonNull
  public final ListItemSwitchButton startMeetingUseSelfCode;

  @NonNull
  public final ListItemSwitchButton startMeetingVideo;

  @NonNull
  public final CustomTitleBar startTitleBar;

  /**
   * Stays null until setStartMeetingViewModel, called directly or through setVariable with its BR
   * id, stores a value.
   */
  @Bindable
  protected StartMeetingViewModel mStartMeetingViewModel;

  /**
   * Stays null until setMeetingValue, called directly or through setVariable with its BR id,
   * stores a value.
   */
  @Bindable
  protected StartMeetingActivity.MeetingValue mMeetingValue;

  /**
   * Receives views the subclass has already located; _localFieldCount tells ViewDataBinding how
   * many observable fields the subclass will track.
   */
  protected ActivityStartMeetingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListItemSwitchButton startMeetingAudio, EditText startMeetingCode, Button startMeetingJoin,
      EditText startMeetingName, ListItemSwitchButton startMeetingUseSelfCode,
      ListItemSwitchButton startMeetingVideo, CustomTitleBar startTitleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.startMeetingAudio = startMeetingAudio;
    this.startMeetingCode = startMeetingCode;
    this.startMeetingJoin = startMeetingJoin;
    this.startMeetingName = startMeetingName;
    this.startMeetingUseSelfCode = startMeetingUseSelfCode;
    this.startMeetingVideo = startMeetingVideo;
    this.startTitleBar = startTitleBar;
  }

  public abstract void setStartMeetingViewModel(
      @Nullable StartMeetingViewModel startMeetingViewModel);

  @Nullable
  public StartMeetingViewModel getStartMeetingViewModel() {
    return mStartMeetingViewModel;
  }

  public abstract void setMeetingValue(@Nullable StartMeetingActivity.MeetingValue meetingValue);

  @Nullable
  public StartMeetingActivity.MeetingValue getMeetingValue() {
    return mMeetingValue;
  }

  /**
   * Uses the default component from DataBindingUtil; with attachToRoot true the inflated tree is
   * added to root, with false root only supplies layout parameters.
   */
  @NonNull
  public static ActivityStartMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the result of inflateInternal to this type, so the layout id passed here must belong to
   * a binding of this class.
   */
  @Deprecated
  @NonNull
  public static ActivityStartMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityStartMeetingBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.activity_start_meeting, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place the returned root view
   * in a window or container itself.
   */
  @NonNull
  public static ActivityStartMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStartMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityStartMeetingBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.activity_start_meeting, null, false, component);
  }

  /**
   * Uses the default component and the same layout resource id as the inflate methods.
   */
  public static ActivityStartMeetingBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStartMeetingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityStartMeetingBinding)bind(component, view, cn.rongcloud.sealmeetingkit.R.layout.activity_start_meeting);
  }
}
