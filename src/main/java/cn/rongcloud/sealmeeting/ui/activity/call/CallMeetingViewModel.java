/*
 * Keeps the meeting screen's member list in step with RTC events and runs meeting requests for the
 * UI. The caller owns a list of MeetingRoomUserInfo, and the dispatcher methods edit it in place,
 * matching entries by user id: they add or remove users, refresh audio and video flags from the
 * remote user's streams, and track the local user from CacheManager. Helper methods size the
 * member grid, order remote users by stream type, and mark speaker and pinned entries. Network
 * calls go through MeetingModel or ControlModel and are observed with observeForever. Each result
 * is posted to a LiveData field that is created lazily, and the UI reads that field through its
 * getter.
 */
package cn.rongcloud.sealmeeting.ui.activity.call;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.rce.lib.UserTask;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;
import cn.rongcloud.rtc.base.RCRTCResourceState;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingInfoRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingUserInfoRepo;
import cn.rongcloud.sealmeeting.net.model.ControlModel;
import cn.rongcloud.sealmeeting.net.model.MeetingModel;
import cn.rongcloud.sealmeeting.sealmeetingenum.ActionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The constructor takes both models as arguments, so instances must come from a ViewModelProvider
 * factory that supplies them; the default no-argument factory cannot build this class.
 */
public class CallMeetingViewModel extends ViewModel {
    /**
     * Source of meeting detail, member info, quit and setting requests.
     */
    private MeetingModel meetingModel;
    /**
     * Used only by meetingEnd, to send the end-meeting request.
     */
    private ControlModel controlModel;
    /**
     * Created eagerly in the constructor, unlike the lazily built channels below; only
     * meetingSetting posts to it, and it posts true only on success.
     */
    private MutableLiveData<Boolean> netStateDataResult;
    /**
     * Public mutable display flag; this class never reads or writes it after initialisation.
     */
    public boolean currentIsShowDoubleMode = false;
    /**
     * Members per grid row; create divides by this value to count rows.
     */
    public final int listTarget;
    /**
     * Fixed at 2 in the constructor; not read anywhere in this class.
     */
    public final int doubleTarget;
    /**
     * Fixed at 1 in the constructor; not read anywhere in this class.
     */
    public final int oneTarget;
    //结束会议
    private MutableLiveData<Boolean> endMeetingDataResult;
    //退出会议
    private MutableLiveData<Boolean> quitMeetingDataResult;
    //转让主持
    private MutableLiveData<Boolean> transferHostDataResult;
    //主持人设置发言人
    private MutableLiveData<Boolean> setSpeakerDataResult;
    //主持人取消发言人
    private MutableLiveData<Boolean> cancelSpeakerDataResult;

    //会议详情
    private MutableLiveData<MeetingInfoRepo> meetingInfoRepoByDetail;
    //会议记录详情
    private MutableLiveData<MeetingInfoRepo> meetingInfoRepoByCheckRecord;
    /**
     * Receives meeting details requested through getMeetingInfoByMemberCheckRecord.
     */
    private MutableLiveData<MeetingInfoRepo> meetingInfoRepoByMemberCheckRecord;
    //成员转让会议详情
    private MutableLiveData<MeetingInfoRepo> meetingInfoRepoByChangeHostBySelf;

    //初始化，匹配视频流与用户信息接口
    private MutableLiveData<List<MeetingUserInfoRepo>> meetingUserInfoRepoByIdsByInit;
    //检查列表流更改后成员信息
    private MutableLiveData<MeetingUserInfoRepo> meetingUserInfoSignRepoLiveData;
    //有人加入会议，监听到用户加入后，主动请求用户信息接口
    private MutableLiveData<MeetingUserInfoRepo> meetingUserInfoByUserJoin;
    /**
     * Receives the first member record from memberUserInfoDetailByCheckCustomStream, or null when
     * the lookup returns no data.
     */
    private MutableLiveData<MeetingUserInfoRepo> meetingUserInfoByCheckCustomStream;
    /**
     * Same as the field above, but filled by memberUserInfoDetailByPublishCheckCustomStream, so
     * the two lookups notify separate observers.
     */
    private MutableLiveData<MeetingUserInfoRepo> meetingUserInfoByPublishCheckCustomStream;
    /**
     * Receives the whole member list from memberListUserInfoDetailByMemberUserJoin exactly as the
     * request returns it, which may be null.
     */
    private MutableLiveData<List<MeetingUserInfoRepo>> meetingUserInfoRepoByMemberUserJoin;
    /**
     * Receives the whole member list from memberListUserInfoDetailByMemberAdapterCheck exactly as
     * the request returns it, which may be null.
     */
    private MutableLiveData<List<MeetingUserInfoRepo>> meetingUserInfoRepoByMemberAdapterCheck;

    /**
     * Fixes the three layout constants and stores both models; every other channel is left null
     * until its getter or setter first runs.
     */
    public CallMeetingViewModel(MeetingModel meetingModel, ControlModel controlModel) {
        listTarget = 4;
        doubleTarget = 2;
        oneTarget = 1;
        this.meetingModel = meetingModel;
        this.controlModel = controlModel;
        this.netStateDataResult = new MutableLiveData<>();
    }

