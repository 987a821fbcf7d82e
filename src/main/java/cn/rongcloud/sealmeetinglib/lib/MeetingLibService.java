package cn.rongcloud.sealmeetinglib.lib;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeetinglib.bean.repo.MeetingControlInfoRepo;
import cn.rongcloud.sealmeetinglib.bean.repo.UserLoginRepo;
import cn.rongcloud.sealmeetinglib.bean.req.DeviceControlReq;
import cn.rongcloud.sealmeetinglib.bean.req.MemberControlNtfyReq;
import cn.rongcloud.sealmeetinglib.bean.req.ShareResourceReq;
import cn.rongcloud.sealmeetinglib.bean.req.UpdateLockStatusReq;
import cn.rongcloud.sealmeetinglib.bean.req.UserLoginReq;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * @public
 *
 * 网络请求
 */
interface MeetingLibService {

    /**
     * 用户登录
     */
    @POST("user/login")
    NetStateLiveData<NetResult<UserLoginRepo>> userLogin(@Body UserLoginReq userLoginReq);


    /**
     * 会议结束
     */

    @POST("meetingControl/{meetingId}/end")
    NetStateLiveData<NetResult<Void>> meetingEnd(@Path("meetingId") String meetingId);


    /**
     * 更新会议锁定状态
     */

    @PUT("meetingControl/{meetingId}/lockStatus")
    NetStateLiveData<NetResult<Void>> updateMeetingLockStatus(@Path("meetingId") String meetingId, @Body UpdateLockStatusReq updateLockReq);

    /**
     * 设置操作用户为发言人
     */
    @POST("meetingControl/{meetingId}/setSpeaker")
    NetStateLiveData<NetResult<Void>> setSpeaker(@Path("meetingId") String meetingId, @Body MemberControlNtfyReq useridToSpeaker);

    /**
     * 取消发言人角色
     */
    @POST("meetingControl/{meetingId}/unSetSpeaker")
    NetStateLiveData<NetResult<Void>> unSetSpeaker(@Path("meetingId") String meetingId, @Body MemberControlNtfyReq useridToKickout);

    /**
     * 获取会议控制信息
     */
    @GET("meetingControl/{meetingId}")
    NetStateLiveData<NetResult<MeetingControlInfoRepo>> meetingControlInfo(@Path("meetingId") String meetingId);


    /**
     * 踢出会议
     */
    @POST("meetingControl/{meetingId}/kick")
    NetStateLiveData<NetResult<Void>> kickUser(@Path("meetingId") String meetingId, @Body MemberControlNtfyReq body);

    /**
     * 转接主持人
     */
    @POST("meetingControl/{meetingId}/transferHost")
    NetStateLiveData<NetResult<Void>> transferHost(@Path("meetingId") String meetingId, @Body MemberControlNtfyReq body);

    /**
     * 设备控制
     */
    @POST("meetingControl/{meetingId}/deviceControl")
    NetStateLiveData<NetResult<Void>> deviceControl(@Path("meetingId") String meetingId, @Body DeviceControlReq body);

    /**
     * 接受设备控制
     */
    @POST("meetingControl/{meetingId}/deviceControl/accept")
    NetStateLiveData<NetResult<Void>> deviceControlAccept(@Path("meetingId") String meetingId,@Body DeviceControlReq deviceType);

    /**
     * 拒绝设备控制
     */
    @POST("meetingControl/{meetingId}/deviceControl/reject")
    NetStateLiveData<NetResult<Void>> deviceControlReject(@Path("meetingId") String meetingId,@Body DeviceControlReq deviceType);

    /**
     * 开始共享
     */
    @POST("meetingControl/{meetingId}/shareResource/start")
    NetStateLiveData<NetResult<Void>> startShareResource(@Path("meetingId") String meetingId, @Body ShareResourceReq body);
    /**
     * 停止共享
     */
    @POST("meetingControl/{meetingId}/shareResource/end")
    NetStateLiveData<NetResult<Void>> endShareResource(@Path("meetingId") String meetingId, @Body ShareResourceReq body);

}
