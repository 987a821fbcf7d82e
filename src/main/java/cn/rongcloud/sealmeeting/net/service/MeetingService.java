/*
 * Declares the Retrofit endpoints for a meeting's lifecycle: scheduling, joining, settings,
 * looking up or deleting a meeting, batch member lookup, component configuration, leaving, history
 * paging, renaming a member, and starting or stopping recording. Every method returns a
 * NetStateLiveData wrapping a NetResult, so Retrofit must be built with a call adapter that
 * produces that type. Callers observe the result instead of receiving a response synchronously.
 * Endpoints typed NetResult<Void> report only success or failure. The paths have no leading slash,
 * so Retrofit resolves them against the path of the configured base URL.
 */
package cn.rongcloud.sealmeeting.net.service;

import cn.rongcloud.common.net.NetStateLiveData;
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

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface MeetingService {
    /**
     * 会议预约
     *
     * @param req 会议信息
     */
    @POST("meeting/schedule")
    NetStateLiveData<NetResult<ScheduleRepo>> scheduleMeeting(@Body ScheduleReq req);

    /**
     * 会议加入
     *
     * @param req id
     */
    @POST("meeting/join")
    NetStateLiveData<NetResult<JoinMeetingRepo>> joinMeeting(@Body JoinMeetingReq req);

    /**
     * 会议设置
     *
     * @param req 会议设置信息
     * @return Void
     */
    @POST("meeting/setting")
    NetStateLiveData<NetResult<Void>> meetingSetting(@Body MeetingSettingReq req);

    /**
     * 会议信息
     *
     * @param id id
     * @return MeetingInfoRepo
     */
    @GET("meeting/{meetingId}")
    NetStateLiveData<NetResult<MeetingInfoRepo>> meetingInfo(@Path("meetingId") String id);

    /**
     * 会议删除
     *
     * @param id id
     * @return Void
     */
    @DELETE("meeting/{meetingId}")
    NetStateLiveData<NetResult<Void>> meetingDelete(@Path("meetingId") String id);

    /**
     * 会议信息批量获取
     *
     * @return List<MeetingUserInfoRepo>
     */
    @POST("meeting/member/batch")
    NetStateLiveData<NetResult<List<MeetingUserInfoRepo>>> meetingUserInfo(@Body MeetingUserInfoReq req);

    /**
     * 会议组件配置信息
     *
     * @return ConfigurationRepo
     */
    @GET("configuration/all")
    NetStateLiveData<NetResult<ConfigurationRepo>> meetingConfiguration();

    /**
     * 会议退出
     *
     * @param req id
     * @return Void
     */
    @POST("meeting/leave")
    NetStateLiveData<NetResult<Void>> meetingQuit(@Body QuitMeetingReq req);



    /**
     * 获取会议历史
     *
     * @param from 开始
     * @param size 容量
     * @return MeetingHistoryCountRepo
     */
    @GET("meeting/history")
    NetStateLiveData<NetResult<MeetingHistoryCountRepo>> getMeetingHistory(@Query("from") int from, @Query("size") int size);

    /**
     * 更新会议成员名称
     *
     * @param req id
     * @return Void
     */
    @PUT("meeting/member/name")
    NetStateLiveData<NetResult<Void>> meetingUpdateName(@Body UpdateNameReq req);

    /**
     * 开始会议录制
     *
     * @param req id
     * @return Void
     */
    @POST("meeting/record/start")
    NetStateLiveData<NetResult<Void>> meetingRecordStart(@Body StartRecordMeetingReq req);

    /**
     * 结束会议录制
     *
     * @param req id
     * @return Void
     */
    @POST("meeting/record/end")
    NetStateLiveData<NetResult<Void>> meetingRecordStop(@Body StopRecordMeetingReq req);
}
