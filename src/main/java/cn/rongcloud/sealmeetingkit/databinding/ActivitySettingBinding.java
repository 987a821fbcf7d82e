/*
 * Exposes the setting layout's two switch rows, its meeting-name text and its title bar as fields,
 * together with the setting view model variable. The static inflate and bind methods build or
 * attach a binding through the default component and the activity_setting layout id. A subclass
 * constructor supplies the four views, and its setter writes the protected field that
 * getSettingViewModel returns.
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
 * Binding of activity_setting: the views it names and the variables it holds.
 */
public abstract class ActivitySettingBinding extends ViewDataBinding {
  @NonNull
  public final cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton settingLock;

  @NonNull
  public final android.widget.TextView settingMeetingName;

  @NonNull
  public final cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton settingRecord;

  @NonNull
  public final cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar settingTitle;

  /**
   * Null until a subclass setter stores a view model, and returned unchanged by the getter.
   */
  @Bindable
  protected cn.rongcloud.sealmeeting.ui.activity.setting.SettingViewModel mSettingViewModel;

  /**
   * Routed to from the subclass's setVariable when the id is BR.settingViewModel.
   */
  public abstract void setSettingViewModel(@Nullable cn.rongcloud.sealmeeting.ui.activity.setting.SettingViewModel settingViewModel);

  @Nullable
  public cn.rongcloud.sealmeeting.ui.activity.setting.SettingViewModel getSettingViewModel() {
    return mSettingViewModel;
  }

  protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton settingLock,
      android.widget.TextView settingMeetingName,
      cn.rongcloud.sealmeeting.ui.widget.ListItemSwitchButton settingRecord,
      cn.rongcloud.sealmeeting.ui.widget.CustomTitleBar settingTitle) {
    // The subclasses shown pass 0 here, so no observable field is tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.settingLock = settingLock;
    this.settingMeetingName = settingMeetingName;
    this.settingRecord = settingRecord;
    this.settingTitle = settingTitle;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return (ActivitySettingBinding) ViewDataBinding.inflateInternal(inflater, cn.rongcloud.sealmeetingkit.R.layout.activity_setting, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, because there is no parent and attachToRoot is false; the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  public static ActivitySettingBinding bind(@NonNull View view) {
    // The view must be the root of an activity_setting layout; the layout id tells the lookup
    // which binding to build.
    return (ActivitySettingBinding) bind(DataBindingUtil.getDefaultComponent(), view, cn.rongcloud.sealmeetingkit.R.layout.activity_setting);
  }
}
