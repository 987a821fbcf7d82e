/*
 * Exposes the room manager layout's list and title bar as fields, along with the member manager
 * view model variable, and provides static inflate and bind entry points. A subclass constructor
 * supplies both views and implements the setter, which writes the protected field that
 * getMemberManagerViewModel returns. Both entry points use the default binding component and the
 * activity_room_manager layout id.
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
 * Binding of activity_room_manager: the views it names and the variables it holds.
 */
public abstract class ActivityRoomManagerBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView roomManagerList;

  @NonNull
  public final cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar roomManagerTitle;

  /**
   * Null until a subclass setter stores a view model; the getter returns it unchanged.
   */
  @Bindable
  protected cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerViewModel mMemberManagerViewModel;

  public abstract void setMemberManagerViewModel(@Nullable cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerViewModel memberManagerViewModel);

  @Nullable
  public cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerViewModel getMemberManagerViewModel() {
    return mMemberManagerViewModel;
  }

  protected ActivityRoomManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView roomManagerList,
      cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar roomManagerTitle) {
    // The local field count comes from the subclass, and both implementations shown pass 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.roomManagerList = roomManagerList;
    this.roomManagerTitle = roomManagerTitle;
  }

  @NonNull
  public static ActivityRoomManagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return (ActivityRoomManagerBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.activity_room_manager, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityRoomManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false yields a detached root that the caller must add to a
    // parent itself.
    return inflate(inflater, null, false);
  }

  public static ActivityRoomManagerBinding bind(@NonNull View view) {
    // The view must come from an activity_room_manager layout; the layout id tells the lookup
    // which binding to build.
    return (ActivityRoomManagerBinding) bind(DataBindingUtil.getDefaultComponent(), view, cn.rongcloud.sealmeetingkit.R.layout.activity_room_manager);
  }
}
