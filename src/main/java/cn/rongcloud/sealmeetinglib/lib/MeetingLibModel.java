/*
 * Turns the service interface created by a RetrofitClient into package-private request methods
 * that MeetingLibManager calls. Methods that take plain ids or values wrap them in request bodies
 * (UpdateLockStatusReq, MemberControlNtfyReq, ShareResourceReq) before calling the service. The
 * rest pass their arguments straight through. Each method returns the service's NetStateLiveData
 * as is, and callers observe it for the reply.
 */
package cn.rongcloud.sealmeetinglib.lib;

import cn.rongcloud.common.net.NetStateLiveData;
import cn.rongcloud.common.net.client.RetrofitClient;
import cn.rongcloud.common.net.repo.NetResult;
import cn.rongcloud.sealmeetinglib.bean.repo.MeetingControlInfoRepo;
import cn.rongcloud.sealmeetinglib.bean.repo.UserLoginRepo;
import cn.rongcloud.sealmeetinglib.bean.req.DeviceControlReq;
import cn.rongcloud.sealmeetinglib.bean.req.MemberControlNtfyReq;
import cn.rongcloud.sealmeetinglib.bean.req.ShareResourceReq;
import cn.rongcloud.sealmeetinglib.bean.req.UpdateLockStatusReq;
import cn.rongcloud.sealmeetinglib.bean.req.UserLoginReq;

public class MeetingLibModel {
    private MeetingLibService meetingLibService;

    public MeetingLibModel(RetrofitClient retrofitClient) {
        // The service is created once per model, so every request made through this instance
        // shares it.
        meetingLibService = retrofitClient.createService(MeetingLibService.class);
    }

    NetStateLiveData<NetResult<Void>> updateMeetingLockStatus(String meetingId, int state) {
        // state is the int taken from LockStatus.getLockStatus, sent as the body.
        return meetingLibService.updateMeetingLockStatus(meetingId, new UpdateLockStatusReq(state));
    }

    NetStateLiveData<NetResult<MeetingControlInfoRepo>> meetingControlInfo(String meetingId) {
        // The meeting id is the only input; no request body is built.
        return meetingLibService.meetingControlInfo(meetingId);
    }

    NetStateLiveData<NetResult<Void>> meetingEnd(String meetingId) {
        return meetingLibService.meetingEnd(meetingId);
    }


    /**
     * Sends the UserLoginReq object and returns the parsed UserLoginRepo
     * result.
     */
    NetStateLiveData<NetResult<UserLoginRepo>> userLogin(UserLoginReq userLoginReq) {
        return meetingLibService.userLogin(userLoginReq);
    }

    NetStateLiveData<NetResult<Void>> deviceControl(String meetingId, DeviceControlReq req) {
        // The body already holds device type, operation and participant ids, built by
        // MeetingLibManager.controlDevice.
        return meetingLibService.deviceControl(meetingId, req);
    }

    NetStateLiveData<NetResult<Void>> deviceControlAccept(String meetingId, DeviceControlReq req) {
        // Accept and reject send the same DeviceControlReq shape; only the service method differs.
        return meetingLibService.deviceControlAccept(meetingId, req);
    }

    NetStateLiveData<NetResult<Void>> deviceControlReject(String meetingId, DeviceControlReq req) {
        return meetingLibService.deviceControlReject(meetingId, req);
    }

    NetStateLiveData<NetResult<Void>> kickUser(String meetingId, String userId) {
        // kickUser, transferHost, setSpeaker and unSetSpeaker all send the target user id in a
        // MemberControlNtfyReq; only the service method differs.
        return meetingLibService.kickUser(meetingId, new MemberControlNtfyReq(userId));
    }

    NetStateLiveData<NetResult<Void>> transferHost(String meetingId, String targetId) {
        return meetingLibService.transferHost(meetingId, new MemberControlNtfyReq(targetId));
    }

    NetStateLiveData<NetResult<Void>> setSpeaker(String meetingId, String userId) {
        return meetingLibService.setSpeaker(meetingId, new MemberControlNtfyReq(userId));
    }

    NetStateLiveData<NetResult<Void>> unSetSpeaker(String meetingId, String userId) {
        return meetingLibService.unSetSpeaker(meetingId, new MemberControlNtfyReq(userId));
    }

    NetStateLiveData<NetResult<Void>> startShareResource(String meetingId, String shareType) {
        // shareType is the operateType string from MeetingLibManager; start and end use the same
        // ShareResourceReq body.
        return meetingLibService.startShareResource(meetingId, new ShareResourceReq(shareType));
    }

    NetStateLiveData<NetResult<Void>> endShareResource(String meetingId, String shareType) {
        return meetingLibService.endShareResource(meetingId, new ShareResourceReq(shareType));
    }
}
