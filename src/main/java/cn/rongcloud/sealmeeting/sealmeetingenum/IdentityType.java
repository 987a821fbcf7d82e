/*
 * Three roles with no attached values: host, speaker and ordinary member.
 */
package cn.rongcloud.sealmeeting.sealmeetingenum;

/**
 * A member's role in the meeting.
 */
public enum IdentityType {
    HOST,
    SPEAKER,
    ORDINARY
}
