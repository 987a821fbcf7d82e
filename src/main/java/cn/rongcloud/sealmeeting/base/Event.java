/*
 * Groups the payload types for meeting-room events. Each nested static class is a small holder
 * that is filled through its constructor and read back through getters, with no logic beyond a few
 * derived fields. Several classes have no fields at all, so a receiver acts on the type alone.
 * Where a class offers more than one constructor, any field the chosen constructor skips keeps its
 * Java default (false, 0 or null), and receivers must treat those values as unset. List, map and
 * message arguments are stored by reference, so later changes made by the sender show through the
 * getters.
 */
package cn.rongcloud.sealmeeting.base;

import android.net.Uri;

import cn.rongcloud.rtc.api.RCRTCRemoteUser;
import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCParamsType;
import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;
import cn.rongcloud.sealmeeting.bean.message.MeetingMemberMessage;
import cn.rongcloud.sealmeeting.bean.message.MeetingRecordStatusMessage;
import cn.rongcloud.sealmeeting.bean.repo.JoinMeetingRepo;
import cn.rongcloud.sealmeeting.bean.repo.ScheduleRepo;
import cn.rongcloud.sealmeeting.sealmeetingenum.ActionType;
import cn.rongcloud.sealmeetinglib.bean.message.MeetingNotifyMessage;
import cn.rongcloud.sealmeetinglib.common.DeviceType;

import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.List;

/**
 * 存放所有的event
 */
public class Event {

    /**
     * Wraps a received MeetingRecordStatusMessage unchanged; the getter hands back the very
     * instance given to the constructor, and a null argument comes back as null.
     */
    public static class OnReceiveMeetingRecordStatusChangeEvent{

        private MeetingRecordStatusMessage meetingRecordStatusMessage;

        public OnReceiveMeetingRecordStatusChangeEvent(MeetingRecordStatusMessage meetingRecordStatusMessage) {
            this.meetingRecordStatusMessage = meetingRecordStatusMessage;
        }

        public MeetingRecordStatusMessage getMeetingRecordStatusMessage() {
            return meetingRecordStatusMessage;
        }
    }

    /**
     * 删除会议事件
     */
    public static class DeleteMeetingMainListEvent{

        /**
         * Final, so the meeting id cannot change after construction; the constructor does no null
         * or empty check, so the receiver gets the id exactly as passed.
         */
        private final String meetingId;

        public DeleteMeetingMainListEvent(String meetingId) {
            this.meetingId = meetingId;
        }

        public String getMeetingId() {
            return meetingId;
        }
    }

    /**
     * Carries one int orientation value exactly as given; nothing here checks its range, so any
     * int reaches the receiver.
     */
    public static class OrientationChangeEvent{

        private int requestedOrientation;

        public OrientationChangeEvent(int requestedOrientation) {
            this.requestedOrientation = requestedOrientation;
        }

        public int getRequestedOrientation() {
            return requestedOrientation;
        }
    }

    /**
     * Carries a member count as a plain int; zero or negative values are passed through unchanged.
     */
    public static class SendAllMemberNumEvent{

        private int num;

        public SendAllMemberNumEvent(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }
    }

    /**
     * Carries no data: receivers react to the type alone.
     */
    public static class CallMeetingJumpOtherEvent{
        public CallMeetingJumpOtherEvent() {
        }
    }

    /**
     * Carries one DeviceType value; a null argument is stored and returned as null.
     */
    public static class OperatorDeviceEvent{

        private DeviceType deviceType;

        public OperatorDeviceEvent(DeviceType deviceType) {
            this.deviceType = deviceType;
        }

        public DeviceType getDeviceType() {
            return deviceType;
        }
    }

    /**
     * Carries one int result code, copied without any check or mapping.
     */
    public static class ResultCodeSendEvent{
        private int code;

