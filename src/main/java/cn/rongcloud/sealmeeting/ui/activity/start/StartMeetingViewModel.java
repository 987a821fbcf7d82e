/*
 * Checks the display name and meeting code, forwards a valid join request to MeetingModel, and
 * republishes each reply's data to a LiveData that StartMeetingActivity observes. The boolean
 * result tells the caller only whether a request was sent; the outcome arrives later through
 * getJoinMeetingMutableLiveData.
 */
package cn.rongcloud.sealmeeting.ui.activity.start;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.sealmeeting.bean.repo.JoinMeetingRepo;
import cn.rongcloud.sealmeeting.net.model.MeetingModel;
import cn.rongcloud.sealmeetingkit.R;

public class StartMeetingViewModel extends ViewModel {

    private MeetingModel meetingModel;
    /**
     * Carries the reply data to the activity; a null value is posted when a reply has no data.
     */
    private MutableLiveData<JoinMeetingRepo> joinMeetingMutableLiveData;

    public StartMeetingViewModel(MeetingModel meetingModel) {
        this.meetingModel = meetingModel;
        joinMeetingMutableLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<JoinMeetingRepo> getJoinMeetingMutableLiveData() {
        return joinMeetingMutableLiveData;
    }

    /**
     * The name is checked before the code, so when both are empty only the name toast appears.
     * TextUtils.isEmpty treats null like an empty string. Returns true as soon as the request is
     * started, before any reply exists.
     */
    public boolean joinMeeting(
            String subject, final String name, final String meetingCode, String id, String pwd) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(R.string.start_tv_meeting_name_null);
            return false;
        }

        if (TextUtils.isEmpty(meetingCode)) {
            ToastUtil.showToast(R.string.start_tv_meeting_code_null);
            return false;
        }
        // Each accepted call attaches its own observeForever observer to the LiveData that
        // MeetingModel returns.
        meetingModel
                .joinMeeting(subject, name, meetingCode, id, pwd)
                .observeForever(
                        new Observer<NetResult<JoinMeetingRepo>>() {
                            @Override
                            public void onChanged(NetResult<JoinMeetingRepo> joinMeetingRepoNetResult) {
                                // The meeting code is cached on every reply, whether or not the
                                // reply contains data.
                                CacheManager.getInstance().cacheMeetingCallCode(meetingCode);
                                setJoinMeetingMutableLiveData(joinMeetingRepoNetResult.getData());
                            }
                        });
        return true;
    }

    /**
     * postValue can be called from any thread. If several values are posted before the main thread
     * runs, observers receive only the latest one.
     */
    public void setJoinMeetingMutableLiveData(JoinMeetingRepo joinMeetingRepo) {
        joinMeetingMutableLiveData.postValue(joinMeetingRepo);
    }
}