    //下方成员流集合，插入样式行数
    public int calculateCreateNum(List<MeetingRoomUserInfo> list) {
        // Treats the list as holding the local user: one entry is left out of the count, and no
        // spare row is added for a lone member.
        return create(list, 1, true);
    }

    //下方成员流集合，插入样式行数
    public int calculateCreateNum(List<MeetingRoomUserInfo> list, boolean meLocal) {
        // When meLocal is false, no entry is left out, and a non-empty list of one user still gets
        // one row.
        int extraUserCount = meLocal ? 1 : 0;
        return create(list, extraUserCount, meLocal);
    }

    /**
     * Works out how many grid rows the member strip needs. It rounds up (list size minus
     * extraUserCount) divided by listTarget, with at least one row when more than one member
     * remains. Examples: 10 entries with the local user give 9 counted, so 9/4 = 2 with 1 left
     * over, which makes 3 rows. 5 entries with the local user give 4 counted, which is 1 row. 2
     * entries with the local user give 1 counted, which is 0 rows. 1 entry without the local user
     * is 1 row. An empty list is 0 rows, even when the counted size goes negative.
     */
    private int create(List<MeetingRoomUserInfo> list, int extraUserCount, boolean meLocal) {
        int createRows = 1;
        int emptyRows;
        // emptyRows is 1 only for a non-empty list that does not include the local user; it is
        // used only when one member or fewer is counted.
        if (meLocal == false && list.size() > 0) {
            emptyRows = 1;
        } else {
            emptyRows = 0;
        }
        int listSize = list.size() - extraUserCount;
        if (listSize > 1) {
            // From 2 up to listTarget members, createRows keeps its starting value of 1.
            if (listSize > listTarget) {
                createRows = listSize / listTarget;
                // Adds a row for any remainder, which makes the integer division round up.
                if (listSize - createRows * listTarget > 0) {
                    createRows = createRows + 1;
                }
            }
        } else {
            // Counted size is 1, 0 or negative here.
            createRows = emptyRows;
        }
        return createRows;
    }

