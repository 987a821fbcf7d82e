/*
 * Sends a rename of the user in a meeting through MeetingModel and reduces the reply to a Boolean
 * on updateNameLiveData, which the settings screen turns into a toast.
 */
package cn.rongcloud.sealmeeting.ui.activity.setting;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeeting.net.model.MeetingModel;

/**
 * Settings of the running meeting: its subject, whether members join muted.
 */
public class SettingViewModel extends ViewModel {
    private final MeetingModel meetingModel;
    private final MutableLiveData<Boolean> updateNameLiveData = new MutableLiveData<>();

    public SettingViewModel(MeetingModel meetingModel) {
        this.meetingModel = meetingModel;
    }

    public MutableLiveData<Boolean> getUpdateNameLiveData() {
        return updateNameLiveData;
    }

    public void updateMeetingName(String meetingId, String name) {
        NetStateLiveData<NetResult<Void>> result = meetingModel.meetingUpdateName(meetingId, name);
        // Each state change of the request posts whether the result counts as a success at that
        // moment. postValue lets this run off the main thread, and when several posts come before
        // the main thread runs, only the last is delivered.
        result.getNetStateMutableLiveData().observeForever(state -> updateNameLiveData.postValue(result.isSuccess()));
    }
}
