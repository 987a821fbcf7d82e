/*
 * Follows one conference through connection, starting, termination, errors and participant status
 * changes, each delivered with its matching model.
 */
package cn.rongcloud.rce.lib.conference;

import cn.rongcloud.rce.lib.conference.model.ConferenceCallEndReason;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;
import cn.rongcloud.rce.lib.conference.model.ConferenceCallParticipantStatusInfo;

/**
 * Events of the conference this user is in.
 */
public interface IConferenceCallListener {
    void onConferenceCallConnected(ConferenceCallInfo conferenceCallInfo);

    void onConferenceCallStarting();

    void onConferenceCallTerminate(ConferenceCallEndReason endReason);

    /**
     * The operation says which user action the error code belongs to, or NONE when it belongs to
     * none.
     */
    void onError(ConferenceCallOperation operation, ConferenceCallErrorCode errorCode);

    void onParticipantStatusUpdate(ConferenceCallParticipantStatusInfo conferenceCallParticipantStatusInfo);
}