        public ResultCodeSendEvent(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * 屏幕分享事件
     */
    public static class SendScreenShareResourceEvent{

        /**
         * The user whose screen-share resource is being reported, held by reference.
         */
        private MeetingRoomUserInfo meetingRoomUserInfo;

        public SendScreenShareResourceEvent(MeetingRoomUserInfo meetingRoomUserInfo) {
            this.meetingRoomUserInfo = meetingRoomUserInfo;
        }

        public MeetingRoomUserInfo getMeetingRoomUserInfo() {
            return meetingRoomUserInfo;
        }
    }

    /**
     * Reports a role change for one user; isHostChange and value only carry meaning when the
     * three-argument constructor was used.
     */
    public static class MeetingIdentityChangeEvent{

        private String userId;
        private boolean isHostChange;
        private boolean value;

        /**
         * Leaves isHostChange and value at false, so a receiver cannot tell "not a host change"
         * apart from "never set".
         */
        public MeetingIdentityChangeEvent(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * Returns the flag that goes with isHostChange; it reads false whenever the one-argument
         * constructor built the event.
         */
        public boolean getValue(){
            return this.value;
        }

        public boolean isHostChange(){
            return this.isHostChange;
        }

        public MeetingIdentityChangeEvent(String userId, boolean isHostChange, boolean value){
            this.userId = userId;
            this.isHostChange = isHostChange;
            this.value = value;
        }
    }

    /**
     * Carries a pager page count as a plain int, with no lower bound enforced.
     */
    public static class MeetingViewPagerCountsEvent{

        private int pagerCounts;

        public MeetingViewPagerCountsEvent(int pagerCounts) {
            this.pagerCounts = pagerCounts;
        }

        public int getPagerCounts() {
            return pagerCounts;
        }
    }

    /**
     * Pairs a pager state int with the page position at the moment it was taken; both are copied
     * as given.
     */
    public static class MeetingViewPagerStateChangeEvent{

        private int state;
        private int currentPagePosition;

        public MeetingViewPagerStateChangeEvent(int state, int currentPagePosition){
            this.state = state;
            this.currentPagePosition = currentPagePosition;
        }

        public int getCurrentPagePosition() {
            return currentPagePosition;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * Carries the index of the page now shown, unchecked.
     */
    public static class MeetingViewPagerCurrentPageEvent{
        private int currentPage;

        public MeetingViewPagerCurrentPageEvent(int currentPage){
            this.currentPage = currentPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }
    }

    /**
     * Carries a page index to move to, unchecked.
     */
    public static class MeetingViewPagerLocatePageEvent{
        private int locate;

        public MeetingViewPagerLocatePageEvent(int locate){
            this.locate = locate;
        }

        public int getLocate() {
            return locate;
        }
    }

    /**
     * Carries the user to be reordered in a screen member replacement, held by reference.
     */
    public static class ScreenMemberReplaceReOrderEvent{

        private MeetingRoomUserInfo meetingRoomUserInfo;

        public ScreenMemberReplaceReOrderEvent(MeetingRoomUserInfo meetingRoomUserInfo) {
            this.meetingRoomUserInfo = meetingRoomUserInfo;
        }

        public MeetingRoomUserInfo getMeetingRoomUserInfo() {
            return meetingRoomUserInfo;
        }
    }

    /**
     * Bundles a page location with flags describing a member-list operation; how many flags are
     * set depends on which constructor is called.
     */
    public static class MeetingReOrderMemberAndOperatorEvent{

        private int pageLocation;
        private boolean isDelete;
        private boolean isReOrder;
        private boolean isContainScreenFragment;
        private boolean isFilterIdentity;
        private boolean isUpdateLocalList;

        /**
         * Leaves isContainScreenFragment, isFilterIdentity and isUpdateLocalList at false; use the
         * six-argument form when any of those must be true.
         */
        public MeetingReOrderMemberAndOperatorEvent(int pageLocation, boolean isDelete, boolean isReOrder){
            this.pageLocation = pageLocation;
            this.isDelete = isDelete;
            this.isReOrder = isReOrder;
        }

        public int getPageLocation() {
            return pageLocation;
        }

        public boolean isContainScreenFragment() {
            return isContainScreenFragment;
        }

        public boolean isDelete() {
            return isDelete;
        }

        public boolean isFilterIdentity() {
            return isFilterIdentity;
        }

        public boolean isReOrder() {
            return isReOrder;
        }

        public boolean isUpdateLocalList() {
            return isUpdateLocalList;
        }

        /**
         * Sets all six fields, e.g. (2, false, true, true, false, true) gives getPageLocation() 2
         * and true from isReOrder, isContainScreenFragment and isUpdateLocalList, with the other
         * two flags false.
         */
        public MeetingReOrderMemberAndOperatorEvent(int pageLocation, boolean isDelete, boolean isReOrder, boolean isContainScreenFragment, boolean isFilterIdentity, boolean isUpdateLocalList){
            this.pageLocation = pageLocation;
            this.isDelete = isDelete;
            this.isReOrder = isReOrder;
            this.isContainScreenFragment = isContainScreenFragment;
            this.isFilterIdentity = isFilterIdentity;
            this.isUpdateLocalList = isUpdateLocalList;
        }
    }

    /**
     * Describes a double click on a video: the user, the page acted on, the target page, a
     * position, whether the target is shown, and a replace flag.
     */
    public static class DoubleClickVideoEvent{

        private boolean isTargetShow;
        private int operatorPage;
        private int targetPage;
        private int position;
        private boolean isReplace;
        /**
         * The clicked user, held by reference.
         */
        private MeetingRoomUserInfo meetingRoomUserInfo;

        private boolean isReplace(){
            return isReplace;
        }

        public MeetingRoomUserInfo getMeetingRoomUserInfo() {
            return meetingRoomUserInfo;
        }

        public int getOperatorPage() {
            return operatorPage;
        }

        public int getPosition() {
            return position;
        }

        public int getTargetPage() {
            return targetPage;
        }

        public boolean isTargetShow() {
            return isTargetShow;
        }

        /**
         * Writes isReplace directly, so the rule in the private constructor that a shown target
         * forces false does not apply here.
         */
        public void setReplace(boolean replace) {
            isReplace = replace;
        }

        private DoubleClickVideoEvent(MeetingRoomUserInfo meetingRoomUserInfo, boolean isTargetShow, int operatorPage, int targetPage, int position, boolean replace) {
            this.isTargetShow = isTargetShow;
            // Replace can only hold when the target is not shown: isTargetShow=false with
            // replace=true gives true, while isTargetShow=true with replace=true gives false.
            this.isReplace = !isTargetShow && replace;
            this.operatorPage = operatorPage;
            this.targetPage = targetPage;
            this.position = position;
            this.meetingRoomUserInfo = meetingRoomUserInfo;
        }

        /**
         * Leaves isReplace false; call setReplace afterwards when it must be true.
         */
        public DoubleClickVideoEvent(MeetingRoomUserInfo meetingRoomUserInfo, boolean isTargetShow, int operatorPage, int targetPage, int position) {
            this.isTargetShow = isTargetShow;
            this.operatorPage = operatorPage;
            this.targetPage = targetPage;
            this.position = position;
            this.meetingRoomUserInfo = meetingRoomUserInfo;
        }
    }

    /**
     * The user involved, held by reference; null is stored as is.
     */
    public static class UserQuitSendVideoToScreenEvent{

        private MeetingRoomUserInfo meetingRoomUserInfo;

        public UserQuitSendVideoToScreenEvent(MeetingRoomUserInfo meetingRoomUserInfo) {
            this.meetingRoomUserInfo = meetingRoomUserInfo;
        }

        public MeetingRoomUserInfo getMeetingRoomUserInfo() {
            return meetingRoomUserInfo;
        }
    }

    /**
     * Addresses a user to a list fragment by position and target page; both ints are passed
     * through without range checks.
     */
    public static class VideoSendToListFragmentEvent{

        private int position;
        private int targetPage;
        private MeetingRoomUserInfo meetingRoomUserInfo;

        public VideoSendToListFragmentEvent(int position, int targetPage, MeetingRoomUserInfo meetingRoomUserInfo){
            this.position = position;
            this.targetPage = targetPage;
            this.meetingRoomUserInfo = meetingRoomUserInfo;
        }

        public MeetingRoomUserInfo getMeetingRoomUserInfo() {
            return meetingRoomUserInfo;
        }

        public int getPosition() {
            return position;
        }

        public int getTargetPage() {
            return targetPage;
        }
    }

    /**
     * Like the list-fragment event but aimed at the screen fragment, keeping the page the action
     * came from instead of a target page.
     */
    public static class VideoSendToScreenFragmentEvent{

        private int operatorPage;
        private int position;
        private MeetingRoomUserInfo meetingRoomUserInfo;

        public VideoSendToScreenFragmentEvent(int operatorPage, int position, MeetingRoomUserInfo meetingRoomUserInfo) {
            this.operatorPage = operatorPage;
            this.position = position;
            this.meetingRoomUserInfo = meetingRoomUserInfo;
        }

        public MeetingRoomUserInfo getMeetingRoomUserInfo() {
            return meetingRoomUserInfo;
        }

        public int getOperatorPage() {
            return operatorPage;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * Carries no data: receivers react to the type alone.
     */
    public static class ControlNavigationEvent {

        public ControlNavigationEvent() {
        }
    }

    /**
     * Wraps a received MeetingMemberMessage without reading or changing it.
     */
    public static class OnReceiveMeetingMemberEvent {

        private MeetingMemberMessage meetingMemberMessage;

        public OnReceiveMeetingMemberEvent(MeetingMemberMessage meetingMemberMessage) {
            this.meetingMemberMessage = meetingMemberMessage;
        }

        public MeetingMemberMessage getMeetingMemberMessage() {
            return meetingMemberMessage;
        }
    }

    /**
     * Wraps an IM Message exactly as received.
     */
    public static class OnReceiverMessageEvent {

        private Message message;

        public OnReceiverMessageEvent(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }


    /**
     * Carries one Uri; a null argument is stored and returned as null.
     */
    public static class ThumbUriEvent {

        private Uri uri;

        public ThumbUriEvent(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }


    /**
     * Unlike most events here this one is mutable, so a setter called after posting changes what
     * later readers see.
     */
    public static class MeetingSetTopEvent {

        private String userId;
        private boolean isTop;

        public MeetingSetTopEvent(String userId, boolean isTop) {
            this.userId = userId;
            this.isTop = isTop;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isTop() {
            return isTop;
        }

        public void setTop(boolean top) {
            isTop = top;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Declares no fields and no constructor; the implicit no-argument constructor creates it and
     * the type alone is the signal.
     */
    public static class MeetingRecordMostTimeEvent {

    }

    public static class MeetingRecordStatusChangeEvent {

        /**
         * Gives each status a boolean so receivers can test isStatus(): RECORD_STATUS_START
         * returns true and RECORD_STATUS_END returns false.
         */
        public enum RecordStatus {
            RECORD_STATUS_START(true),
            RECORD_STATUS_END(false);
            private boolean status;

            RecordStatus(boolean status) {
                this.status = status;
            }

            public boolean isStatus(){
                return status;
            }
        }

        /**
         * May be null if null was passed, in which case isStatus cannot be called on it.
         */
        private RecordStatus status;

        public MeetingRecordStatusChangeEvent(RecordStatus status) {
            this.status = status;
        }

        public RecordStatus getStatus() {
            return status;
        }
    }

    /**
     * Carries no data: receivers react to the type alone.
     */
    public static class MeetingSettingChangeEvent {

        public MeetingSettingChangeEvent() {
        }
    }

    public static class ChangeResolutionEvent {

        /**
         * A resolution value from the RTC library, passed through unchanged.
         */
        private RCRTCParamsType.RCRTCVideoResolution rcrtcVideoResolution;

        public ChangeResolutionEvent(RCRTCParamsType.RCRTCVideoResolution rcrtcVideoResolution) {
            this.rcrtcVideoResolution = rcrtcVideoResolution;
        }

        public RCRTCParamsType.RCRTCVideoResolution getRcrtcVideoResolution() {
            return rcrtcVideoResolution;
        }
    }

    /**
     * 登出通知结束会议
     */
    public static class OutLoginNotifyEndMeetingEvent {

        /**
         * Carries no data: receivers react to the type alone.
         */
        public OutLoginNotifyEndMeetingEvent() {
        }
    }

    /**
     * 结束会议事件
     */
    public static class EndMeetingEvent {

        /**
         * Carries no data: receivers react to the type alone.
         */
        public EndMeetingEvent() {
        }
    }

    /**
     * 白板事件
     */
    public static class WhiteBroadRoomEvent {

        /**
         * True only when built with true; the no-argument constructor leaves it false.
         */
        private boolean isJoinRoom;

        public WhiteBroadRoomEvent(boolean isJoinRoom) {
            this.isJoinRoom = isJoinRoom;
        }

        public boolean isJoinRoom(){
            return this.isJoinRoom;
        }

        /**
         * Leaves isJoinRoom false, the same result as passing false.
         */
        public WhiteBroadRoomEvent() {
        }

    }

    public static class WhiteRoomEvent {

        /**
         * Wraps a MeetingNotifyMessage unchanged; a null argument stays null.
         */
        private MeetingNotifyMessage whiteRoomMessage;

        public WhiteRoomEvent(MeetingNotifyMessage whiteRoomMessage) {
            this.whiteRoomMessage = whiteRoomMessage;
        }

        public MeetingNotifyMessage getWhiteRoomMessage() {
            return whiteRoomMessage;
        }
    }

    /**
     * 已经发现的成员列表
     */
    public static class MemberListUserInfoEvent{

        /**
         * Three payloads delivered together; the list is the caller's own instance, not a copy.
         */
        private JoinMeetingRepo joinMeetingRepo;
        private List<MeetingRoomUserInfo> meetingRoomUserInfoList;
        private RCRTCRoom rcrtcRoom;

        public MemberListUserInfoEvent(RCRTCRoom rcrtcRoom, List<MeetingRoomUserInfo> meetingRoomUserInfoList, JoinMeetingRepo joinMeetingRepo) {
            this.rcrtcRoom = rcrtcRoom;
            this.meetingRoomUserInfoList = meetingRoomUserInfoList;
            this.joinMeetingRepo = joinMeetingRepo;
        }

        public JoinMeetingRepo getJoinMeetingRepo() {
            return joinMeetingRepo;
        }

        public List<MeetingRoomUserInfo> getMeetingRoomUserInfoList() {
            return meetingRoomUserInfoList;
        }

        public RCRTCRoom getRcrtcRoom() {
            return rcrtcRoom;
        }

        /**
         * Leaves rcrtcRoom null, so getRcrtcRoom returns null for events built this way.
         */
        private MemberListUserInfoEvent(List<MeetingRoomUserInfo> meetingRoomUserInfoList, JoinMeetingRepo joinMeetingRepo) {
            this.meetingRoomUserInfoList = meetingRoomUserInfoList;
            this.joinMeetingRepo = joinMeetingRepo;
        }
    }

    /**
     * IM消息列表
     */
    public static class ImListEvent{
        /**
         * The IM message to add to the list, held by reference.
         */
        private Message message;

        public ImListEvent(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }

    /**
     * Carries no data: receivers react to the type alone.
     */
    public static class UserOutLoginEvent {

        public UserOutLoginEvent() {
        }
    }

    public static class SendUserListToMemberEvent{
        /**
         * Held by reference, so edits the sender makes afterwards are visible to the receiver.
         */
        private List<MeetingRoomUserInfo> meetingRoomUserInfoList;

        public SendUserListToMemberEvent(List<MeetingRoomUserInfo> meetingRoomUserInfoList) {
            this.meetingRoomUserInfoList = meetingRoomUserInfoList;
        }

        public List<MeetingRoomUserInfo> getMeetingRoomUserInfoList() {
            return meetingRoomUserInfoList;
        }
    }

    public static class UserInfoChangeEvent{

        /**
         * The RTC remote users list, held by reference without copying.
         */
        private List<RCRTCRemoteUser> rcrtcRemoteUsers;

        public UserInfoChangeEvent(List<RCRTCRemoteUser> rcrtcRemoteUsers) {
            this.rcrtcRemoteUsers = rcrtcRemoteUsers;
        }

        public List<RCRTCRemoteUser> getRcrtcRemoteUsers() {
            return rcrtcRemoteUsers;
        }
    }

    /**
     * 下单成功
     */
    public static class OrderSuccessEvent {

        /**
         * Both values are stored as passed, with no check that the link or repo is present.
         */
        private ScheduleRepo scheduleRepo;
        private String shareLink;

        public OrderSuccessEvent(String shareLink, ScheduleRepo scheduleRepo) {
            this.shareLink = shareLink;
            this.scheduleRepo = scheduleRepo;
        }

        public ScheduleRepo getScheduleRepo() {
            return scheduleRepo;
        }

        public String getShareLink() {
            return shareLink;
        }

    }

    /**
     * No fields or constructor: the type alone is the signal.
     */
    public static class JoinMeetingPasswordErrorEvent {

    }

    /**
     * No fields or constructor: the type alone is the signal.
     */
    public static class JoinMeetingNeedPasswordEvent {

    }

    public static class SendUserToTargetFragmentEvent{

        /**
         * Two alternative payloads: either targetMap, or a single list with targetPage; each
         * constructor fills one form and clears the other.
         */
        private HashMap<Integer, List<MeetingRoomUserInfo>> targetMap;
        private List<MeetingRoomUserInfo> meetingRoomUserInfos;
        private int targetPage;

        /**
         * Single-list form: targetMap is set to null, so a receiver can test getTargetMap() for
         * null to know this form was used.
         */
        public SendUserToTargetFragmentEvent(List<MeetingRoomUserInfo> meetingRoomUserInfos, int targetPage){
            this.meetingRoomUserInfos = meetingRoomUserInfos;
            this.targetPage = targetPage;
            this.targetMap = null;
        }

        public List<MeetingRoomUserInfo> getMeetingRoomUserInfos() {
            return meetingRoomUserInfos;
        }

        public HashMap<Integer, List<MeetingRoomUserInfo>> getTargetMap() {
            return targetMap;
        }

        public int getTargetPage() {
            return targetPage;
        }

        /**
         * Map form: the list is null and targetPage is -1, marking that no single target page
         * applies.
         */
        public SendUserToTargetFragmentEvent(HashMap<Integer, List<MeetingRoomUserInfo>> targetMap){
            this.targetMap = targetMap;
            this.meetingRoomUserInfos = null;
            this.targetPage = -1;
        }
    }

    /**
     * Held by reference; null is accepted.
     */
    public static class SendUserToScreenFragmentEvent{

        private List<MeetingRoomUserInfo> meetingRoomUserInfos;

        public SendUserToScreenFragmentEvent(List<MeetingRoomUserInfo> meetingRoomUserInfos) {
            this.meetingRoomUserInfos = meetingRoomUserInfos;
        }

        public List<MeetingRoomUserInfo> getMeetingRoomUserInfos() {
            return meetingRoomUserInfos;
        }
    }

    /**
     * A user list plus one int position, both passed through unchecked.
     */
    public static class SendUserListEvent{

        private List<MeetingRoomUserInfo> meetingRoomUserInfos;
        private int position;

        public SendUserListEvent(List<MeetingRoomUserInfo> meetingRoomUserInfos, int position) {
            this.meetingRoomUserInfos = meetingRoomUserInfos;
            this.position = position;
        }

        public List<MeetingRoomUserInfo> getMeetingRoomUserInfos() {
            return meetingRoomUserInfos;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * 更新用户动作类型
     */
    public static class RoomMemberChangeEvent{

        /**
         * Which of these fields are filled depends on the constructor; status is never set here
         * and always reads false.
         */
        private ActionType actionType;
        private MeetingRoomUserInfo meetingRoomUserInfo;
        private int position;
        private boolean status;
        private List<MeetingRoomUserInfo> meetingRoomUserInfos;

        /**
         * Leaves position at 0 and meetingRoomUserInfos null, so a receiver cannot tell an unset
         * position from an explicit 0.
         */
        public RoomMemberChangeEvent(MeetingRoomUserInfo meetingRoomUserInfo, ActionType actionType) {
            this.meetingRoomUserInfo = meetingRoomUserInfo;
            this.actionType = actionType;
        }

        public ActionType getActionType() {
            return actionType;
        }

        public MeetingRoomUserInfo getMeetingRoomUserInfo() {
            return meetingRoomUserInfo;
        }

        public int getPosition() {
            return position;
        }

        /**
         * Also sets position; meetingRoomUserInfos stays null.
         */
        public RoomMemberChangeEvent(MeetingRoomUserInfo meetingRoomUserInfo, ActionType actionType, int position) {
            this.actionType = actionType;
            this.meetingRoomUserInfo = meetingRoomUserInfo;
            this.position = position;
        }

        /**
         * List form: meetingRoomUserInfo stays null, so getMeetingRoomUserInfo returns null for
         * events built this way.
         */
        private RoomMemberChangeEvent(ActionType actionType, List<MeetingRoomUserInfo> meetingRoomUserInfos, int position){
            this.actionType = actionType;
            this.meetingRoomUserInfos = meetingRoomUserInfos;
            this.position = position;
        }
    }

    /**
     * 更新用户资源类型(音视频以及屏幕分享)
     */
    public static class RoomResourceChangeEvent{

        /**
         * rcrtcInputStreams is filled only by the four-argument constructor and only for a
         * non-self user.
         */
        private ActionType actionType;
        private MeetingRoomUserInfo meetingRoomUserInfo;
        private boolean isSelf;
        private List<RCRTCInputStream> rcrtcInputStreams;

        /**
         * Leaves rcrtcInputStreams null whatever isSelf is.
         */
        public RoomResourceChangeEvent(MeetingRoomUserInfo meetingRoomUserInfo, ActionType actionType, boolean isSelf) {
            this.meetingRoomUserInfo = meetingRoomUserInfo;
            this.actionType = actionType;
            this.isSelf = isSelf;
        }

        public ActionType getActionType() {
            return actionType;
        }

        public MeetingRoomUserInfo getMeetingRoomUserInfo() {
            return meetingRoomUserInfo;
        }

        public List<RCRTCInputStream> getRcrtcInputStreams() {
            return rcrtcInputStreams;
        }

        public boolean isSelf() {
            return isSelf;
        }

        public RoomResourceChangeEvent(MeetingRoomUserInfo meetingRoomUserInfo, ActionType actionType, boolean isSelf, List<RCRTCInputStream> rcrtcInputStreams){
            this.meetingRoomUserInfo = meetingRoomUserInfo;
            this.actionType = actionType;
            this.isSelf = isSelf;
            // Streams are kept only when isSelf is false: (info, type, true, streams) makes
            // getRcrtcInputStreams return null, while (info, type, false, streams) returns that
            // same list.
            this.rcrtcInputStreams = isSelf?null:rcrtcInputStreams;
        }
    }

    /**
     * A user, a position and an action type, all copied as given.
     */
    public static class SetMeetingRoomInfoToFragmentEvent{

        private MeetingRoomUserInfo meetingRoomUserInfo;
        private int position;
        private ActionType actionType;

        public SetMeetingRoomInfoToFragmentEvent(MeetingRoomUserInfo meetingRoomUserInfo, int position, ActionType actionType) {
            this.meetingRoomUserInfo = meetingRoomUserInfo;
            this.position = position;
            this.actionType = actionType;
        }

        public ActionType getActionType() {
            return actionType;
        }

        public MeetingRoomUserInfo getMeetingRoomUserInfo() {
            return meetingRoomUserInfo;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * An add-or-remove flag plus a position, copied without checks.
     */
    public static class SetFragmentEvent{
        private boolean isAdd;
            private int position;

            public SetFragmentEvent(boolean isAdd, int position){
                    this.isAdd = isAdd;
                    this.position = position;
            }

            public int getPosition() {
                    return position;
            }

            public boolean isAdd() {
                    return isAdd;
            }
    }

    /**
     * Optional extra text; null unless the one-argument constructor supplies it.
     */
    public static class NotifyScreenJoinHereWhiteEvent{
        private String extra;

        /**
         * Leaves extra null, so getExtra returns null.
         */
        public NotifyScreenJoinHereWhiteEvent() {
        }

        public String getExtra() {
            return extra;
        }

        public NotifyScreenJoinHereWhiteEvent(String extra) {
            this.extra = extra;
        }
    }

    /**
     * 同步加入会议接口的锁定状态
     */
    public static class SendJoinMeetingLockStatusEvent{

        /**
         * The lock status taken from the join-meeting result, copied as given.
         */
        private boolean lockStatus;

        public SendJoinMeetingLockStatusEvent(boolean lockStatus) {
            this.lockStatus = lockStatus;
        }

        public boolean isLockStatus() {
            return lockStatus;
        }
    }

    /**
     * 会议管理员变更为自己
     */
    public static class MeetingHostChangeToSelfEvent{
        /**
         * Carries no data: receivers react to the type alone.
         */
        public MeetingHostChangeToSelfEvent() {
        }
    }

    /**
     * 同步加入会议接口的麦克风和摄像头开启状态
     */
    public static class SendJoinMeetingMicAndCameraStatusEvent{

        /**
         * Both flags are copied from the join-meeting result in the order the constructor receives
         * them: mic first, then camera.
         */
        private boolean micStatus;
        private boolean cameraStatus;

        public SendJoinMeetingMicAndCameraStatusEvent(boolean micStatus, boolean cameraStatus) {
            this.micStatus = micStatus;
            this.cameraStatus = cameraStatus;
        }

        public boolean isCameraStatus() {
            return cameraStatus;
        }

        public boolean isMicStatus() {
            return micStatus;
        }
    }

    /**
     * 接收到加入会议链接事件
     */
    public static class ReceiveJoinMeetingLinkEvent{

        /**
         * The link text is stored as received; it is not parsed or checked here.
         */
        private String url;

        public ReceiveJoinMeetingLinkEvent(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * The RTC room, held by reference; null is accepted.
     */
    public static class SendRCRTCRoomEvent{

        private RCRTCRoom rcrtcRoom;

        public SendRCRTCRoomEvent(RCRTCRoom rcrtcRoom) {
            this.rcrtcRoom = rcrtcRoom;
        }

        public RCRTCRoom getRcrtcRoom() {
            return rcrtcRoom;
        }
    }

}
