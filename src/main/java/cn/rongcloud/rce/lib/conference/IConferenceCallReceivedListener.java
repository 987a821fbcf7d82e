/*
 * Kept apart from IConferenceCallListener: it hears only the arrival of a conference, with its
 * info and a type that tells a new invitation from a resumed one.
 */
package cn.rongcloud.rce.lib.conference;

import cn.rongcloud.rce.lib.conference.model.ConferenceCallInfo;

/**
 * A conference that reaches this user.
 */
public interface IConferenceCallReceivedListener {
    void onConferenceCallReceived(ConferenceCallReceivedType callReceivedType, ConferenceCallInfo conferenceCallInfo);
}
