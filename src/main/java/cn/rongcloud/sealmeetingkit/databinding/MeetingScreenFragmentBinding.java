/*
 * Declares the meeting_screen_fragment binding: handles for a ProgressBar, a RecyclerView, a
 * WebView and a WhiteboardView, and a CallMeetingViewModel variable. Static factories inflate the
 * layout, or bind a view already inflated from it, through the default DataBindingComponent and
 * cast the result to this type. The concrete subclass fills the four final view fields once, from
 * the mapped array. It also stores the view model passed to setViewModel, and getViewModel returns
 * it.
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
 * Binding of meeting_screen_fragment: the views it names and the variables it holds.
 */
public abstract class MeetingScreenFragmentBinding extends ViewDataBinding {
  /**
   * Slot 1 of the mapped array.
   */
  @NonNull
  public final android.widget.ProgressBar meetingScreenProgressBar;

  /**
   * Slot 2 of the mapped array.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView meetingScreenRecycycler;

  /**
   * An android.webkit.WebView, held in slot 3.
   */
  @NonNull
  public final android.webkit.WebView meetingScreenWebView;

  /**
   * A WhiteboardView from the com.herewhite.sdk library, held in slot 4.
   */
  @NonNull
  public final com.herewhite.sdk.WhiteboardView meetingScreenWhite;

  @Bindable
  protected cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel mViewModel;

  /**
   * The subclass stores the value and does nothing else.
   */
  public abstract void setViewModel(@Nullable cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel viewModel);

  /**
   * Null until setViewModel or setVariable with BR.viewModel is called.
   */
  @Nullable
  public cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * The subclass passes slots 1 to 4 in exactly this parameter order.
   */
  protected MeetingScreenFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ProgressBar meetingScreenProgressBar,
      androidx.recyclerview.widget.RecyclerView meetingScreenRecycycler,
      android.webkit.WebView meetingScreenWebView,
      com.herewhite.sdk.WhiteboardView meetingScreenWhite) {
    super(_bindingComponent, _root, _localFieldCount);
    this.meetingScreenProgressBar = meetingScreenProgressBar;
    this.meetingScreenRecycycler = meetingScreenRecycycler;
    this.meetingScreenWebView = meetingScreenWebView;
    this.meetingScreenWhite = meetingScreenWhite;
  }

  @NonNull
  public static MeetingScreenFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates meeting_screen_fragment under the parent, adding the root to it only if
    // attachToRoot is true.
    return (MeetingScreenFragmentBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.meeting_screen_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MeetingScreenFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent; the caller must add the returned root view itself.
    return inflate(inflater, null, false);
  }

  public static MeetingScreenFragmentBinding bind(@NonNull View view) {
    // Finds or builds the binding for a view already inflated from meeting_screen_fragment.
    return (MeetingScreenFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, cn.rongcloud.sealmeetingkit.R.layout.meeting_screen_fragment);
  }
}
