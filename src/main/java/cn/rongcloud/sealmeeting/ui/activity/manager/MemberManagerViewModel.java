/*
 * Orders meeting participants for display and relays member-management server requests to the UI
 * through LiveData. There are two ordering paths. reSetUserListBySpeakerToTop runs a chain of
 * add*ToList helpers that all write into one shared output list and use filterUserInList to skip
 * ids already placed. reSetUserListByMember does its sorting inline. Roles such as self, host,
 * speaker and screen-sharing user are read from the CacheManager singleton at each comparison, so
 * the result depends on the cache at call time. Each network call goes through MeetingModel and
 * registers an observeForever observer that forwards the success flag into a LiveData exposed by a
 * getter.
 */
package cn.rongcloud.sealmeeting.ui.activity.manager;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCUser;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingUserInfoRepo;
import cn.rongcloud.sealmeeting.net.model.ControlModel;
import cn.rongcloud.sealmeeting.net.model.MeetingModel;
import cn.rongcloud.sealmeetingkit.R;
import cn.rongcloud.sealmeetinglib.bean.MemberListUserInfo;
import cn.rongcloud.sealmeetinglib.bean.message.DeviceControlMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The only constructor takes two model arguments, so ViewModelProvider needs a custom factory to
 * create this class.
 */
public class MemberManagerViewModel extends ViewModel {

    private MeetingModel meetingModel;

    private ControlModel controlModel;
    /**
     * The record and rename LiveData are created lazily by both their getter and their setter.
     * Whichever runs first creates the instance that the other then uses.
     */
    private MutableLiveData<Boolean> meetingStartRecordLiveData;
    private MutableLiveData<Boolean> meetingStopRecordLiveData;
    private MutableLiveData<Boolean> kickMemberLiveData;
    private MutableLiveData<Boolean> meetingSettingLiveData;
    /**
     * Holds results from the ArrayList overload of memberListUserInfoDetail. The List<String>
     * overload writes to addMeetingUserInfoRepoLiveData instead.
     */
    private MutableLiveData<List<MeetingUserInfoRepo>> meetingUserInfoRepoLiveData;
    private MutableLiveData<List<MeetingUserInfoRepo>> addMeetingUserInfoRepoLiveData;
    private MutableLiveData<Boolean> meetingUpdateNameLiveData;
    private MutableLiveData<Boolean> meetingMemberDeviceLiveData;

    /**
     * Only the user-info, settings and kick LiveData are created here. The others are created
     * lazily or anew on each getter call.
     */
    public MemberManagerViewModel(ControlModel controlModel, MeetingModel meetingModel) {
        this.controlModel = controlModel;
        this.meetingModel = meetingModel;
        meetingUserInfoRepoLiveData = new MutableLiveData<>();
        meetingSettingLiveData = new MutableLiveData<>();
        kickMemberLiveData = new MutableLiveData<>();
    }

