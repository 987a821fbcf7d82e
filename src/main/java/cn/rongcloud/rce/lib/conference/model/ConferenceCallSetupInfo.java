/*
 * A plain bean that Gson fills from the snake_case keys call_id, conference_number,
 * conference_secret and expired_time, exposing a conference call's setup data through getters and
 * setters. It holds no logic, and expiredTime is 0 until set.
 */
package cn.rongcloud.rce.lib.conference.model;

import com.google.gson.annotations.SerializedName;

/**
 * 通话信息
 */
public class ConferenceCallSetupInfo {
    @SerializedName(value = "call_id")
    private String callId;
    @SerializedName(value = "conference_number")
    private String conferenceNumber;
    @SerializedName(value = "conference_secret")
    private String conferenceSecret;
    @SerializedName(value = "expired_time")
    private long expiredTime;

    public ConferenceCallSetupInfo() {

    }

    public String getCallId() {
        return callId;
    }

    public String getConferenceNumber() {
        return conferenceNumber;
    }

    public String getConferenceSecret() {
        return conferenceSecret;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setConferenceNumber(String conferenceNumber) {
        this.conferenceNumber = conferenceNumber;
    }

    public void setConferenceSecret(String conferenceSecret) {
        this.conferenceSecret = conferenceSecret;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }
}
