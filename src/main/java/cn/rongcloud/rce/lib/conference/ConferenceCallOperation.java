/*
 * Passed with a ConferenceCallErrorCode to IConferenceCallListener.onError, to say which action
 * the error belongs to.
 */
package cn.rongcloud.rce.lib.conference;

/**
 * The user's conference action that an error belongs to.
 */
public enum ConferenceCallOperation {
    NONE, CREATE, ADD
}
