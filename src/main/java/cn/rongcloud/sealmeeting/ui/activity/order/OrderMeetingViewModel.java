/*
 * Validates a meeting-booking form and, when every check passes, schedules the meeting through the
 * model. Start and end times come from CacheManager, not from the duration and sustain strings,
 * which are only checked for emptiness. Each failed check shows a toast and returns without a
 * request; the request's result data is posted to netStateLiveData for observers.
 */
package cn.rongcloud.sealmeeting.ui.activity.order;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.sealmeeting.bean.repo.ScheduleRepo;
import cn.rongcloud.sealmeeting.net.model.MeetingModel;
import cn.rongcloud.sealmeetingkit.R;

import java.util.ArrayList;

public class OrderMeetingViewModel extends ViewModel {
    private MutableLiveData<ScheduleRepo> netStateLiveData;
    private MeetingModel meetingModel;
    private final String PASS_WORD_ERROR = "error";

    public OrderMeetingViewModel(MeetingModel model) {
        this.meetingModel = model;
        netStateLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<ScheduleRepo> getNetStateLiveData() {
        return netStateLiveData;
    }

    public void orderMeeting(String subject, String duration, String sustainTime, String description, String pwd,
                             boolean webinar, ArrayList<String> uidList) {
        // subject and pwd must be non-null, because trim and equals are called on them directly.
        if (TextUtils.isEmpty(subject.trim())) {
            ToastUtil.showToast(R.string.order_meeting_title_null);
            return;
        }
        if (TextUtils.isEmpty(duration)) {
            ToastUtil.showToast(R.string.order_meeting_start_null);
            return;
        }
        if (TextUtils.isEmpty(sustainTime)) {
            ToastUtil.showToast(R.string.order_meeting_sustain_null);
            return;
        }
        // Compares the cached times, e.g. start 1000 and end 900 is rejected, while equal times
        // pass.
        if (CacheManager.getInstance().getMeetingStartTime() > CacheManager.getInstance().getMeetingEndTime()) {
            ToastUtil.showToast(R.string.order_meeting_sustain_error);
            return;
        }
        // A pwd equal to the sentinel from getPasswordError aborts with a format toast.
        if (pwd.equals(PASS_WORD_ERROR)) {
            ToastUtil.showToast(R.string.order_meeting_pwd_format_error);
            return;
        }
        if (uidList == null || uidList.isEmpty()) {
            ToastUtil.showToast(R.string.meeting_joined_number_is_empty);
            return;
        }
        meetingModel.scheduleMeeting(subject, CacheManager.getInstance().getMeetingStartTime(),
                CacheManager.getInstance().getMeetingEndTime(), description, pwd, webinar)
                .observeForever(new Observer<NetResult<ScheduleRepo>>() {
                    @Override
                    public void onChanged(NetResult<ScheduleRepo> netResult) {
                        setNetStateLiveData(netResult.getData());
                    }
                });
    }

    public void setNetStateLiveData(ScheduleRepo result) {
        // postValue allows calls from any thread; several posts before the main thread runs
        // deliver only the last.
        netStateLiveData.postValue(result);
    }

    public String getPasswordError() {
        return PASS_WORD_ERROR;
    }
}
