/*
 * The constants carry no code of their own. Their ordinals follow declaration order, so inserting
 * a constant shifts every later ordinal.
 */
package cn.rongcloud.sealmeetinglib.meetingenum;

/**
 * Which step of joining a meeting failed.
 */
public enum JoinMeetingErrorEnum {
    JOIN_MEETING_ERROR_CLIENT,
    JOIN_MEETING_ERROR_MEETING_SERVER,
    JOIN_MEETING_ERROR_MEETING_LIB_SERVER,
    JOIN_MEETING_ERROR_MEETING_IM,
    JOIN_MEETING_ERROR_MEETING_RTC
}