    /**
     * Looks for the entry with the cached host id and appends it unless that id is already in
     * list. The loop stops only after an append, so when the host is already present the scan runs
     * to the end without adding anything.
     */
    private void addHostUserToList(
            List<MeetingRoomUserInfo> meetingRoomUserInfos,
            List<MeetingRoomUserInfo> list) {
        for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
            MeetingRoomUserInfo userInfo = meetingRoomUserInfos.get(i);
            if (userInfo
                    .getUserId()
                    .equals(CacheManager.getInstance().getMeetingHostId())) {
                if (!filterUserInList(list, userInfo.getUserId())) {
                    list.add(userInfo);

                    break;
                }
            }
        }
    }

    /**
     * Runs last in the ordering chain. With filtering on, it adds only users that are live remote
     * users and hold no role. Otherwise it adds every entry whose id is not yet in list, in input
     * order.
     */
    private void addOrdinaryUserToList(
            List<MeetingRoomUserInfo> meetingRoomUserInfos,
            List<RCRTCRemoteUser> rcrtcRemoteUsers,
            List<MeetingRoomUserInfo> list,
            boolean filterNonIdentityUsers) {
        if (filterNonIdentityUsers) {
            // Only add remote users in the room who have no special identity
            List<MeetingRoomUserInfo> filterIdentityUsers =
                    filterIdentityUser(list, meetingRoomUserInfos, rcrtcRemoteUsers);
            list.addAll(filterIdentityUsers);

        } else {
            // An empty output means no earlier step placed anyone, so the whole input is copied
            // without any duplicate check.
            if (list.size() <= 0) {
                list.addAll(meetingRoomUserInfos);
            } else {
                for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
                    MeetingRoomUserInfo userInfo = meetingRoomUserInfos.get(i);
                    if (filterUserInList(list, userInfo.getUserId())) {
                        continue;
                    } else {
                        list.add(userInfo);
                    }
                }
            }
        }
    }

    /**
     * Unlike reSetUserListByMember, this adds nothing when the input has no entry with the cached
     * local id.
     */
    private void addSelfToList(List<MeetingRoomUserInfo> meetingRoomUserInfos, List<MeetingRoomUserInfo> list) {
        if (filterUserInList(list, CacheManager.getInstance().getUserId())) {

            return;
        }
        for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
            MeetingRoomUserInfo userInfo = meetingRoomUserInfos.get(i);
            if (userInfo
                    .getUserId()
                    .equals(CacheManager.getInstance().getUserId())) {
                list.add(userInfo);
                break;
            }
        }
    }

    private void addSpeakerUserToList(
            List<MeetingRoomUserInfo> meetingRoomUserInfos,
            List<MeetingRoomUserInfo> userInfoList) {
        // An empty cached speaker id means there is no speaker, so the step adds nothing.
        if (CacheManager.getInstance().getMeetingSpeakerId().isEmpty()) {
            return;
        }
        for (int i = 0; i < meetingRoomUserInfos.size(); i++) {
            MeetingRoomUserInfo userInfo = meetingRoomUserInfos.get(i);
            if (userInfo
                    .getUserId()
                    .equals(CacheManager.getInstance().getMeetingSpeakerId())) {
                if (!filterUserInList(userInfoList, userInfo.getUserId())) {
                    userInfoList.add(userInfo);

                    break;
                }
            }
        }
    }

    /**
     * The screen sharer is added only when screenShare is true, the cached id is non-empty and the
     * id is not the local user. The local user is placed by addSelfToList instead.
     */
    private void addSwitchScreenUserToList(
            List<MeetingRoomUserInfo> userInfoList,
            List<MeetingRoomUserInfo> list,
            boolean screenShare) {
        if (!screenShare) {
            return;
        }
        String screenId = CacheManager.getInstance().getMeetingSwitchScreenUserId();
        if (screenId == null || screenId.isEmpty()) {

            return;
        }
        if (screenId.equals(CacheManager.getInstance().getUserId())) {
            return;
        }
        for (int i = 0; i < userInfoList.size(); i++) {
            MeetingRoomUserInfo userInfo = userInfoList.get(i);
            if (userInfo.getUserId().equals(screenId)) {
                if (!filterUserInList(list, userInfo.getUserId())) {
                    list.add(userInfo);

                    return;
                }
            }
        }
    }

    /**
     * Appends every pinned (isStick) user whose id is not yet present, keeping input order. Unlike
     * the single-role helpers, it does not stop at the first match.
     */
    private void addTopUserToList(List<MeetingRoomUserInfo> userInfoList, List<MeetingRoomUserInfo> list) {
        for (int i = 0; i < userInfoList.size(); i++) {
            MeetingRoomUserInfo userInfo = userInfoList.get(i);
            if (userInfo.isStick()) {
                if (filterUserInList(list, userInfo.getUserId())) {
                    continue;
                } else {
                    list.add(userInfo);
                }
            }
        }
    }

    /**
     * Returns true when userId equals a non-empty id in users. A null list, or a null or empty
     * userId, also returns true, so every caller skips that candidate instead of adding it.
     * Entries with null or empty ids are ignored during the scan.
     */
    private boolean filterUserInList(List<MeetingRoomUserInfo> users, String userId) {
        if (users == null || userId == null || userId.isEmpty()) {
            SLog.e("SealMeeting", "filterUserInList: An error occurred for filtering duplicate users，MeetingRoomUserInfos or userID is empty ");
            return true;
        }
        if (users.size() <= 0) {
            return false;
        }
        for (MeetingRoomUserInfo userInfo : users) {
            if (userInfo == null
                    || userInfo.getUserId() == null
                    || userInfo.getUserId().isEmpty()) {
                continue;
            }
            if (userInfo.getUserId().equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returning true means the rename request was sent, not that it succeeded. The outcome arrives
     * through getMeetingUpdateNameLiveData. Null or empty arguments return false and send nothing.
     */
    public boolean changeUserMeetingName(String userId, String name) {
        if (userId == null || userId.isEmpty() || name == null || name.isEmpty()) {
            return false;
        }
        NetStateLiveData netResultNetStateLiveData =
                meetingModel.meetingUpdateName(userId, name);

        // Every change of the request's net state posts isSuccess() again, so the name LiveData
        // gets one value per state change rather than one per call.
        netResultNetStateLiveData.getNetStateMutableLiveData().observeForever(
                new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable Integer integer) {
                        setMeetingUpdateNameLiveData(netResultNetStateLiveData.isSuccess());
                    }
                });
        return true;
    }

    /**
     * 房间内在线的普通成员（排除主讲人、自己、置顶用户、主持人及已在列表中的用户）
     *
     * @param userList             已排序的用户列表
     * @param meetingRoomUserInfos 会中用户列表
     * @param remoteUserList       在房间内的远端用户
     */
    public List<MeetingRoomUserInfo> filterIdentityUser(
            List<MeetingRoomUserInfo> userList,
            List<MeetingRoomUserInfo> meetingRoomUserInfos,
            List<RCRTCRemoteUser> remoteUserList) {
        // The result follows the order of remoteUserList. For example, remote users [E, F] and
        // meeting users [F, E], neither holding a role, give [E, F].
        List<MeetingRoomUserInfo> resultList = new ArrayList<>();
        for (int i = 0; i < remoteUserList.size(); i++) {
            RCRTCUser remoteUser = remoteUserList.get(i);
            // 在会中用户列表里查找该远端用户
            for (int j = 0; j < meetingRoomUserInfos.size(); j++) {
                MeetingRoomUserInfo meetingRoomUserInfo = meetingRoomUserInfos.get(j);
                if (remoteUser.getUserId().equals(meetingRoomUserInfo.getUserId())) {
                    //  Skip the speaker, self, pinned users and the host
                    if (meetingRoomUserInfo
                            .getUserId()
                            .equals(CacheManager.getInstance().getMeetingSpeakerId())
                            || meetingRoomUserInfo
                            .getUserId()
                            .equals(CacheManager.getInstance().getUserId())
                            || meetingRoomUserInfo.isStick()
                            || meetingRoomUserInfo
                            .getUserId()
                            .equals(CacheManager.getInstance().getMeetingHostId())) {
                        // This uses continue, not break, so after skipping a role holder the inner
                        // scan goes on. A later entry with the same id is then tested and skipped
                        // as well.
                        continue;
                    }

                    if (filterUserInList(userList, meetingRoomUserInfo.getUserId())) {
                        continue;
                    }
                    // Stopping the inner loop here means each remote user adds at most one entry.
                    resultList.add(meetingRoomUserInfo);
                    // break the inner cycle and continue
                    break;
                }
            }
        }
        return resultList;
    }

    /**
     * Each call replaces the field with a new instance, so only the LiveData from the latest call
     * receives data. memberListUserInfoDetail(List<String>) sets its value on this field, so this
     * getter must be called before that request returns.
     */
    public MutableLiveData<List<MeetingUserInfoRepo>> getAddMeetingUserInfoRepoLiveData() {
        addMeetingUserInfoRepoLiveData = new MutableLiveData<>();
        return addMeetingUserInfoRepoLiveData;
    }

    public MutableLiveData<Boolean> getKickMemberLiveData() {
        return kickMemberLiveData;
    }

    /**
     * Returns a new instance on each call, replacing the previous one.
     */
    public MutableLiveData<Boolean> getMeetingMemberDeviceLiveData() {
        meetingMemberDeviceLiveData = new MutableLiveData<>();
        return meetingMemberDeviceLiveData;
    }

    public MutableLiveData<Boolean> getMeetingSettingLiveData() {
        return meetingSettingLiveData;
    }

    /**
     * The setter uses the same lazily created instance, so observers get values posted before or
     * after their first call here.
     */
    public MutableLiveData<Boolean> getMeetingStartRecordLiveData() {
        if (meetingStartRecordLiveData == null) {
            meetingStartRecordLiveData = new MutableLiveData<>();
        }
        return meetingStartRecordLiveData;
    }

    public MutableLiveData<Boolean> getMeetingStopRecordLiveData() {
        if (meetingStopRecordLiveData == null) {
            meetingStopRecordLiveData = new MutableLiveData<>();
        }
        return meetingStopRecordLiveData;
    }

    public MutableLiveData<Boolean> getMeetingUpdateNameLiveData() {
        if (meetingUpdateNameLiveData == null) {
            meetingUpdateNameLiveData = new MutableLiveData<>();
        }
        return meetingUpdateNameLiveData;
    }

    public MutableLiveData<List<MeetingUserInfoRepo>> getMeetingUserInfoRepoLiveData() {
        return meetingUserInfoRepoLiveData;
    }


    /**
     * This method only logs. The four branches cover mic or camera combined with open or close,
     * and any other type or status logs nothing. The constant-first equals lets a null type or
     * status simply fail to match, but message itself must be non-null.
     */
    public void meetingDeviceMemberMessage(DeviceControlMessage message) {
        if (message.getTargetIds() == null || message.getTargetIds().isEmpty()) {
            SLog.e("SealMeeting", "All the mute");
        } else {
            String control = message.getStatus();
            String type = message.getDeviceType();
            if ("mic".equals(type) && "open".equals(control)) {
                for (String s : message.getTargetIds()) {
                    SLog.e("SealMeeting", "Open the " + s + " tid");
                }
            }
            if ("mic".equals(type) && "close".equals(control)) {
                for (String s : message.getTargetIds()) {
                    SLog.e("SealMeeting", "Mute " + s);
                }
            }
            if ("camera".equals(type) && "open".equals(control)) {
                for (String s : message.getTargetIds()) {
                    SLog.e("SealMeeting", "Turn the camera on for " + s);
                }
            }
            if ("camera".equals(type) && "close".equals(control)) {
                for (String s : message.getTargetIds()) {
                    SLog.e("SealMeeting", "Turn off the camera on " + s);
                }
            }
        }
    }


    public void meetingSetting(String meetingId, boolean isVideo, boolean isAudio) {
        NetStateLiveData netStateLiveData = meetingModel.meetingSetting(meetingId, isVideo, isAudio);

        netStateLiveData.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // setValue needs the main thread. That holds here because LiveData dispatches
                // observer callbacks on the main thread.
                meetingSettingLiveData.setValue(netStateLiveData.isSuccess());
            }
        });


    }


    /**
     * 获取会议中用户信息列表
     */
    public void memberListUserInfoDetail(ArrayList<MemberListUserInfo> memberListUserInfos) {
        // Ids are taken in input order, and every element must have a non-null getRcrtcUser().
        List<String> userIds = new ArrayList<>();
        for (MemberListUserInfo memberListUserInfo : memberListUserInfos) {
            userIds.add(memberListUserInfo.getRcrtcUser().getUserId());
        }
        String meetingId = CacheManager.getInstance().getMeetingId();
        meetingModel.meetingUserInfo(meetingId, userIds).observeForever(new Observer<NetResult<List<MeetingUserInfoRepo>>>() {
            @Override
            public void onChanged(@Nullable NetResult<List<MeetingUserInfoRepo>> listNetResult) {
                // A null result or null data is dropped without notice, so observers keep the
                // previous list.
                if (listNetResult == null)
                    return;
                List<MeetingUserInfoRepo> data = listNetResult.getData();
                if (data == null) {
                    return;
                }
                meetingUserInfoRepoLiveData.setValue(data);
            }
        });
    }

    /**
     * Change the order of users in the list
     * The user » the meeting host (if not self) » the meeting speaker (if not self) » pinned users » the rest
     */
    public List<MeetingRoomUserInfo> reSetUserListByMember(List<MeetingRoomUserInfo> userList) {
        // Example: userList [E, D pinned, B speaker, A host] with the local user C absent gives
        // [C, A, B, D, E], and C is also inserted into userList.
        List<MeetingRoomUserInfo> sortedList = new ArrayList<>();
        try {
            sortedList.clear();

            // The scan does not break, but it only records whether any entry carries the local id.
            final int FLAG_LOCAL_USER = 1;
            int flag = 0;
            for (int i = 0; i < userList.size(); i++) {
                MeetingRoomUserInfo userInfo = userList.get(i);
                if (userInfo.getUserId().equals(CacheManager.getInstance().getUserId())) {
                    flag = FLAG_LOCAL_USER;
                }
            }
            // When the local user is missing, a placeholder built from the cached name and media
            // status is inserted at index 0 of the caller's own list. That list grows by one, and
            // the later loops see the new entry.
            if (FLAG_LOCAL_USER != flag) {
                MeetingRoomUserInfo localUserInfo = new MeetingRoomUserInfo();
                localUserInfo.setUserId(CacheManager.getInstance().getUserId());
                localUserInfo.setName(CacheManager.getInstance().getUserName());
                localUserInfo.setVideoStatus(CacheManager.getInstance().getMeetingVideoStatus());
                localUserInfo.setAudioStatus(CacheManager.getInstance().getMeetingAudioStatus());
                userList.add(0, localUserInfo);
                sortedList.add(localUserInfo);
            } else {
                // Every entry with the local id is added, so duplicate local entries all land at
                // the front.
                for (int i = 0; i < userList.size(); i++) {
                    if (userList.get(i).getUserId().equals(CacheManager.getInstance().getUserId())) {
                        sortedList.add(userList.get(i));
                    }
                }
            }
            for (MeetingRoomUserInfo userInfo : userList) {
                // The host is skipped when it is the local user, who is already first.
                if (userInfo.getUserId().equals(CacheManager.getInstance().getMeetingHostId()) && !userInfo.getUserId().equals(CacheManager.getInstance().getUserId())) {
                    sortedList.add(userInfo);
                    break;
                }
            }
            for (MeetingRoomUserInfo userInfo : userList) {
                if (userInfo.getUserId().equals(CacheManager.getInstance().getMeetingSpeakerId()) && !userInfo.getUserId().equals(CacheManager.getInstance().getUserId())) {
                    // contains uses equals, so a speaker entry that is the same object as the
                    // already-added host is not added again.
                    if (!sortedList.contains(userInfo)) {
                        sortedList.add(userInfo);
                    }
                    break;
                }
            }
            // Pinned users are matched by id against everything placed so far, so a pinned host or
            // speaker keeps its earlier slot.
            for (int i = 0; i < userList.size(); i++) {
                MeetingRoomUserInfo userInfo = userList.get(i);
                if (userList.get(i).isStick()) {
                    boolean isStick = false;

                    for (int j = 0; j < sortedList.size(); j++) {
                        MeetingRoomUserInfo item = sortedList.get(j);
                        if (userInfo.getUserId().equals(item.getUserId())) {
                            isStick = true;
                            break;
                        }
                    }
                    if (!isStick) {
                        sortedList.add(userInfo);
                    }
                }
            }
            for (int i = 0; i < userList.size(); i++) {
                MeetingRoomUserInfo userInfo = userList.get(i);
                // stays -1 while the sorted list is empty
                int index = -1;
                boolean exist = false;
                for (int j = 0; j < sortedList.size(); j++) {
                    index = j;
                    MeetingRoomUserInfo item = sortedList.get(j);
                    if (userInfo.getUserId().equals(item.getUserId())) {
                        exist = true;
                        break;
                    }
                }
                // index stays -1 only when sortedList is empty, and then nothing is appended.
                if (!exist && index != -1) {
                    sortedList.add(userInfo);
                }
            }
        } catch (Exception e) {
            // On any exception, the entries sorted up to that point are returned.
            e.printStackTrace();

        }
        return sortedList;
    }

    /**
     * 重置会议排序
     *
     * @param userList               需要排序的用户列表
     * @param remoteUsers            房间用户列表
     * @param screenShare            是否开启切屏
     * @param filterNonIdentityUsers 是否过滤非身份用户
     */
    public List<MeetingRoomUserInfo> reSetUserListBySpeakerToTop(
            List<MeetingRoomUserInfo> userList,
            List<RCRTCRemoteUser> remoteUsers,
            boolean screenShare,
            boolean filterNonIdentityUsers) {
        // The helpers read from a copy, so the caller's list is not changed. With users [A host, B
        // speaker, C self, D pinned, E], screenShare false and no filtering, the result is [B, C,
        // D, A, E].
        List<MeetingRoomUserInfo> userInfoList = new ArrayList<>(userList);
        List<MeetingRoomUserInfo> list = new ArrayList<>();
        try {
            // speaker
            addSpeakerUserToList(userInfoList, list);
            // screenShare
            addSwitchScreenUserToList(userInfoList, list, screenShare);
            // local user
            addSelfToList(userInfoList, list);
            // pin the user
            addTopUserToList(userInfoList, list);
            // host
            addHostUserToList(userInfoList, list);
            // normal user
            addOrdinaryUserToList(userInfoList, remoteUsers, list, filterNonIdentityUsers);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A size mismatch is only logged and the shorter list is still returned. This happens when
        // filtering drops a meeting user that is missing from remoteUsers, or when an exception
        // stops the chain.
        if (userInfoList.size() != list.size()) {
            SLog.e("SealMeeting", "Custom Exception message: An error occurred in the sorting, and the initial number of people is not the same as the number of people in the sorting");
        }
        return list;
    }

    /**
     * 开始录制
     */
    public void recordMeetingStart(String meetingId, String userId, String recordId, String recordUrl1) {
        // isEmpty is called on each argument, so all four must be non-null. Any empty value shows
        // an error toast and sends no request.
        if (meetingId.isEmpty() || userId.isEmpty() || recordUrl1.isEmpty() || recordId.isEmpty()) {
            ToastUtil.showToast(R.string.error);
            return;
        }
        NetStateLiveData netResultNetStateLiveData =
                meetingModel.startRecordMeeting(meetingId, userId, recordId, recordUrl1);
        netResultNetStateLiveData.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                // The value goes through the setter, which uses postValue.
                setMeetingStartRecordLiveData(netResultNetStateLiveData.isSuccess());
            }
        });
    }

    /**
     * 停止录制
     */
    public void recordMeetingStop(String meeting_id, String calls_id) {
        if (meeting_id.isEmpty() || calls_id.isEmpty()) {
            ToastUtil.showToast(R.string.error);
            return;
        }
        NetStateLiveData netResultNetStateLiveData = meetingModel.stopRecordMeeting(meeting_id, calls_id);
        netResultNetStateLiveData.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                SLog.e("SealMeeting", "The recording is over, Value：" + netResultNetStateLiveData.isSuccess());
                // Logged at error level on every state change, then forwarded.
                setMeetingStopRecordLiveData(netResultNetStateLiveData.isSuccess());
            }
        });
    }

    public void setMeetingStartRecordLiveData(Boolean meetingStartRecordLiveData) {
        if (this.meetingStartRecordLiveData == null) {
            this.meetingStartRecordLiveData = new MutableLiveData<>();
        }
        // postValue can be called from any thread. If several posts arrive before the main thread
        // runs, only the last one is delivered.
        this.meetingStartRecordLiveData.postValue(meetingStartRecordLiveData);
    }

    public void setMeetingStopRecordLiveData(Boolean meetingStopRecordLiveData) {
        if (this.meetingStopRecordLiveData == null) {
            this.meetingStopRecordLiveData = new MutableLiveData<>();
        }
        this.meetingStopRecordLiveData.postValue(meetingStopRecordLiveData);
    }

    public void setMeetingUpdateNameLiveData(Boolean meetingUpdateNameLiveData) {
        if (this.meetingUpdateNameLiveData == null) {
            this.meetingUpdateNameLiveData = new MutableLiveData<>();
        }
        this.meetingUpdateNameLiveData.postValue(meetingUpdateNameLiveData);
    }

    /**
     * Stable partition that puts top entries first. For example, [a, b top, c, d top] becomes [b,
     * d, a, c].
     */
    public List<MeetingUserInfoRepo> sortMeetingUserInfoRepoList(List<MeetingUserInfoRepo> meetingUserInfoRepos) {
        List<MeetingUserInfoRepo> topList = new ArrayList<>();
        List<MeetingUserInfoRepo> usualList = new ArrayList<>();
        List<MeetingUserInfoRepo> resultList = new ArrayList<>();
        for (MeetingUserInfoRepo meetingUserInfoRepo : meetingUserInfoRepos) {
            if (meetingUserInfoRepo.isTop()) {
                topList.add(meetingUserInfoRepo);
            } else {
                usualList.add(meetingUserInfoRepo);
            }
        }
        resultList.addAll(topList);
        resultList.addAll(usualList);
        return resultList;
    }

    /**
     * 获取会议中用户信息列表
     */
    public void memberListUserInfoDetail(List<String> userIds) {
        String meetingId = CacheManager.getInstance().getMeetingId();
        meetingModel.meetingUserInfo(meetingId, userIds).observeForever(
                new Observer<NetResult<List<MeetingUserInfoRepo>>>() {
                    @Override
                    public void onChanged(@Nullable NetResult<List<MeetingUserInfoRepo>> listNetResult) {
                        if (listNetResult == null) return;
                        List<MeetingUserInfoRepo> data = listNetResult.getData();
                        if (data == null) {
                            return;
                        }
                        // This writes to the instance from the latest
                        // getAddMeetingUserInfoRepoLiveData call. The field is null until that
                        // getter has run.
                        addMeetingUserInfoRepoLiveData.setValue(data);
                    }
                });
    }
}
