/*
 * Shows the user's meeting name and the lock switch from the cache; both actions use the meeting
 * id read once at creation. A rename goes through a dialog to SettingViewModel, whose result
 * LiveData drives a toast. Locking calls MeetingLibManager directly and keeps the cache in step
 * with the switch.
 */
package cn.rongcloud.sealmeeting.ui.activity.setting;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.sealmeeting.base.BaseSealMeetingActivity;
import cn.rongcloud.sealmeeting.base.factory.CommonViewModelFactory;
import cn.rongcloud.sealmeeting.ui.dialog.factory.UpdateNameDialog;
import cn.rongcloud.sealmeetinglib.common.LockStatus;
import cn.rongcloud.sealmeetinglib.lib.MeetingLibManager;
import cn.rongcloud.sealmeetinglib.listener.OnMeetingLockStatusChangedListener;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetingkit.databinding.ActivitySettingBinding;

/**
 * Settings of the running meeting: the user's name in it (rename) and, for the host, the lock.
 */
public class SettingActivity extends BaseSealMeetingActivity {
    private ActivitySettingBinding dataSettingBinding;
    private SettingViewModel settingViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataSettingBinding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
        settingViewModel = new ViewModelProvider(this, new CommonViewModelFactory()).get(SettingViewModel.class);
        dataSettingBinding.setSettingViewModel(settingViewModel);
        dataSettingBinding.setLifecycleOwner(this);
        String meetingId = CacheManager.getInstance().getMeetingId();
        // The initial values come from the cache, not from the server.
        dataSettingBinding.settingMeetingName.setText(CacheManager.getInstance().getMeetingUserName());
        dataSettingBinding.settingMeetingName.setOnClickListener(v -> {
            UpdateNameDialog updateNameDialog = new UpdateNameDialog();
            updateNameDialog.setCallClickSubmit(name -> {
                // The new name is shown at once, before the server replies; the outcome is
                // reported only by the toast below.
                dataSettingBinding.settingMeetingName.setText(name);
                settingViewModel.updateMeetingName(meetingId, name);
            });
            updateNameDialog.dialog(this).show();
        });
        dataSettingBinding.settingLock.setChecked(CacheManager.getInstance().getMeetingLockStatus());
        // When the click listener runs, the switch already holds its new state, so a checked
        // switch requests LOCK.
        dataSettingBinding.settingLock.setSwitchButtonClickListener(v ->
                MeetingLibManager.getInstance().updateMeetingLockStatus(meetingId,
                        dataSettingBinding.settingLock.isChecked() ? LockStatus.LOCK : LockStatus.UNLOCK,
                        new OnMeetingLockStatusChangedListener() {
                            @Override
                            public void onSuccess() {
                                // The cache is updated only on success, with the state the switch
                                // now shows.
                                CacheManager.getInstance().cacheMeetingStatusIsLock(dataSettingBinding.settingLock.isChecked());
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // On failure the switch flips back to its state before the click.
                                dataSettingBinding.settingLock.setChecked(!dataSettingBinding.settingLock.isChecked());
                            }
                        }));
        // true shows the success text, false the failure text.
        settingViewModel.getUpdateNameLiveData().observe(this, ok -> showToast(ok ? R.string.info_submit_success : R.string.info_submit_fail));
    }
}
