/*
 * Backs the meeting-history detail screen: it deletes a meeting and loads the meeting's member
 * info. Each action asks MeetingModel for a NetStateLiveData and observes it with observeForever,
 * so results arrive without a lifecycle owner. Results are forwarded into LiveData fields that the
 * screen reads through the getters. A successful delete also posts an EventBus event so that the
 * main list drops the meeting.
 */
package cn.rongcloud.sealmeeting.ui.activity.detail;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.sealmeeting.base.Event;
import cn.rongcloud.sealmeeting.bean.repo.MeetingUserInfoRepo;
import cn.rongcloud.sealmeeting.net.model.MeetingModel;
import cn.rongcloud.sealmeetingkit.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName DetailViewModel
 * @Description 历史详情ViewModel
 */
public class DetailViewModel extends ViewModel {

    /**
     * Passed in through the constructor, so this ViewModel has to be created through a
     * ViewModelProvider.Factory.
     */
    private MeetingModel meetingModel;
    private MutableLiveData<List<MeetingUserInfoRepo>> listMutableLiveData = new MutableLiveData<>();
    /**
     * Created lazily by whichever of the getter or the setter runs first; both then share that one
     * instance.
     */
    private MutableLiveData<Boolean> deleteMeetingMutableLiveData;

    public DetailViewModel(MeetingModel meetingModel) {
        this.meetingModel = meetingModel;
    }

    /**
     * 删除会议
     *
     * @param meetingId 会议 id
     */
    public void deleteMeeting(@NonNull String meetingId) {
        // An empty id shows an error toast and sends no request.
        if (meetingId.isEmpty()) {
            ToastUtil.showToast(R.string.error);
            return;
        }
        NetStateLiveData<NetResult<Void>> netResultNetStateLiveData = meetingModel.deleteMeeting(meetingId);
        // This observes the integer net state, not the result. On each state change, the current
        // isSuccess() value is forwarded.
        netResultNetStateLiveData.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The value goes through postValue in setDeleteMeetingMutableLiveData, so this
                // call does not depend on which thread it runs on.
                setDeleteMeetingMutableLiveData(netResultNetStateLiveData.isSuccess());

                // The main list is told to drop the meeting only once the delete has succeeded.
                if (netResultNetStateLiveData.isSuccess()) {
                    EventBus.getDefault().post(new Event.DeleteMeetingMainListEvent(meetingId));
                }
            }
        });
    }


    public MutableLiveData<Boolean> getDeleteMeetingMutableLiveData() {
        if (deleteMeetingMutableLiveData == null) {
            deleteMeetingMutableLiveData = new MutableLiveData<>();
        }
        return deleteMeetingMutableLiveData;
    }

    public MutableLiveData<List<MeetingUserInfoRepo>> getListMutableLiveData() {
        return listMutableLiveData;
    }

    /**
     * 会议用户信息
     *
     * @param meetingId 会议 id
     * @param idList    用户 id 列表
     */
    public void meetingUserInfo(String meetingId, List<String> idList) {
        // observeForever callbacks run on the main thread, which is why setValue is allowed here.
        // Whatever getData() returns is stored, including a null.
        meetingModel.meetingUserInfo(meetingId, idList).observeForever(new Observer<NetResult<List<MeetingUserInfoRepo>>>() {
            @Override
            public void onChanged(NetResult<List<MeetingUserInfoRepo>> listNetResult) {
                listMutableLiveData.setValue(listNetResult.getData());
            }
        });
    }

    /**
     * The parameter shadows the field's name. postValue dispatches on the main thread later, and
     * when several values are posted before that dispatch, only the last one is delivered.
     */
    public void setDeleteMeetingMutableLiveData(Boolean deleteMeetingMutableLiveData) {
        if (this.deleteMeetingMutableLiveData == null) {
            this.deleteMeetingMutableLiveData = new MutableLiveData<>();
        }
        this.deleteMeetingMutableLiveData.postValue(deleteMeetingMutableLiveData);
    }
}
