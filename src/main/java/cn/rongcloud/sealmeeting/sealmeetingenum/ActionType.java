/*
 * Plain constants with no attached values; each names one kind of member change, from joining the
 * room to a change of name.
 */
package cn.rongcloud.sealmeeting.sealmeetingenum;

/**
 * What changed for a member of the room, as the room's member-change events tell it.
 */
public enum ActionType {
    USER_JOIN_ROOM,
    USER_QUIT_ROOM,
    USER_PUBLISH_RESOURCE,
    USER_REPEAT_PUBLISH_RESOURCE,
    USER_UN_PUBLISH_RESOURCE,
    USER_PUBLISH_CUSTOM_RESOURCE,
    USER_CHANGE_AUDIO,
    USER_CHANGE_VIDEO,
    USER_CHANGE_CAMERA,
    USER_CHANGE_IDENTITY,
    USER_CHANGE_NAME
}
