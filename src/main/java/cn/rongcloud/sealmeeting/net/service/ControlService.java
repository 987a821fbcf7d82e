package cn.rongcloud.sealmeeting.net.service;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeeting.bean.repo.CreateWhiteRepo;
import cn.rongcloud.sealmeeting.bean.req.CreateWhiteReq;
import cn.rongcloud.sealmeeting.bean.req.DeleteWhiteReq;
import cn.rongcloud.sealmeeting.bean.req.EndMeetingReq;
import cn.rongcloud.sealmeeting.bean.req.KickMemberReq;
import cn.rongcloud.sealmeeting.bean.req.MeetingMemberDeviceReq;
import cn.rongcloud.sealmeeting.bean.req.OperationSpeakerReq;
import cn.rongcloud.sealmeeting.bean.req.TransferHostReq;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * @ClassName ControlService
 * @Description 会议控制相关服务
 */
public interface ControlService {
    // 结束会议
    @POST("meeting/end")
    NetStateLiveData<NetResult<Void>> endMeeting(@Body EndMeetingReq req);

    // 设置主讲人
    @POST("meetingControl/speaker")
    NetStateLiveData<NetResult<Void>> setSpeaker(@Body OperationSpeakerReq req);

    // 取消主讲人
    @POST("meetingControl/speaker/cancel")
    NetStateLiveData<NetResult<Void>> cancelSpeaker(@Body OperationSpeakerReq req);

    // 移交主持人
    @POST("meetingControl/transferHost")
    NetStateLiveData<NetResult<Void>> transferHost(@Body TransferHostReq req);

    // 踢人
    @POST("meetingControl/kick")
    NetStateLiveData<NetResult<Void>> kickMember(@Body KickMemberReq req);

    // 声音麦克风控制
    @POST("meetingControl/device/control")
    NetStateLiveData<NetResult<Void>> memberDevice(@Body MeetingMemberDeviceReq req);


    // 创建白板
    @POST("meeting/whiteboard/create")
    NetStateLiveData<NetResult<CreateWhiteRepo>> createWhite(@Body CreateWhiteReq req);

    // 删除白板
    @POST("meeting/whiteboard/delete")
    NetStateLiveData<NetResult<Void>> deleteWhite(@Body DeleteWhiteReq req);

}
