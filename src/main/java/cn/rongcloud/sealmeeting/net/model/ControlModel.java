/*
 * Meeting control actions as network calls: each method packs its arguments into a request bean
 * and hands it to a ControlService proxy, which the RetrofitClient creates once in the
 * constructor. Every call returns the service's NetStateLiveData directly, so callers observe that
 * object for the NetResult. No state is kept beyond the service reference.
 */
package cn.rongcloud.sealmeeting.net.model;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.client.RetrofitClient;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeeting.bean.repo.CreateWhiteRepo;
import cn.rongcloud.sealmeeting.bean.req.CreateWhiteReq;
import cn.rongcloud.sealmeeting.bean.req.DeleteWhiteReq;
import cn.rongcloud.sealmeeting.bean.req.EndMeetingReq;
import cn.rongcloud.sealmeeting.bean.req.KickMemberReq;
import cn.rongcloud.sealmeeting.bean.req.MeetingMemberDeviceReq;
import cn.rongcloud.sealmeeting.bean.req.OperationSpeakerReq;
import cn.rongcloud.sealmeeting.bean.req.TransferHostReq;
import cn.rongcloud.sealmeeting.net.service.ControlService;

public class ControlModel {

    private ControlService controlService;

    public ControlModel(RetrofitClient retrofitClient) {
        controlService = retrofitClient.createService(ControlService.class);
    }

    /**
     * Uses the same OperationSpeakerReq as setSpeaker; only the service method that is called
     * tells the two requests apart.
     */
    public NetStateLiveData<NetResult<Void>> cancelSpeaker(String meetingId, String userId) {
        return controlService.cancelSpeaker(new OperationSpeakerReq(meetingId, userId));
    }

    /**
     * Only the meeting id is sent, and the response body is typed CreateWhiteRepo, unlike the Void
     * results of the other calls here.
     */
    public NetStateLiveData<NetResult<CreateWhiteRepo>> createWhiteMeeting(String meetingId) {
        return controlService.createWhite(new CreateWhiteReq(meetingId));
    }

    public NetStateLiveData<NetResult<Void>> deleteWhiteRoom(String meetingId) {
        return controlService.deleteWhite(new DeleteWhiteReq(meetingId));
    }

    public NetStateLiveData<NetResult<Void>> endMeeting(String meetingId) {
        return controlService.endMeeting(new EndMeetingReq(meetingId));
    }

    public NetStateLiveData<NetResult<Void>> kickMemberMeeting(String meetingId, String userId) {
        return controlService.kickMember(new KickMemberReq(meetingId, userId));
    }

    /**
     * openDevice and switchDevice are forwarded as strings with no checking in this layer.
     */
    public NetStateLiveData<NetResult<Void>> memberDevice(
            String meetingId, String userId, String openDevice, String switchDevice) {
        return controlService.memberDevice(
                new MeetingMemberDeviceReq(meetingId, userId, openDevice, switchDevice));
    }

    public NetStateLiveData<NetResult<Void>> setSpeaker(String meetingId, String userId) {
        return controlService.setSpeaker(new OperationSpeakerReq(meetingId, userId));
    }

    public NetStateLiveData<NetResult<Void>> transferHost(String meetingId, String userId) {
        return controlService.transferHost(new TransferHostReq(meetingId, userId));
    }
}
