package cn.rongcloud.sealmeeting.net.model;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.client.RetrofitClient;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeeting.bean.repo.ConfigurationRepo;
import cn.rongcloud.sealmeeting.bean.repo.JoinMeetingRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingHistoryCountRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingInfoRepo;
import cn.rongcloud.sealmeeting.bean.repo.MeetingUserInfoRepo;
import cn.rongcloud.sealmeeting.bean.repo.ScheduleRepo;
import cn.rongcloud.sealmeeting.bean.req.JoinMeetingReq;
import cn.rongcloud.sealmeeting.bean.req.MeetingSettingReq;
import cn.rongcloud.sealmeeting.bean.req.MeetingUserInfoReq;
import cn.rongcloud.sealmeeting.bean.req.QuitMeetingReq;
import cn.rongcloud.sealmeeting.bean.req.ScheduleReq;
import cn.rongcloud.sealmeeting.bean.req.StartRecordMeetingReq;
import cn.rongcloud.sealmeeting.bean.req.StopRecordMeetingReq;
import cn.rongcloud.sealmeeting.bean.req.UpdateNameReq;
import cn.rongcloud.sealmeeting.net.service.MeetingService;

import java.util.List;

/**
 * Meeting requests; every method returns the service's LiveData directly, one per call.
 */
public class MeetingModel {
    private MeetingService meetingService;

    public MeetingModel(RetrofitClient retrofitClient) {
        meetingService = retrofitClient.createService(MeetingService.class);
    }

    /**
     * 取消预定会议
     *
     * @param meetingId
     * @return
     */
    public NetStateLiveData<NetResult<Void>> deleteMeeting(String meetingId) {
        // The id is passed directly to the service instead of in a request body.
        return meetingService.meetingDelete(meetingId);
    }

    /**
     * 获取会议配置
     *
     * @return
     */
    public NetStateLiveData<NetResult<ConfigurationRepo>> getConfiguration() {
        return meetingService.meetingConfiguration();
    }

    /**
     * 会议历史列表
     *
     * @return
     */
    public NetStateLiveData<NetResult<MeetingHistoryCountRepo>> getHistory(
            int lastHistoryId, int size) {
        // lastHistoryId and size are passed unchanged to the service for paging.
        return meetingService.getMeetingHistory(lastHistoryId, size);
    }

    /**
     * 加入会议
     *
     * @param subject 会议主题
     * @param userName 用户名称
     * @param meetingNumber 会议号
     * @param meetingId 会议ID
     * @param password 会议密码
     * @return
     */
    public NetStateLiveData<NetResult<JoinMeetingRepo>> joinMeeting(
            String subject, String userName, String meetingNumber, String meetingId, String password) {
        // All five values go into one JoinMeetingReq in the same order as the parameters.
        return meetingService.joinMeeting(
                new JoinMeetingReq(subject, userName, meetingNumber, meetingId, password));
    }

    /**
     * 获取会议信息
     *
     * @return
     */
    public NetStateLiveData<NetResult<MeetingInfoRepo>> meetingInfo(String meetingId) {
        return meetingService.meetingInfo(meetingId);
    }

    /**
     * 退出会议
     *
     * @param meetingId
     * @return
     */
    public NetStateLiveData<NetResult<Void>> meetingQuit(String meetingId) {
        return meetingService.meetingQuit(new QuitMeetingReq(meetingId));
    }

    /**
     * 会议设置
     *
     * @param meetingId 会议ID
     * @param audio 自由发言
     * @param screen 屏幕共享
     * @return
     */
    public NetStateLiveData<NetResult<Void>> meetingSetting(
            String meetingId, boolean audio, boolean screen) {
        // audio and screen are sent together, so both must be supplied even when only one changes.
        return meetingService.meetingSetting(new MeetingSettingReq(meetingId, audio, screen));
    }

    public NetStateLiveData<NetResult<Void>> meetingUpdateName(String meetingId, String meetingName) {
        return meetingService.meetingUpdateName(new UpdateNameReq(meetingId, meetingName));
    }

    /**
     * 会议成员
     *
     * @param meetingId 会议ID
     * @param userIds 用户ID列表
     */
    public NetStateLiveData<NetResult<List<MeetingUserInfoRepo>>> meetingUserInfo(
            String meetingId, List<String> userIds) {
        // Sends the full id list in one request and returns one entry list.
        return meetingService.meetingUserInfo(new MeetingUserInfoReq(meetingId, userIds));
    }

    /**
     * 预定会议
     *
     * @param subject 会议主题
     * @param startTime 会议开始时间
     * @param endTime 会议结束时间
     * @param meetingNumber 会议号
     * @param password 会议密码
     * @param enableLive 直播
     * @return
     */
    public NetStateLiveData<NetResult<ScheduleRepo>> scheduleMeeting(
            String subject, Long startTime, Long endTime, String meetingNumber, String password, boolean enableLive) {
        // ScheduleReq takes the meeting number before the times, unlike this method's parameter
        // order; keep that order when editing the call.
        return meetingService.scheduleMeeting(new ScheduleReq(subject, meetingNumber, startTime, endTime, password, enableLive));
    }

    /**
     * 录制开始
     *
     * @param meetingId
     * @param recordKey
     * @param recordType
     * @return
     */
    public NetStateLiveData<NetResult<Void>> startRecordMeeting(
            String meetingId, String userId, String recordKey, String recordType) {
        // userId is sent along with the meeting id; the start and stop requests both carry it.
        return meetingService.meetingRecordStart(
                new StartRecordMeetingReq(meetingId, userId, recordKey, recordType));
    }

    /**
     * 录制结束
     *
     * @return
     */
    public NetStateLiveData<NetResult<Void>> stopRecordMeeting(String meetingId, String userId) {
        return meetingService.meetingRecordStop(new StopRecordMeetingReq(meetingId, userId));
    }
}
