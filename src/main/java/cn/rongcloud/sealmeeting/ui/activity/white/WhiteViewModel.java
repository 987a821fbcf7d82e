/*
 * Wraps three whiteboard and meeting server calls on ControlModel and republishes each outcome
 * into its own LiveData, which the UI reads through the getters. Each request method checks its
 * id, starts the call, and attaches a forever observer to the result it gets back. When that
 * observer fires, the matching setter posts the value with postValue, so callers may be on any
 * thread while observers receive it on the main thread. Create publishes the returned
 * CreateWhiteRepo; delete and end publish true only when the call reports success and post nothing
 * otherwise.
 */
package cn.rongcloud.sealmeeting.ui.activity.white;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeeting.bean.repo.CreateWhiteRepo;
import cn.rongcloud.sealmeeting.net.model.ControlModel;

public class WhiteViewModel extends ViewModel {

    /**
     * Source of every network call here, supplied by the constructor.
     */
    private ControlModel controlModel;

    private MutableLiveData<CreateWhiteRepo> createWhiteRepoMutableLiveData;
    private MutableLiveData<Boolean> deleteWhiteRepoMutableLiveData;

    private MutableLiveData<Boolean> endMeetingRepoMutableLiveData;

    public WhiteViewModel(ControlModel controlModel) {
        this.controlModel = controlModel;
        createWhiteRepoMutableLiveData = new MutableLiveData<>();
        deleteWhiteRepoMutableLiveData = new MutableLiveData<>();
        endMeetingRepoMutableLiveData = new MutableLiveData<>();
    }

    /**
     * Returns false without sending anything when meetingId is null or empty, and true once the
     * request is started; true does not mean the room was created.
     */
    public boolean createWhiteMeeting(String meetingId) {
        if (TextUtils.isEmpty(meetingId)) {
            return false;
        }
        controlModel
                .createWhiteMeeting(meetingId)
                .observeForever(
                        new Observer<NetResult<CreateWhiteRepo>>() {
                            @Override
                            public void onChanged(NetResult<CreateWhiteRepo> listNetResult) {
                                // getData() is posted as it is, so a result without data posts
                                // null to the create LiveData.
                                CreateWhiteRepo data = listNetResult.getData();
                                setCreateWhiteRepoMutableLiveData(data);
                            }
                        });
        return true;
    }

    public void deleteWhiteMeeting(String roomInfoId) {
        if (TextUtils.isEmpty(roomInfoId)) {
            return;
        }
        NetStateLiveData deleteMeeting = controlModel.deleteWhiteRoom(roomInfoId);
        deleteMeeting
                .getNetStateMutableLiveData()
                .observeForever(
                        netState -> {
                            // Only a state for which isSuccess() holds posts true; failure states
                            // leave the delete LiveData unchanged.
                            if (deleteMeeting.isSuccess()) {
                                setDeleteWhiteRepoMutableLiveData(true);
                            }
                        });
    }

    public void endMeeting(String roomInfoId) {
        // This check calls String.isEmpty, so roomInfoId must be non-null here.
        if (roomInfoId.isEmpty()) {
            return;
        }
        NetStateLiveData endMeeting = controlModel.endMeeting(roomInfoId);
        endMeeting
                .getNetStateMutableLiveData()
                .observeForever(
                        integer -> {
                            if (endMeeting.isSuccess()) {
                                setEndMeetingRepoMutableLiveData(true);
                            }
                        });
    }

    public MutableLiveData<CreateWhiteRepo> getCreateWhiteRepoMutableLiveData() {
        return createWhiteRepoMutableLiveData;
    }

    public MutableLiveData<Boolean> getDeleteWhiteRepoMutableLiveData() {
        return deleteWhiteRepoMutableLiveData;
    }

    public MutableLiveData<Boolean> getEndMeeRepoMutableLiveData() {
        return endMeetingRepoMutableLiveData;
    }

    /**
     * postValue hands the value over to the main thread, so getValue read right after this call
     * may still return the previous value.
     */
    public void setCreateWhiteRepoMutableLiveData(CreateWhiteRepo createWhiteRepoMutableLiveData) {
        this.createWhiteRepoMutableLiveData.postValue(createWhiteRepoMutableLiveData);
    }

    public void setDeleteWhiteRepoMutableLiveData(Boolean deleteWhiteRepoMutableLiveData) {
        this.deleteWhiteRepoMutableLiveData.postValue(deleteWhiteRepoMutableLiveData);
    }

    public void setEndMeetingRepoMutableLiveData(Boolean mutableLiveData) {
        this.endMeetingRepoMutableLiveData.postValue(mutableLiveData);
    }
}
