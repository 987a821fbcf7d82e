/*
 * Sent as the first argument of IConferenceCallReceivedListener.onConferenceCallReceived.
 */
package cn.rongcloud.rce.lib.conference;

/**
 * How a conference reached this user: a new invitation, or one still running found again.
 */
public enum ConferenceCallReceivedType {
    RECEIVED, RESUMED
}
