/*
 * Declares the meeting_list_fragment binding: a RecyclerView handle and a CallMeetingViewModel
 * variable, plus static factories that inflate or bind the layout through the default
 * DataBindingComponent. The view model goes in through the abstract setViewModel, or through
 * setVariable with BR.viewModel, and comes back out of getViewModel. The RecyclerView field is
 * assigned once, in the constructor.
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
 * Binding of meeting_list_fragment: the views it names and the variables it holds.
 */
public abstract class MeetingListFragmentBinding extends ViewDataBinding {
  /**
   * The list view, taken from slot 1 of the mapped array.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView meetingListVideo;

  @Bindable
  protected cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel mViewModel;

  /**
   * The subclass implements this by storing the reference in mViewModel.
   */
  public abstract void setViewModel(@Nullable cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel viewModel);

  /**
   * Returns whatever setViewModel stored last, or null before the first call.
   */
  @Nullable
  public cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingViewModel getViewModel() {
    return mViewModel;
  }

  protected MeetingListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView meetingListVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.meetingListVideo = meetingListVideo;
  }

  @NonNull
  public static MeetingListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates meeting_list_fragment under the given parent, adding the root to it only if
    // attachToRoot is true.
    return (MeetingListFragmentBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.meeting_list_fragment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MeetingListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflation; the caller attaches the root.
    return inflate(inflater, null, false);
  }

  public static MeetingListFragmentBinding bind(@NonNull View view) {
    return (MeetingListFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, cn.rongcloud.sealmeetingkit.R.layout.meeting_list_fragment);
  }
}