    //根据资源变化动态返回列表数据
    public void dispatcherRemoteUserResource(List<MeetingRoomUserInfo> list, RCRTCRemoteUser remoteUser, ActionType actionType) {
        // With no user there is no id to match, so the event is dropped.
        if (remoteUser == null) {
            return;
        }
        //如果是匹配信息，插入一条成员进集合
        if (actionType == ActionType.USER_JOIN_ROOM) {
            // A join for a user already in the list is ignored, so repeated join events never
            // create duplicate entries.
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getUserId().equals(remoteUser.getUserId())) {
                        return;
                    }
                }
            }
            // The new entry may already be marked USER_PUBLISH_RESOURCE, because
            // createUserInfoBean switches the type when the user has streams.
            MeetingRoomUserInfo info = createUserInfoBean(remoteUser, actionType);
            list.add(info);

        } else if (actionType == ActionType.USER_QUIT_ROOM) {
            if (list.size() > 0) {
                // Removes through the iterator so the list can shrink during the loop without a
                // ConcurrentModificationException; every entry with the id is removed, not just
                // the first.
                Iterator<MeetingRoomUserInfo> it = list.iterator();
                while (it.hasNext()) {
                    MeetingRoomUserInfo x = it.next();
                    if (x.getUserId().equals(remoteUser.getUserId())) {
                        it.remove();
                    }
                }
            }
        } else if (actionType == ActionType.USER_PUBLISH_RESOURCE) {
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    MeetingRoomUserInfo info = list.get(i);
                    if (info.getUserId().equals(remoteUser.getUserId())) {
                        // The first publish for an entry sets USER_PUBLISH_RESOURCE. A further
                        // publish while it is already published or republished sets
                        // USER_REPEAT_PUBLISH_RESOURCE, so observers can tell a first publish from
                        // a repeat.
                        if (info.getActionType() == ActionType.USER_PUBLISH_RESOURCE||info.getActionType() == ActionType.USER_REPEAT_PUBLISH_RESOURCE) {
                            info.setActionType(ActionType.USER_REPEAT_PUBLISH_RESOURCE);
                        }else{
                            info.setActionType(ActionType.USER_PUBLISH_RESOURCE);
                        }
                        List<RCRTCInputStream> list1 = remoteUser.getStreams();
                        if (list1 != null) {
                            for (RCRTCInputStream inputStream : list1) {
                                // Only streams tagged "RongCloudRTC" change the flags; streams
                                // with any other tag are ignored here.
                                if (!inputStream.getTag().equals("RongCloudRTC")) {
                                    continue;
                                }
                                if (inputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                                    // A flag is true only when that stream's resource state is
                                    // NORMAL. A media type with no tagged stream keeps its
                                    // previous flag.
                                    info.setVideoStatus(inputStream.getResourceState() == RCRTCResourceState.NORMAL);
                                }
                                if (inputStream.getMediaType() == RCRTCMediaType.AUDIO) {
                                    info.setAudioStatus(inputStream.getResourceState() == RCRTCResourceState.NORMAL);
                                }
                            }
                        }
                        // Stops after the first matching entry.
                        break;
                    }
                }
            }
        } else if (actionType == ActionType.USER_UN_PUBLISH_RESOURCE) {
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    MeetingRoomUserInfo info = list.get(i);
                    if (info.getUserId().equals(remoteUser.getUserId())) {
                        List<RCRTCInputStream> list1 = remoteUser.getStreams();
                        // With no streams left, every media flag and view reference on the entry
                        // is cleared.
                        if (list1 == null || list1.isEmpty()) {
                            //退出
                            info.setActionType(ActionType.USER_UN_PUBLISH_RESOURCE);
                            info.setAudioStatus(false);
                            info.setVideoStatus(false);
                            info.setSubscribeVideo(false);
                            info.setRcrtcVideoView(null);
                            info.setScreenVideoView(null);
                        } else {
                            // Some streams remain: video state and its view are cleared only when
                            // no tagged video stream is left, and the screen view is kept.
                            if (!isContainVideoStream(remoteUser)) {
                                info.setVideoStatus(false);
                                info.setSubscribeVideo(false);
                                info.setRcrtcVideoView(null);
                            }
                        }
                        // Runs the publish branch on the same list to refresh flags from the
                        // remaining streams. It changes the action type, so the entry never keeps
                        // USER_UN_PUBLISH_RESOURCE. After the full clear, the type becomes
                        // USER_PUBLISH_RESOURCE, because the unpublish type is neither publish
                        // type. If the entry was already published, it becomes
                        // USER_REPEAT_PUBLISH_RESOURCE. The publish branch never recurses, so the
                        // depth is one.
                        dispatcherRemoteUserResource(list, remoteUser, ActionType.USER_PUBLISH_RESOURCE);
                        break;
                    }
                }
            }
        } else if (actionType == ActionType.USER_CHANGE_VIDEO) {
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    MeetingRoomUserInfo info = list.get(i);
                    if (info.getUserId().equals(remoteUser.getUserId())) {
                        // A video change updates only the video flag; the audio flag keeps its
                        // previous value.
                        info.setActionType(actionType);
                        List<RCRTCInputStream> list1 = remoteUser.getStreams();
                        if (list1 != null) {
                            for (RCRTCInputStream inputStream : list1) {
                                if (inputStream.getTag().equals("RongCloudRTC")) {
                                    if (inputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                                        info.setVideoStatus(inputStream.getResourceState() == RCRTCResourceState.NORMAL);
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        } else if (actionType == ActionType.USER_CHANGE_AUDIO) {
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    MeetingRoomUserInfo info = list.get(i);
                    if (info.getUserId().equals(remoteUser.getUserId())) {
                        // An audio change updates only the audio flag, mirroring the video branch.
                        info.setActionType(actionType);
                        List<RCRTCInputStream> list1 = remoteUser.getStreams();
                        if (list1 != null) {
                            for (RCRTCInputStream inputStream : list1) {
                                if (inputStream.getTag().equals("RongCloudRTC")) {
                                    if (inputStream.getMediaType() == RCRTCMediaType.AUDIO) {
                                        info.setAudioStatus(inputStream.getResourceState() == RCRTCResourceState.NORMAL);
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * postValue lets request callbacks report from any thread.
     */
    private void setNetStateDataResult(boolean state) {
        netStateDataResult.postValue(state);
    }

    //集合内 是否含有发布 视频资源
    public boolean isContainVideoStream(RCRTCRemoteUser remoteUser) {
        // Null or empty streams count as no video. Otherwise this returns true at the first tagged
        // video stream, whatever its resource state, so a video stream that is published but muted
        // still counts.
        if (remoteUser == null || remoteUser.getStreams() == null || remoteUser.getStreams().isEmpty()) {
            return false;
        }
        List<RCRTCInputStream> rcrtcInputStreams = remoteUser.getStreams();
        for (int i = 0; i < rcrtcInputStreams.size(); i++) {
            RCRTCInputStream inputStream = rcrtcInputStreams.get(i);
            if (inputStream.getMediaType() == RCRTCMediaType.VIDEO && inputStream.getTag().equals("RongCloudRTC")) {
                return true;
            }
        }
        return false;
    }
    //集合内 是否含有发布 音频资源
    public boolean isContainAudioStream(RCRTCRemoteUser remoteUser) {
        // Same check as isContainVideoStream, but for tagged audio streams.
        if (remoteUser == null || remoteUser.getStreams() == null || remoteUser.getStreams().isEmpty()) {
            return false;
        }
        List<RCRTCInputStream> rcrtcInputStreams = remoteUser.getStreams();
        for (int i = 0; i < rcrtcInputStreams.size(); i++) {
            RCRTCInputStream inputStream = rcrtcInputStreams.get(i);
            if (inputStream.getMediaType() == RCRTCMediaType.AUDIO && inputStream.getTag().equals("RongCloudRTC")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a remote entry with every media flag off and no views. The action type is switched to
     * USER_PUBLISH_RESOURCE whenever the user has at least one stream. Unlike the dispatcher
     * branches, it does not filter by tag, so a later stream of the same media type overwrites an
     * earlier one's flag. No name or portrait is set.
     */
    public MeetingRoomUserInfo createUserInfoBean(RCRTCRemoteUser remoteUser, ActionType actionType) {
        MeetingRoomUserInfo info = new MeetingRoomUserInfo();
        info.setActionType(actionType);
        info.setUserId(remoteUser.getUserId());
        info.setSubscribeVideo(false);
        info.setSelf(false);
        info.setRcrtcVideoView(null);
        info.setScreenVideoView(null);
        info.setAudioStatus(false);
        info.setVideoStatus(false);

        if (remoteUser.getStreams() != null) {
            List<RCRTCInputStream> list1 = remoteUser.getStreams();
            if (list1.size() > 0) {
                info.setActionType(ActionType.USER_PUBLISH_RESOURCE);
            }
            for (RCRTCInputStream inputStream : list1) {
                if (inputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                    info.setVideoStatus(inputStream.getResourceState() == RCRTCResourceState.NORMAL);
                }
                if (inputStream.getMediaType() == RCRTCMediaType.AUDIO) {
                    info.setAudioStatus(inputStream.getResourceState() == RCRTCResourceState.NORMAL);
                }
            }
        }
        return info;
    }

    /**
     * Handles events for the local user; a null list is ignored. CHANGE events update the first
     * entry with isSelf set.
     */
    public void dispatcherSelfResource(List<MeetingRoomUserInfo> list, ActionType actionType) {
        if (list == null) {
            return;
        }
        // A join appends a new local entry without looking for an existing one.
        if (actionType == ActionType.USER_JOIN_ROOM) {
            MeetingRoomUserInfo info = new MeetingRoomUserInfo();
            info.setUserId(CacheManager.getInstance().getUserId());

            String name = "";
            // The name is taken in this order: the staff record from the local database, which is
            // also cached as the user name; otherwise the meeting user name if it is non-empty;
            // otherwise the cached user name.
            StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(CacheManager.getInstance().getUserId());
            if (staffInfo != null) {
                name = staffInfo.getName();
                CacheManager.getInstance().cacheUserName(name);
            } else {
                if (CacheManager.getInstance().getMeetingUserName().isEmpty()) {
                    name = CacheManager.getInstance().getUserName();
                } else {
                    name = CacheManager.getInstance().getMeetingUserName();
                }
            }
            info.setName(name);
            info.setPortrait(CacheManager.getInstance().getUserPortrait());
            info.setSelf(true);
            info.setSpeaker(false);
            info.setActionType(actionType);
            // Media flags come from CacheManager, so callers must store the new meeting audio or
            // video state there before sending a change event.
            info.setAudioStatus(CacheManager.getInstance().getMeetingAudioStatus());
            info.setVideoStatus(CacheManager.getInstance().getMeetingVideoStatus());
            list.add(info);
        } else if (actionType == ActionType.USER_CHANGE_VIDEO) {
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    MeetingRoomUserInfo info = list.get(i);
                    if (info.isSelf()) {
                        info.setActionType(actionType);
                        info.setVideoStatus(CacheManager.getInstance().getMeetingVideoStatus());
                        break;
                    }
                }
            }
        } else if (actionType == ActionType.USER_CHANGE_AUDIO) {
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    MeetingRoomUserInfo info = list.get(i);
                    if (info.isSelf()) {
                        info.setActionType(actionType);
                        info.setAudioStatus(CacheManager.getInstance().getMeetingAudioStatus());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Changes the passed object itself and returns that same instance, tagged USER_CHANGE_NAME so
     * observers know only the name changed.
     */
    public MeetingRoomUserInfo setUserName(MeetingRoomUserInfo userInfo, String name) {
        userInfo.setActionType(ActionType.USER_CHANGE_NAME);
        userInfo.setName(name);
        return userInfo;
    }

    //下方列表数据格式化
    public List<RCRTCRemoteUser> setRemoteList(List<RCRTCRemoteUser> originList) {
        List<RCRTCRemoteUser> videoUsers = new ArrayList<>();
        List<RCRTCRemoteUser> audioUsers = new ArrayList<>();
        List<RCRTCRemoteUser> noStreamUsers = new ArrayList<>();
        for (RCRTCRemoteUser item : originList) {
            if (item.getStreams() == null) {
                continue;
            }
            List<RCRTCInputStream> inputStreams = item.getStreams();
            if (inputStreams.size() > 0) {
                if (inputStreams.size() == 1) {
                    for (RCRTCInputStream inputStream : inputStreams) {
                        if (inputStream.getMediaType() == RCRTCMediaType.VIDEO) {
                            videoUsers.add(item);
                        }
                        if (inputStream.getMediaType() == RCRTCMediaType.AUDIO) {
                            audioUsers.add(item);
                        }
                    }
                } else {
                    videoUsers.add(item);
                }
            } else {
                noStreamUsers.add(item);
            }
        }
        List<RCRTCRemoteUser> list = new ArrayList<>();
        list.addAll(videoUsers);
        list.addAll(audioUsers);
        list.addAll(noStreamUsers);
        return list;
    }

    //设置指定人为发言人
    public void setSpeakerData(List<MeetingRoomUserInfo> list, String userId, boolean isSpeaker) {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                MeetingRoomUserInfo info = list.get(i);
                if (info.isSpeaker()) {
                    info.setSpeaker(false);
                    break;
                }
            }
            for (int i = 0; i < list.size(); i++) {
                MeetingRoomUserInfo info = list.get(i);
                if (info.getUserId().equals(userId)) {
                    info.setSpeaker(isSpeaker, isSpeaker ? userId : "");
                    break;
                }
            }
        }
    }

    /**
     * Sets the pinned flag on the first entry with userId; an unknown id changes nothing.
     */
    public void setTopData(List<MeetingRoomUserInfo> list, String userId, boolean stick) {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                MeetingRoomUserInfo info = list.get(i);
                if (info.getUserId().equals(userId)) {
                    info.setStick(stick);
                    break;
                }
            }
        }
    }

    /**
     * Counts pinned entries; the temporary list only collects them, and its size is the result. An
     * empty list returns 0.
     */
    public int getTopSize(List<MeetingRoomUserInfo> list) {
        int size = 0;
        if (list.size() > 0) {
            ArrayList<MeetingRoomUserInfo> res = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isStick()) {
                    res.add(list.get(i));
                }
            }
            size = res.size();
        }
        return size;
    }

    /**
     * Despite the parameter name, isCancel true records the user, adding userId with name only if
     * absent and never overwriting an existing name. isCancel false removes the user if present.
     * The other two combinations and a null map do nothing.
     */
    public void addSpeakUserToMap(HashMap<String, String> speakMap, String userId, String name, boolean isCancel) {
        if (speakMap != null) {
            if (speakMap.containsKey(userId)) {
                if (!isCancel) {
                    speakMap.remove(userId);
                }
            } else {
                if (isCancel) {
                    speakMap.put(userId, name);
                }
            }
        }
    }

    public MutableLiveData<Boolean> getNetStateDataResult() {
        return netStateDataResult;
    }

    /**
     * Lazy getters and matching setters both create the LiveData on first use. Whichever runs
     * first, observers and posted values share one instance, which is kept for the ViewModel's
     * lifetime.
     */
    public MutableLiveData<Boolean> getEndMeetingDataResult() {
        if (endMeetingDataResult == null) {
            endMeetingDataResult = new MutableLiveData<>();
        }
        return endMeetingDataResult;
    }

    public MutableLiveData<Boolean> getQuitMeetingDataResult() {
        if (quitMeetingDataResult == null) {
            quitMeetingDataResult = new MutableLiveData<>();
        }
        return quitMeetingDataResult;
    }

    public MutableLiveData<Boolean> getSetSpeakerDataResult() {
        if (setSpeakerDataResult == null) {
            setSpeakerDataResult = new MutableLiveData<>();
        }
        return setSpeakerDataResult;
    }

    public MutableLiveData<MeetingInfoRepo> getMeetingInfoRepoByDetail() {
        if (meetingInfoRepoByDetail == null) {
            meetingInfoRepoByDetail = new MutableLiveData<>();
        }
        return meetingInfoRepoByDetail;
    }

    //获取会议详情
    public void getMeetingInfoByDetail(String meetingId) {
        // An empty id sends no request and posts nothing, so observers get no update.
        if (meetingId.isEmpty()) {
            return;
        }
        // Each call attaches a new forever-observer to the LiveData returned by the request. Every
        // change it emits forwards getData() unchanged, so observers of the detail channel must
        // handle a null repo.
        meetingModel.meetingInfo(meetingId).observeForever(new Observer<NetResult<MeetingInfoRepo>>() {
            @Override
            public void onChanged(NetResult<MeetingInfoRepo> meetingInfoRepoNetResult) {
                setMeetingInfoRepoByDetail(meetingInfoRepoNetResult.getData());
            }
        });
    }

    //获取会议详情
    public void getMeetingInfoByCheckRecord(String meetingId) {
        if (meetingId.isEmpty()) {
            return;
        }
        // Same request as getMeetingInfoByDetail; only the target channel differs, so each screen
        // that asks gets its own notification.
        meetingModel.meetingInfo(meetingId).observeForever(new Observer<NetResult<MeetingInfoRepo>>() {
            @Override
            public void onChanged(NetResult<MeetingInfoRepo> meetingInfoRepoNetResult) {
                setMeetingInfoRepoByCheckRecord(meetingInfoRepoNetResult.getData());
            }
        });
    }

    //获取会议详情
    public void getMeetingInfoByMemberCheckRecord(String meetingId) {
        if (meetingId.isEmpty()) {
            return;
        }
        // Same request again, with results sent to the member check record channel.
        meetingModel.meetingInfo(meetingId).observeForever(new Observer<NetResult<MeetingInfoRepo>>() {
            @Override
            public void onChanged(NetResult<MeetingInfoRepo> meetingInfoRepoNetResult) {
                setMeetingInfoRepoByMemberCheckRecord(meetingInfoRepoNetResult.getData());
            }
        });
    }

    //获取会议详情
    public void getMeetingInfoByChangeHostBySelf(String meetingId) {
        if (meetingId.isEmpty()) {
            return;
        }
        // Same request again, with results sent to the change-host channel.
        meetingModel.meetingInfo(meetingId).observeForever(new Observer<NetResult<MeetingInfoRepo>>() {
            @Override
            public void onChanged(NetResult<MeetingInfoRepo> meetingInfoRepoNetResult) {
                setMeetingInfoRepoByChangeHostBySelf(meetingInfoRepoNetResult.getData());
            }
        });
    }

    public MutableLiveData<MeetingInfoRepo> getMeetingInfoRepoByCheckRecord() {
        if (meetingInfoRepoByCheckRecord == null) {
            meetingInfoRepoByCheckRecord = new MutableLiveData<>();
        }
        return meetingInfoRepoByCheckRecord;
    }

    public MutableLiveData<MeetingInfoRepo> getMeetingInfoRepoByMemberCheckRecord() {
        if (meetingInfoRepoByMemberCheckRecord == null) {
            meetingInfoRepoByMemberCheckRecord = new MutableLiveData<>();
        }
        return meetingInfoRepoByMemberCheckRecord;
    }

    public MutableLiveData<MeetingInfoRepo> getMeetingInfoRepoByChangeHostBySelf() {
        if (meetingInfoRepoByChangeHostBySelf == null) {
            meetingInfoRepoByChangeHostBySelf = new MutableLiveData<>();
        }
        return meetingInfoRepoByChangeHostBySelf;
    }

    /**
     * Private: only memberListUserInfoDetailByMemberUserJoin feeds this channel.
     */
    private void setMeetingUserInfoRepoByMemberUserJoin(List<MeetingUserInfoRepo>repos){
        if (meetingUserInfoRepoByMemberUserJoin == null) {
            meetingUserInfoRepoByMemberUserJoin = new MutableLiveData<>();
        }
        meetingUserInfoRepoByMemberUserJoin.postValue(repos);
    }

    public MutableLiveData<List<MeetingUserInfoRepo>> getMeetingUserInfoRepoByMemberUserJoin() {
        if (meetingUserInfoRepoByMemberUserJoin == null) {
            meetingUserInfoRepoByMemberUserJoin = new MutableLiveData<>();
        }
        return meetingUserInfoRepoByMemberUserJoin;
    }

    /**
     * Private: only memberListUserInfoDetailByMemberAdapterCheck feeds this channel.
     */
    private void setMeetingUserInfoRepoByMemberAdapterCheck(List<MeetingUserInfoRepo> repos){
        if (meetingUserInfoRepoByMemberAdapterCheck == null) {
            meetingUserInfoRepoByMemberAdapterCheck = new MutableLiveData<>();
        }
        meetingUserInfoRepoByMemberAdapterCheck.postValue(repos);
    }

    public MutableLiveData<List<MeetingUserInfoRepo>> getMeetingUserInfoRepoByMemberAdapterCheck() {
        if (meetingUserInfoRepoByMemberAdapterCheck == null) {
            meetingUserInfoRepoByMemberAdapterCheck = new MutableLiveData<>();
        }
        return meetingUserInfoRepoByMemberAdapterCheck;
    }

    //初始化匹配用户信息
    public void memberListUserInfoDetailsByInit(List<MeetingRoomUserInfo> list) {
        // Requests member info for every entry's user id in one call; an empty list sends nothing
        // and posts nothing.
        List<String> ids = new ArrayList<>();
        for (MeetingRoomUserInfo info : list) {
            ids.add(info.getUserId());
        }
        if (ids.size() <= 0) {
            return;
        }
        // Every member lookup reads the meeting id from CacheManager, so it must be stored before
        // these methods run.
        String meetingId = CacheManager.getInstance().getMeetingId();
        meetingModel.meetingUserInfo(meetingId, ids).observeForever(new Observer<NetResult<List<MeetingUserInfoRepo>>>() {
            @Override
            public void onChanged(NetResult<List<MeetingUserInfoRepo>> listNetResult) {
                // Both a null result and null data post null, so the init observer is told about a
                // failed lookup instead of getting no update.
                if (listNetResult == null) {
                    setMeetingUserInfoRepoByIdsByInit(null);
                } else {
                    List<MeetingUserInfoRepo> repoList = listNetResult.getData();
                    if (repoList == null) {
                        setMeetingUserInfoRepoByIdsByInit(null);
                    } else {
                        setMeetingUserInfoRepoByIdsByInit(repoList);
                    }
                }
            }
        });
    }

    //查询列表流更改后的用户信息
    public void memberUserInfoDetailByCheckCustomStream(String userId) {
        String meetingId = CacheManager.getInstance().getMeetingId();
        List<String> ids = new ArrayList<>();
        ids.add(userId);
        meetingModel.meetingUserInfo(meetingId, ids).observeForever(new Observer<NetResult<List<MeetingUserInfoRepo>>>() {
            @Override
            public void onChanged(NetResult<List<MeetingUserInfoRepo>> listNetResult) {
                if (listNetResult == null) {
                    return;
                }
                List<MeetingUserInfoRepo> repos = listNetResult.getData();
                // A result with null or empty data posts null, while a null result is dropped
                // silently.
                if (repos != null && !repos.isEmpty()) {
                    // Only the first record is used; the request asks for a single id.
                    setMeetingUserInfoByCheckCustomStream(repos.get(0));
                } else {
                    setMeetingUserInfoByCheckCustomStream(null);
                }
            }
        });
    }

    //查询列表流更改后的用户信息
    public void memberUserInfoDetailByPublishCheckCustomStream(String userId) {
        String meetingId = CacheManager.getInstance().getMeetingId();
        List<String> ids = new ArrayList<>();
        ids.add(userId);
        meetingModel.meetingUserInfo(meetingId, ids).observeForever(new Observer<NetResult<List<MeetingUserInfoRepo>>>() {
            @Override
            public void onChanged(NetResult<List<MeetingUserInfoRepo>> listNetResult) {
                if (listNetResult == null) {
                    return;
                }
                List<MeetingUserInfoRepo> repos = listNetResult.getData();
                if (repos != null && !repos.isEmpty()) {
                    // Same handling as memberUserInfoDetailByCheckCustomStream, posted to a
                    // separate channel.
                    setMeetingUserInfoByPublishCheckCustomStream(repos.get(0));
                } else {
                    setMeetingUserInfoByPublishCheckCustomStream(null);
                }
            }
        });
    }


    //加入房间后的用户信息
    public void memberUserInfoDetailByUserJoin(String userId) {
        // Single-user lookup for a remote join; a null result is dropped, and null or empty data
        // posts null.
        String meetingId = CacheManager.getInstance().getMeetingId();
        List<String> ids = new ArrayList<>();
        ids.add(userId);
        meetingModel.meetingUserInfo(meetingId, ids).observeForever(new Observer<NetResult<List<MeetingUserInfoRepo>>>() {
            @Override
            public void onChanged(NetResult<List<MeetingUserInfoRepo>> listNetResult) {
                if (listNetResult == null) {
                    return;
                }
                List<MeetingUserInfoRepo> repos = listNetResult.getData();
                if (repos != null && !repos.isEmpty()) {
                    setMeetingUserInfoByUserJoin(repos.get(0));
                } else {
                    setMeetingUserInfoByUserJoin(null);
                }
            }
        });
    }

    //加入房间后的用户信息
    public void memberListUserInfoDetailByMemberUserJoin(List<String> ids) {
        String meetingId = CacheManager.getInstance().getMeetingId();
        // A null result is dropped. Otherwise the data list is posted as-is, whether null, empty
        // or partial.
        meetingModel.meetingUserInfo(meetingId, ids).observeForever(new Observer<NetResult<List<MeetingUserInfoRepo>>>() {
            @Override
            public void onChanged(NetResult<List<MeetingUserInfoRepo>> listNetResult) {
                if (listNetResult == null) {
                    return;
                }
                List<MeetingUserInfoRepo> repos = listNetResult.getData();
                setMeetingUserInfoRepoByMemberUserJoin(repos);
            }
        });
    }

    //加入房间后的用户信息
    public void memberListUserInfoDetailByMemberAdapterCheck(List<String> ids) {
        String meetingId = CacheManager.getInstance().getMeetingId();
        // Same lookup as memberListUserInfoDetailByMemberUserJoin, posted to the adapter-check
        // channel instead.
        meetingModel.meetingUserInfo(meetingId, ids).observeForever(new Observer<NetResult<List<MeetingUserInfoRepo>>>() {
            @Override
            public void onChanged(NetResult<List<MeetingUserInfoRepo>> listNetResult) {
                if (listNetResult == null) {
                    return;
                }
                List<MeetingUserInfoRepo> repos = listNetResult.getData();
                setMeetingUserInfoRepoByMemberAdapterCheck(repos);
            }
        });
    }

    //初始化匹配用户信息
    public MutableLiveData<List<MeetingUserInfoRepo>> getMeetingUserInfoRepoByIdsByInit() {
        if (meetingUserInfoRepoByIdsByInit == null) {
            meetingUserInfoRepoByIdsByInit = new MutableLiveData<>();
        }
        return meetingUserInfoRepoByIdsByInit;
    }

    /**
     * 加入会议发布流后，收到用户加入的监听获取用户信息（meetingUserInfoByUserJoin）
     */
    public MutableLiveData<MeetingUserInfoRepo> getMeetingUserInfoByUserJoin() {
        if (meetingUserInfoByUserJoin == null) {
            meetingUserInfoByUserJoin = new MutableLiveData<>();
        }
        return meetingUserInfoByUserJoin;
    }

    //查询列表流更改后的用户信息
    public MutableLiveData<MeetingUserInfoRepo> getMeetingUserInfoByCheckCustomStream() {
        if (meetingUserInfoByCheckCustomStream == null) {
            meetingUserInfoByCheckCustomStream = new MutableLiveData<>();
        }
        return meetingUserInfoByCheckCustomStream;
    }
    //查询列表流更改后的用户信息
    public MutableLiveData<MeetingUserInfoRepo> getMeetingUserInfoByPublishCheckCustomStream() {
        if (meetingUserInfoByPublishCheckCustomStream == null) {
            meetingUserInfoByPublishCheckCustomStream = new MutableLiveData<>();
        }
        return meetingUserInfoByPublishCheckCustomStream;
    }

    /**
     * Setters use postValue, so they may run on any thread. If several values are posted before
     * the main thread dispatches, observers see only the last one.
     */
    public void setMeetingInfoRepoByDetail(MeetingInfoRepo repo) {
        if (meetingInfoRepoByDetail == null) {
            meetingInfoRepoByDetail = new MutableLiveData<>();
        }
        meetingInfoRepoByDetail.postValue(repo);
    }

    public void setMeetingInfoRepoByCheckRecord(MeetingInfoRepo repo) {
        if (meetingInfoRepoByCheckRecord == null) {
            meetingInfoRepoByCheckRecord = new MutableLiveData<>();
        }
        meetingInfoRepoByCheckRecord.postValue(repo);
    }

    public void setMeetingInfoRepoByMemberCheckRecord(MeetingInfoRepo repo) {
        if (meetingInfoRepoByMemberCheckRecord == null) {
            meetingInfoRepoByMemberCheckRecord = new MutableLiveData<>();
        }
        meetingInfoRepoByMemberCheckRecord.postValue(repo);
    }

    public void setMeetingInfoRepoByChangeHostBySelf(MeetingInfoRepo repo) {
        if (meetingInfoRepoByChangeHostBySelf == null) {
            meetingInfoRepoByChangeHostBySelf = new MutableLiveData<>();
        }
        meetingInfoRepoByChangeHostBySelf.postValue(repo);
    }

    public void setMeetingUserInfoRepoByIdsByInit(List<MeetingUserInfoRepo> repos) {
        if (meetingUserInfoRepoByIdsByInit == null) {
            meetingUserInfoRepoByIdsByInit = new MutableLiveData<>();
        }
        meetingUserInfoRepoByIdsByInit.postValue(repos);
    }

    public void setMeetingUserInfoByUserJoin(MeetingUserInfoRepo repo) {
        if (meetingUserInfoByUserJoin == null) {
            meetingUserInfoByUserJoin = new MutableLiveData<>();
        }
        meetingUserInfoByUserJoin.postValue(repo);
    }

    public void setMeetingUserInfoByCheckCustomStream(MeetingUserInfoRepo repo) {
        if (meetingUserInfoByCheckCustomStream == null) {
            meetingUserInfoByCheckCustomStream = new MutableLiveData<>();
        }
        meetingUserInfoByCheckCustomStream.postValue(repo);
    }
    public void setMeetingUserInfoByPublishCheckCustomStream(MeetingUserInfoRepo repo) {
        if (meetingUserInfoByPublishCheckCustomStream == null) {
            meetingUserInfoByPublishCheckCustomStream = new MutableLiveData<>();
        }
        meetingUserInfoByPublishCheckCustomStream.postValue(repo);
    }

    public void setEndMeetingDataResult(Boolean result) {
        if (endMeetingDataResult == null) {
            endMeetingDataResult = new MutableLiveData<>();
        }
        endMeetingDataResult.postValue(result);
    }

    public void setQuitMeetingDataResult(Boolean result) {
        if (quitMeetingDataResult == null) {
            quitMeetingDataResult = new MutableLiveData<>();
        }
        quitMeetingDataResult.postValue(result);
    }

    //结束会议
    public void meetingEnd(String meetingId) {
        // Ending the meeting goes through ControlModel, while quit and settings go through
        // MeetingModel.
        if (meetingId.isEmpty()) {
            return;
        }
        NetStateLiveData netStateLiveData = controlModel.endMeeting(meetingId);
        // The emitted state value is ignored. Every state change posts the current isSuccess(), so
        // one request may produce more than one result on the end-meeting channel.
        netStateLiveData.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                setEndMeetingDataResult(netStateLiveData.isSuccess());
            }
        });
    }

    //主持后退出会议
    public void meetingQuit(String meetingId) {
        // Unlike the other request methods here, this one also accepts a null id and returns early
        // for it.
        if (meetingId==null||meetingId.isEmpty()) {
            return;
        }
        NetStateLiveData netStateLiveData = meetingModel.meetingQuit(meetingId);
        netStateLiveData.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Posts isSuccess() on each state change, the same way meetingEnd does.
                setQuitMeetingDataResult(netStateLiveData.isSuccess());
            }
        });
    }

    //设置会议设置
    public void meetingSetting(String meetingId, boolean hostEdit, boolean guestEdit) {
        if (meetingId.isEmpty()) {
            return;
        }
        NetStateLiveData netStateLiveData = meetingModel.meetingSetting(meetingId, hostEdit, guestEdit);
        netStateLiveData.getNetStateMutableLiveData().observeForever(new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Only a successful update posts, and it posts true; a failure posts nothing to
                // netStateDataResult.
                if (netStateLiveData.isSuccess()) {
                    setNetStateDataResult(true);
                }
            }
        });
    }
}
