/*
 * Exposes the views of the activity_call_meeting layout as typed final fields, and holds two
 * bindable variables for the meeting call screen: the call view model and the click handler. The
 * static inflate and bind overloads build an instance. The overloads without a component pass
 * DataBindingUtil's default component to the ones that take it, and those hand the layout id to
 * ViewDataBinding. ActivityCallMeetingBindingImpl supplies the view references through the
 * protected constructor and implements the two abstract setters, so the getters here only read
 * back what those setters stored.
 */
package cn.rongcloud.sealmeetingkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel;
import cn.rongcloud.sealmeeting.ui.widget.CustomMeetingBottomView;
import cn.rongcloud.sealmeeting.ui.widget.CustomMeetingTopView;
import cn.rongcloud.sealmeetingkit.R;

import io.rong.imkit.conversation.extension.RongExtension;

/**
 * All thirty-six fields are final and assigned once in the constructor, so adding or renaming a
 * view id in the layout needs a matching field, constructor parameter and assignment here and in
 * the subclass's slot-to-parameter list.
 */
public abstract class ActivityCallMeetingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView callBottomAudioImg;

  @NonNull
  public final LinearLayout callBottomAudioLin;

  @NonNull
  public final TextView callBottomAudioTv;

  @NonNull
  public final LinearLayout callBottomCameraLin;

  @NonNull
  public final ImageView callBottomMessageImg;

  @NonNull
  public final ImageView callBottomMessageUnRead;

  @NonNull
  public final LinearLayout callBottomMoreLin;

  @NonNull
  public final RelativeLayout callBottomPeopleLin;

  @NonNull
  public final ImageView callBottomVideoImg;

  @NonNull
  public final LinearLayout callBottomVideoLin;

  @NonNull
  public final CustomMeetingBottomView callBottomView;

  /**
   * The IM kit's RongExtension input panel, held as a view like the others.
   */
  @NonNull
  public final RongExtension callInputKeyboard;

  @NonNull
  public final View callInputView;

  @NonNull
  public final ListView callListChat;

  @NonNull
  public final ImageView callMessageClose;

  @NonNull
  public final RelativeLayout callMessageList;

  @NonNull
  public final ImageView callMic;

  @NonNull
  public final RelativeLayout callMicRadio;

  @NonNull
  public final ImageView callNetImg;

  @NonNull
  public final LinearLayout callNetLoading;

  @NonNull
  public final LinearLayout callSpeakLin;

  @NonNull
  public final TextView callSpeakTv;

  @NonNull
  public final TextView callTopClose;

  @NonNull
  public final ImageView callTopNetState;

  @NonNull
  public final TextView callTopTime;

  @NonNull
  public final TextView callTopTitle;

  @NonNull
  public final CustomMeetingTopView callTopView;

  @NonNull
  public final ViewPager2 callVp2;

  /**
   * Not a view but the nested binding of the included debug info layout; the subclass registers it
   * as a contained binding so its changes are reported to this one.
   */
  @NonNull
  public final DebugInfoLayoutBinding debugLayout;

  /**
   * The five radio buttons of meetingRadioGroup appear in alphabetical order by name (Five, Four,
   * One, Three, Two), and the constructor takes them in that same order, not in One to Five order.
   */
  @NonNull
  public final RadioButton meetingRadioButtonFive;

  @NonNull
  public final RadioButton meetingRadioButtonFour;

  @NonNull
  public final RadioButton meetingRadioButtonOne;

  @NonNull
  public final RadioButton meetingRadioButtonThree;

  @NonNull
  public final RadioButton meetingRadioButtonTwo;

  @NonNull
  public final RadioGroup meetingRadioGroup;

  @NonNull
  public final RelativeLayout meetingReplaceScreen;

  /**
   * Written only by the subclass's setCallViewModel and returned unchanged by getCallViewModel.
   */
  @Bindable
  protected CallMeetingViewModel mCallViewModel;

  /**
   * Handler whose quitRoom, clickMic and other methods the subclass calls on taps; while it is
   * null, taps do nothing.
   */
  @Bindable
  protected CallMeetingActivity.EventCallClick mClickEvent;

  /**
   * Parameters follow the alphabetical field order. _localFieldCount tells the base class how many
   * observed fields to track; the subclass passes 1, for the included debug binding.
   */
  protected ActivityCallMeetingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView callBottomAudioImg, LinearLayout callBottomAudioLin, TextView callBottomAudioTv,
      LinearLayout callBottomCameraLin, ImageView callBottomMessageImg,
      ImageView callBottomMessageUnRead, LinearLayout callBottomMoreLin,
      RelativeLayout callBottomPeopleLin, ImageView callBottomVideoImg,
      LinearLayout callBottomVideoLin, CustomMeetingBottomView callBottomView,
      RongExtension callInputKeyboard, View callInputView, ListView callListChat,
      ImageView callMessageClose, RelativeLayout callMessageList, ImageView callMic,
      RelativeLayout callMicRadio, ImageView callNetImg, LinearLayout callNetLoading,
      LinearLayout callSpeakLin, TextView callSpeakTv, TextView callTopClose,
      ImageView callTopNetState, TextView callTopTime, TextView callTopTitle,
      CustomMeetingTopView callTopView, ViewPager2 callVp2, DebugInfoLayoutBinding debugLayout,
      RadioButton meetingRadioButtonFive, RadioButton meetingRadioButtonFour,
      RadioButton meetingRadioButtonOne, RadioButton meetingRadioButtonThree,
      RadioButton meetingRadioButtonTwo, RadioGroup meetingRadioGroup,
      RelativeLayout meetingReplaceScreen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.callBottomAudioImg = callBottomAudioImg;
    this.callBottomAudioLin = callBottomAudioLin;
    this.callBottomAudioTv = callBottomAudioTv;
    this.callBottomCameraLin = callBottomCameraLin;
    this.callBottomMessageImg = callBottomMessageImg;
    this.callBottomMessageUnRead = callBottomMessageUnRead;
    this.callBottomMoreLin = callBottomMoreLin;
    this.callBottomPeopleLin = callBottomPeopleLin;
    this.callBottomVideoImg = callBottomVideoImg;
    this.callBottomVideoLin = callBottomVideoLin;
    this.callBottomView = callBottomView;
    this.callInputKeyboard = callInputKeyboard;
    this.callInputView = callInputView;
    this.callListChat = callListChat;
    this.callMessageClose = callMessageClose;
    this.callMessageList = callMessageList;
    this.callMic = callMic;
    this.callMicRadio = callMicRadio;
    this.callNetImg = callNetImg;
    this.callNetLoading = callNetLoading;
    this.callSpeakLin = callSpeakLin;
    this.callSpeakTv = callSpeakTv;
    this.callTopClose = callTopClose;
    this.callTopNetState = callTopNetState;
    this.callTopTime = callTopTime;
    this.callTopTitle = callTopTitle;
    this.callTopView = callTopView;
    this.callVp2 = callVp2;
    this.debugLayout = debugLayout;
    this.meetingRadioButtonFive = meetingRadioButtonFive;
    this.meetingRadioButtonFour = meetingRadioButtonFour;
    this.meetingRadioButtonOne = meetingRadioButtonOne;
    this.meetingRadioButtonThree = meetingRadioButtonThree;
    this.meetingRadioButtonTwo = meetingRadioButtonTwo;
    this.meetingRadioGroup = meetingRadioGroup;
    this.meetingReplaceScreen = meetingReplaceScreen;
  }

  /**
   * The subclass implementation only stores the value; unlike setClickEvent, it marks nothing
   * dirty and schedules no rebind.
   */
  public abstract void setCallViewModel(@Nullable CallMeetingViewModel callViewModel);

  @Nullable
  public CallMeetingViewModel getCallViewModel() {
    return mCallViewModel;
  }

  /**
   * The subclass stores the handler, marks it dirty and requests a rebind, but the click listeners
   * read the field at tap time.
   */
  public abstract void setClickEvent(@Nullable CallMeetingActivity.EventCallClick clickEvent);

  @Nullable
  public CallMeetingActivity.EventCallClick getClickEvent() {
    return mClickEvent;
  }

  /**
   * Inflates into root, attaching when attachToRoot is true, with the default component.
   */
  @NonNull
  public static ActivityCallMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCallMeetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCallMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and a false attachToRoot mean the layout params of the XML root are not resolved
    // against any parent.
    return ViewDataBinding.<ActivityCallMeetingBinding>inflateInternal(inflater, R.layout.activity_call_meeting, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActivityCallMeetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here, carrying the activity_call_meeting layout id.
    return ViewDataBinding.<ActivityCallMeetingBinding>inflateInternal(inflater, R.layout.activity_call_meeting, root, attachToRoot, component);
  }

  /**
   * Wraps an already inflated activity_call_meeting root view instead of inflating a new one.
   */
  public static ActivityCallMeetingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method is deprecated.
   * Use the other bind methods for your specific use case.
   */
  @Deprecated
  public static ActivityCallMeetingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of activity_call_meeting; the layout id is what selects
    // this binding class.
    return (ActivityCallMeetingBinding)bind(component, view, R.layout.activity_call_meeting);
  }
}
