/*
 * Holds a conference call's state as Gson builds it from JSON: the initiator, the call status, a
 * timestamp, and two lists of participant status entries. One list is for users with ids and the
 * other for external numbers. In the JSON the lists are keyed "participant_ids" and
 * "participant_numbers", while the other fields use their own names.
 */
package cn.rongcloud.rce.lib.conference.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ConferenceCallInfo {

    private String initiator;
    /**
     * Gson maps this enum by constant name, such as "CLOSED", not by the numeric code the messages
     * use.
     */
    private ConferenceCallStatus status;

    /**
     * Initialized empty so that an instance made with the no-arg constructor, including one Gson
     * creates through it, has no null list when the key is absent.
     */
    @SerializedName(value = "participant_ids")
    private ArrayList<ConferenceCallParticipantStatusInfo> participantStatusList = new ArrayList<>();
    private long time;
    @SerializedName(value = "participant_numbers")
    private ArrayList<ConferenceCallParticipantStatusInfo> externalParticipantStatusList = new ArrayList<>();

    public ConferenceCallInfo() {
    }

    public ArrayList<ConferenceCallParticipantStatusInfo> getExternalParticipantStatusList() {
        return externalParticipantStatusList;
    }

    public String getInitiator() {
        return initiator;
    }

    public ArrayList<ConferenceCallParticipantStatusInfo> getParticipantStatusList() {
        return participantStatusList;
    }

    public ConferenceCallStatus getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public void setExternalParticipantStatusList(ArrayList<ConferenceCallParticipantStatusInfo> externalParticipantStatusList) {
        this.externalParticipantStatusList = externalParticipantStatusList;
    }

    public void setInitiator(String initiator) {
        this.initiator = initiator;
    }

    public void setParticipantStatusList(ArrayList<ConferenceCallParticipantStatusInfo> participantStatusList) {
        this.participantStatusList = participantStatusList;
    }

    public void setStatus(ConferenceCallStatus status) {
        this.status = status;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Leaves status null and time 0. The lists are stored as passed, not copied.
     */
    public ConferenceCallInfo(String initiator, ArrayList<ConferenceCallParticipantStatusInfo> conferenceCallParticipantInfos, ArrayList<ConferenceCallParticipantStatusInfo> externalParticipantStatusList) {
        this.initiator = initiator;
        this.participantStatusList = conferenceCallParticipantInfos;
        this.externalParticipantStatusList = externalParticipantStatusList;
    }

    public ConferenceCallInfo(String initiator, ArrayList<ConferenceCallParticipantStatusInfo> conferenceCallParticipantInfos, ArrayList<ConferenceCallParticipantStatusInfo> externalParticipantStatusList, long time) {
        this(initiator, conferenceCallParticipantInfos, externalParticipantStatusList);
        this.time = time;
    }

}
