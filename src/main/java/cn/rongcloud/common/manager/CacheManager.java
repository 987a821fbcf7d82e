/*
 * Keeps user, server-address and meeting state as key-value entries through SPUtil, behind a
 * singleton that is created lazily. Callers get the instance with getInstance and call init with a
 * Context first, because every accessor hands that stored context to SPUtil. Each piece of state
 * has a paired cache/get method bound to one string key constant. Getters cast SPUtil's result to
 * the type their setter wrote, so a key must always be written with that same type.
 * clearMeetingInfo and clearMeetingPart reset meeting entries by calling those setters, while
 * quitLogin passes the context to SPUtil.clear.
 */
package cn.rongcloud.common.manager;

import android.content.Context;
import android.net.Uri;

import cn.rongcloud.common.util.SPUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Caches data in SharedPreferences.
 */
public class CacheManager {

    /**
     * Private so that only the nested holder can construct the single instance.
     */
    private CacheManager(){
    }

    /**
     * Holder idiom: the JVM initializes this nested class once, on the first getInstance call, so
     * INSTANCE is created lazily and exactly once without explicit locking.
     */
    private static class CacheManagerHelper{
        private static final CacheManager INSTANCE = new CacheManager();
    }

    public static CacheManager getInstance() {
        return CacheManagerHelper.INSTANCE;
    }

    /**
     * Every accessor below passes this field to SPUtil, so it stays null until init runs.
     */
    private Context context = null;

    /**
     * A second call replaces the context for every later read and write on the shared instance.
     */
    public void init(Context context){
        this.context = context;
    }

    /** user info */
    private static final String DEVICE_TYPE = "device_type";
    /**
     * Each string names an entry in the store. Changing one leaves values saved under the old name
     * unread by these getters. Two constants sharing a string would overwrite each other's values.
     */
    private static final String DEVICE_ID = "device_id";
    private static final String USER_ID = "user_id";
    private static final String IM_TOKEN = "im_token";
    private static final String USER_PHONE = "user_phone";
    private static final String USER_NAME = "user_name";
    private static final String USER_PORTRAIT = "user_portrait";
    private static final String USER_TYPE = "user_type";
    private static final String USER_IS_NEW_USER = "user_is_new_user";
    private static final String SET_TOP_ID = "set_top_id";
    private static final String AUTH = "auth";
    private static final String STATUS = "status";
    private static final String COOKIE = "cookie";
    private static final String RCMT_TOKEN ="rcmt_token";
    private static final String IS_LOGIN = "is_login";
    private static final String IS_OPEN_DEBUG = "is_open_debug";
    private static final String TBS_INIT_FINISH = "tbs_init_finish";
    private static final String USER_MEETING_CODE = "user_meeting_code";
    private static final String MOMENT_BASE_URL = "moment_base_url";
    private static final String SHARE_BASE_URL = "share_base_url";
    private static final String USER_MEETING_PASSWORD = "user_meeting_password";
    private static final String EXCLUSIVE_ENABLED_PWD = "enabledJoinMeetingPwd";
    private static final String EXCLUSIVE_PWD = "userExclusiveMeetingPwd";
    private static final String MEDIA_DOWNLOAD_SERVER_API = "mediaDownloadServerApi";
    private static final String RECORD_DOWNLOAD_SERVER_API = "recordDownloadServerApi";
    private static final String MEDIA_UPLOAD_SERVER_API = "mediaUploadServerApi";
    private static final String WHITE_BOARD_SERVER_API = "whiteBoardServerApi";
    private static final String MEETING_LIB_SERVER_API = "meetingLibServerApi";
    private static final String MEDIA_UPLOAD_IMG_TYPE = "mediaUploadImgType";
    private static final String LARGE_URI = "large_uri";
    private static final String OFFLINE_URI = "offline_uri";

    /** meeting info */
    private static final String HOST_ID = "host_id";
    /**
     * Meeting-scoped keys. clearMeetingInfo resets most of them, but MEETING_START_TIME,
     * MEETING_END_TIME, MEETING_SHARE_EMAIL_TIME and MEETING_VIEWPAGER_COUNT keep their values
     * until overwritten or until quitLogin runs.
     */
    private static final String SPEAKER_ID = "speaker_id";
    private static final String SESSION_ID = "session_id";
    private static final String SHARE_LINK = "share_link";
    private static final String WHITE_IS_CALL = "white_is_call";
    private static final String MEETING_ID = "meeting_id";
    private static final String MEETING_AUDIO_STATUS = "audio_status";
    private static final String MEETING_VIDEO_STATUS = "video_status";
    private static final String MEETING_CALL_CODE = "meeting_call_code";
    private static final String MEETING_END_TIME = "meeting_end_time";
    private static final String MEETING_START_TIME = "meeting_start_time";
    private static final String MEETING_HOST_STREAM_ID = "meeting_host_stream_id";
    private static final String MEETING_IS_CALL = "meeting_is_call";
    private static final String MEETING_RECORD_STATUS = "meeting_record_status";
    private static final String MEETING_RESOLUTION = "meeting_resolution";
    private static final String MEETING_RESOURCE_EXTRA = "meeting_resource_extra";
    private static final String MEETING_SAVE_PUBLISH_STATUS = "meeting_save_publish_def_status";
    private static final String MEETING_SCREEN_USER = "meeting_screen_userId";
    private static final String MEETING_SETTING_LOCK_STATUS = "meeting_setting_lock_status";
    private static final String MEETING_SETTING_USER_JOIN_MIC_STATUS = "meeting_setting_user_join_mic_status";
    private static final String MEETING_SETTING_USER_JOIN_VIDEO_STATUS = "meeting_setting_user_join_video_status";
    private static final String MEETING_SHARE_EMAIL_TIME = "meeting_share_email";
    private static final String MEETING_SWITCH_SCREEN_USER = "meeting_switch_screen_user";
    private static final String MEETING_USER_NAME = "meeting_user_name";
    private static final String MEETING_VIEWPAGER_COUNT = "meeting_viewPager_count";
    private static final String MEETING_VIEWPAGER_CURRENT_COUNT = "meeting_viewPager_current_count";

    /**
     * Written as a boolean. getIsOpenDebug casts the result to Boolean, so this key must never be
     * written with another type.
     */
    public void cacheIsOpenDebug(boolean isOpenDebug) {
        SPUtil.put(context,IS_OPEN_DEBUG,isOpenDebug);
    }

    public void cacheMediaUploadImgType(int type) {
        SPUtil.put(context,MEDIA_UPLOAD_IMG_TYPE,type);
    }

    /**
     * Casting the Object result to int is a checked cast to Integer followed by unboxing. The
     * entry must therefore hold an Integer, as cacheMediaUploadImgType writes, or a
     * ClassCastException is thrown.
     */
    public int getMediaUploadImgType() {
        return (int) SPUtil.get(context, MEDIA_UPLOAD_IMG_TYPE,0);
    }

    public boolean getIsOpenDebug() {
        return (Boolean) SPUtil.get(context,IS_OPEN_DEBUG,false);
    }

    public void cacheTbsInitFinish(boolean tbsInitFinish) {
        SPUtil.put(context,TBS_INIT_FINISH,tbsInitFinish);
    }
    public boolean getTbsInitFinish() {
        // The false argument is a boxed Boolean, matching the cast applied to the result.
        return (Boolean) SPUtil.get(context,TBS_INIT_FINISH,false);
    }

    public void cacheShareBaseUrl(String shareBaseUrl) {
        SPUtil.put(context,SHARE_BASE_URL,shareBaseUrl);
    }

    public String getShareBaseUrl() {
        // Uses the two-argument SPUtil.get, whose result is a String without a cast.
        // getMomentBaseUrl below instead passes "" and casts.
        return SPUtil.get(context,SHARE_BASE_URL);
    }

    public void cacheMomentBaseUrl(String url) {
        SPUtil.put(context,MOMENT_BASE_URL,url);
    }

    public String getMomentBaseUrl() {
        return (String) SPUtil.get(context,MOMENT_BASE_URL,"");
    }

    public void cacheUserPersonalMeetingNumber(String code) {
        SPUtil.put(context,USER_MEETING_CODE,code);
    }
    public String getUserPersonalMeetingNumber() {
        return SPUtil.get(context,USER_MEETING_CODE);
    }
    public void cacheMediaDownloadServerApi(String serverApi) {
        // A null serverApi is swapped for "" before storing, so cacheMediaDownloadServerApi(null)
        // stores "". The white-board, record-download and upload setters below do the same.
        SPUtil.put(context,MEDIA_DOWNLOAD_SERVER_API,null == serverApi? "" : serverApi);
    }
    public String getMediaDownloadServerApi() {
        return (String) SPUtil.get(context,MEDIA_DOWNLOAD_SERVER_API,"");
    }

    public void cacheWhiteBoardServerApi(String serverApi) {
        SPUtil.put(context,WHITE_BOARD_SERVER_API,null == serverApi? "" : serverApi);
    }
    public String getWhiteBoardServerApi() {
        return (String) SPUtil.get(context,WHITE_BOARD_SERVER_API,"");
    }

    public void cacheRecordDownloadServerApi(String serverApi) {
        SPUtil.put(context,RECORD_DOWNLOAD_SERVER_API,null == serverApi? "" : serverApi);
    }
    public String getRecordDownloadServerApi() {
        return (String) SPUtil.get(context,RECORD_DOWNLOAD_SERVER_API,"");
    }

    public void cacheMediaUploadServerApi(String serverApi) {
        SPUtil.put(context,MEDIA_UPLOAD_SERVER_API,null == serverApi? "" : serverApi);
    }
    public String getMediaUploadServerApi() {
        return (String) SPUtil.get(context,MEDIA_UPLOAD_SERVER_API,"");
    }

    public void cacheMeetingLibServerApi(String serverApi) {
        // Passes serverApi through unchanged, with no null-to-empty swap.
        SPUtil.put(context,MEETING_LIB_SERVER_API,serverApi);
    }
    public String getMeetingLibServerApi() {
        return (String) SPUtil.get(context,MEETING_LIB_SERVER_API,"");
    }


    /**
     * The whole HashSet is handed to SPUtil.put under COOKIE.
     */
    public void cacheCookie(HashSet<String> cookie) {
        SPUtil.put(context,COOKIE, cookie);
    }
    public HashSet<String> getCookie() {
        // The cast to HashSet<String> is unchecked. Because of generic erasure, only the set type
        // is verified at runtime, not the type of its elements.
        return (HashSet<String>) SPUtil.get(context,COOKIE, new HashSet<String>());
    }

    public void cacheRcmtToken(String rcmtToken) {
        SPUtil.put(context, RCMT_TOKEN,rcmtToken);
    }
    public String getRcmtToken() {
        return (String) SPUtil.get(context,RCMT_TOKEN,"");
    }

    /**
     * Goes through putSet/getSet under the SET_TOP_ID key. This is a separate path from the
     * put/get calls used for the cookie set.
     */
    public void cacheStringSet(Set<String> topIds) {
        SPUtil.putSet(context,SET_TOP_ID,topIds);
    }
    public Set<String> getStringSet() {
        return SPUtil.getSet(context,SET_TOP_ID);
    }

    public void cacheAuth(String auth) {
        SPUtil.put(context,AUTH,auth);
    }
    public String getAuth() {
        return (String) SPUtil.get(context,AUTH,"");
    }

    public void cacheStatus(String status) {
        SPUtil.put(context,STATUS,status);
    }
    public String getStatus() {
        return (String) SPUtil.get(context,STATUS,"");
    }

    /**
     * Takes a boxed Boolean. getIsLogin casts the stored value back to Boolean and returns it
     * boxed.
     */
    public void cacheIsLogin(Boolean isLogin) {
        SPUtil.put(context,IS_LOGIN,isLogin);
    }
    public Boolean getIsLogin() {
        return (Boolean) SPUtil.get(context,IS_LOGIN,false);
    }

    /**
     * Reads the IM_TOKEN entry through the untyped two-argument get, like the other user-profile
     * getters that pass no second value.
     */
    public String getToken(){
        return SPUtil.get(context,IM_TOKEN);
    }
    public void cacheToken(String value){
        SPUtil.put(context,IM_TOKEN,  value);
    }

    public String getUserId(){
        return SPUtil.get(context,USER_ID);
    }
    public void cacheUserId(String value){
        SPUtil.put(context,USER_ID,  value);
    }

    public String getUserName(){
        return SPUtil.get(context,USER_NAME);
    }
    public void cacheUserName(String value){
        SPUtil.put(context, USER_NAME, value);
    }

    public String getUserPortrait() {
        return SPUtil.get(context,USER_PORTRAIT);
    }
    public void cacheUserPortrait(String portrait) {
        SPUtil.put(context,USER_PORTRAIT,portrait);
    }

    public String getUserPhone() {
        return SPUtil.get(context,USER_PHONE);
    }
    public void cachePhone(String phone) {
        SPUtil.put(context,USER_PHONE,phone);
    }

    /**
     * The stored value is cast to Boolean and unboxed for the primitive return type.
     */
    public boolean isNewUser(){
        return (Boolean) SPUtil.get(context,USER_IS_NEW_USER,false);
    }
    public void cacheIsNewUser(boolean isNew){
        SPUtil.put(context,USER_IS_NEW_USER,isNew);
    }

    public String getDeviceId() {
        return (String) SPUtil.get(context,DEVICE_ID,"");
    }
    public void cacheDeviceId(String deviceId) {
        SPUtil.put(context,DEVICE_ID,deviceId);
    }

    public String getDeviceType() {
        return (String) SPUtil.get(context,DEVICE_TYPE,"");
    }
    public void cacheDeviceType(String deviceType) {
        SPUtil.put(context,DEVICE_TYPE,deviceType);
    }

    /** meeting info */

    public void cacheMeetingStatusIsLock(boolean isLock) {
        SPUtil.put(context,MEETING_SETTING_LOCK_STATUS,isLock);
    }

    public boolean getMeetingLockStatus() {
        return (Boolean) SPUtil.get(context,MEETING_SETTING_LOCK_STATUS,false);
    }

    public void cacheMeetingPublishDefStatus(boolean defStatus) {
        SPUtil.put(context,MEETING_SAVE_PUBLISH_STATUS,defStatus);
    }

    public boolean getMeetingPublishDefStatus() {
        return (Boolean) SPUtil.get(context,MEETING_SAVE_PUBLISH_STATUS,false);
    }

    public String getMeetingSwitchScreenUserId() {
        return  SPUtil.get(context,MEETING_SWITCH_SCREEN_USER);
    }

    public void cacheMeetingSwitchScreenUserId(String userId) {
        // Null becomes "" before storing. cacheMeetingUserName, cacheMeetingResource,
        // cacheUserMeetingExclusivePwd and cacheMeetingScreenUserId do the same.
        SPUtil.put(context,MEETING_SWITCH_SCREEN_USER,null == userId? "" : userId);
    }

    public void cacheWhiteCallStatus(boolean isCall) {
        SPUtil.put(context,WHITE_IS_CALL,isCall);
    }

    public boolean getWhiteCallStatus() {
        // Casting Object to primitive boolean checks for Boolean and then unboxes. This matches
        // the boolean written by cacheWhiteCallStatus.
        return (boolean) SPUtil.get(context,WHITE_IS_CALL,false);
    }

    public String getMeetingHostId() {
        return  SPUtil.get(context,HOST_ID);
    }
    
    public void cacheMeetingHostId(String userId) {
        SPUtil.put(context,HOST_ID,userId);
    }

    /**
     * Long.parseLong("0") yields 0L, which is boxed as a Long. The (long) cast unboxes through
     * Long, so the entry must hold a Long, as cacheMeetingStartTime writes. An Integer stored here
     * would throw ClassCastException.
     */
    public Long getMeetingStartTime() {
        return (long) SPUtil.get(context,MEETING_START_TIME,Long.parseLong("0"));
    }

    /**
     * Stores the boxed Long as given, keeping the type that getMeetingStartTime casts back.
     */
    public void cacheMeetingStartTime(Long time) {
        SPUtil.put(context,MEETING_START_TIME,time);
    }

    public String getMeetingSpeakerId() {
        return  SPUtil.get(context,SPEAKER_ID);
    }

    public String getMeetingCallCode() {
        return  SPUtil.get(context,MEETING_CALL_CODE);
    }

    public void cacheMeetingCallCode(String callCode) {
        SPUtil.put(context,MEETING_CALL_CODE,callCode);
    }

    public void cacheMeetingSpeakerId(String speakerId) {
        SPUtil.put(context,SPEAKER_ID,speakerId);
    }

    public String getMeetingId() {
        return  SPUtil.get(context,MEETING_ID);
    }

    public void cacheMeetingSessionId(String sessionId) {
        SPUtil.put(context,SESSION_ID,sessionId);
    }

    public String getMeetingSessionId() {
        return  SPUtil.get(context,SESSION_ID);
    }

    public String getMeetingUserName() {
        return  SPUtil.get(context,MEETING_USER_NAME);
    }

    public void cacheMeetingUserName(String userName) {
        SPUtil.put(context,MEETING_USER_NAME,null == userName? "" : userName);
    }

    /**
     * Paired with getMeetingId. clearMeetingInfo calls this with "".
     */
    public void cacheMeetingId(String meetingId) {
        SPUtil.put(context,MEETING_ID,meetingId);
    }

    public void cacheMeetingResolution(String meetingResolution) {
        SPUtil.put(context,MEETING_RESOLUTION,meetingResolution);
    }

    public void cacheMeetingCallStatus(boolean isCall) {
        SPUtil.put(context,MEETING_IS_CALL,isCall);
    }

    public String getMeetingHostStreamUserId() {
        return  SPUtil.get(context,MEETING_HOST_STREAM_ID);
    }

    public void cacheMeetingHostStreamUserId(String streamUserId) {
        SPUtil.put(context,MEETING_HOST_STREAM_ID,streamUserId);
    }

    public boolean getMeetingCallStatus() {
        // Reads the flag written by cacheMeetingCallStatus. clearMeetingPart and clearMeetingInfo
        // both reset it to false.
        return (boolean) SPUtil.get(context,MEETING_IS_CALL,false);
    }

    public String getMeetingResolution() {
        return SPUtil.get(context,MEETING_RESOLUTION);
    }

    public String getMeetingResource() {
        return SPUtil.get(context,MEETING_RESOURCE_EXTRA);
    }

    public void cacheMeetingResource(String meetingResource) {
        SPUtil.put(context,MEETING_RESOURCE_EXTRA,null == meetingResource? "" : meetingResource);
    }

    public boolean getMeetingAudioStatus() {
        return (boolean) SPUtil.get(context,MEETING_AUDIO_STATUS,false);
    }

    public void cacheMeetingAudioStatus(boolean audioStatus) {
        SPUtil.put(context,MEETING_AUDIO_STATUS,audioStatus);
    }

    public boolean getMeetingVideoStatus() {
        return (boolean) SPUtil.get(context,MEETING_VIDEO_STATUS,false);
    }

    public void cacheMeetingVideoStatus(boolean videoStatus) {
        SPUtil.put(context,MEETING_VIDEO_STATUS,videoStatus);
    }

    public boolean getMeetingRecordStatus() {
        return (boolean) SPUtil.get(context,MEETING_RECORD_STATUS,false);
    }

    public void cacheMeetingRecordStatus(boolean recordStatus) {
        SPUtil.put(context,MEETING_RECORD_STATUS,recordStatus);
    }

    public void cacheMeetingJoinIsCloseMic(boolean isCloseMic) {
        SPUtil.put(context,MEETING_SETTING_USER_JOIN_MIC_STATUS,isCloseMic);
    }

    public boolean getMeetingJoinIsCloseMic() {
        // The stored value is read back as a Boolean, matching the boolean written by
        // cacheMeetingJoinIsCloseMic.
        return   (Boolean) SPUtil.get(context,MEETING_SETTING_USER_JOIN_MIC_STATUS,false);
    }

    public void cacheMeetingJoinIsCloseCamera(boolean isCloseCamera) {
        SPUtil.put(context,MEETING_SETTING_USER_JOIN_VIDEO_STATUS,isCloseCamera);
    }


    public boolean getMeetingJoinIsCloseCamera() {
        return (Boolean) SPUtil.get(context,MEETING_SETTING_USER_JOIN_VIDEO_STATUS,false);
    }

    public boolean getUserMeetingPwdStatus() {
        return  (Boolean) SPUtil.get(context,EXCLUSIVE_ENABLED_PWD,false);
    }

    public void cacheUserMeetingPwdStatus(boolean pwdEnabled) {
        SPUtil.put(context,EXCLUSIVE_ENABLED_PWD,pwdEnabled);
    }

    public String getUserMeetingExclusivePwd() {
        return SPUtil.get(context,EXCLUSIVE_PWD);
    }

    public void cacheUserMeetingExclusivePwd(String exclusivePwd) {
        // Unlike the other meeting values, this exclusive password is not reset by
        // clearMeetingInfo.
        SPUtil.put(context,EXCLUSIVE_PWD,null == exclusivePwd? "" : exclusivePwd);
    }

    public String getMeetingShareEmailTime() {
        return SPUtil.get(context,MEETING_SHARE_EMAIL_TIME);
    }

    public void cacheMeetingShareEmailTime(String time) {
        SPUtil.put(context,MEETING_SHARE_EMAIL_TIME,time);
    }

    public String getShareLink() {
        return SPUtil.get(context,SHARE_LINK);
    }

    public void cacheShareLink(String link) {
        SPUtil.put(context,SHARE_LINK,link);
    }

    /**
     * Same Long rule as getMeetingStartTime: the entry must hold a Long, and the 0L argument
     * matches that type.
     */
    public Long getMeetingEndTime() {
        return (long) SPUtil.get(context,MEETING_END_TIME,Long.parseLong("0"));
    }

    public void cacheMeetingEndTime(Long time) {
        SPUtil.put(context,MEETING_END_TIME,time);
    }

    public String getMeetingScreenUserId() {
        return  SPUtil.get(context,MEETING_SCREEN_USER);
    }

    public void cacheMeetingScreenUserId(String screenId) {
        SPUtil.put(context,MEETING_SCREEN_USER,null == screenId? "" : screenId);
    }

    /**
     * The page count is stored as a Long, while the current page count at
     * getMeetingViewPagerCurrentCount is an Integer. Each getter casts to its own type, so writing
     * one key with the other's type would throw ClassCastException.
     */
    public Long getMeetingViewPagerCount() {
        return (long) SPUtil.get(context,MEETING_VIEWPAGER_COUNT,Long.parseLong("0"));
    }

    public void cacheMeetingViewPagerCount(Long pageCount) {
        SPUtil.put(context,MEETING_VIEWPAGER_COUNT,pageCount);
    }

    /**
     * The int cast requires an Integer entry. clearMeetingInfo writes 0 here.
     */
    public int getMeetingViewPagerCurrentCount() {
        return (int) SPUtil.get(context,MEETING_VIEWPAGER_CURRENT_COUNT,0);
    }

    public void cacheMeetingViewPagerCurrentCount(int currentCount) {
        SPUtil.put(context,MEETING_VIEWPAGER_CURRENT_COUNT,currentCount);
    }

    /**
     * Calls equals on the stored host id, so a null uid gives false. After clearMeetingInfo the
     * stored id is "", so isHost("u1") returns false.
     */
    public boolean isHost(String uid) {
        return getMeetingHostId().equals(uid);
    }

    /**
     * Same comparison as isHost, against the stored speaker id.
     */
    public boolean isSpeaker(String uid) {
        return  getMeetingSpeakerId().equals(uid);
    }

    /**
     * Hands only the context to SPUtil.clear with no key. Unlike clearMeetingInfo, it does not
     * reset entries one by one through the setters.
     */
    public void quitLogin() {
        SPUtil.clear(context);
    }

    /**
     * uri.toString() dereferences the argument, so a null Uri throws NullPointerException before
     * anything is stored.
     */
    public void cacheLargeUri(Uri uri) {
        SPUtil.put(context,LARGE_URI,uri.toString());
    }

    /**
     * Returns the stored string form, not a Uri object.
     */
    public String getLargeUri() {
        return (String) SPUtil.get(context,LARGE_URI,"");
    }
    public void cacheOffLineUri(Uri uri) {
        // As with cacheLargeUri, the Uri is converted to its string form before storing, and a
        // null argument throws.
        SPUtil.put(context,OFFLINE_URI,uri.toString());
    }
    public String getOffLineUri() {
        return (String) SPUtil.get(context,OFFLINE_URI,"");
    }

    /**
     * clear MeetingPart
     */
    public void clearMeetingPart() {
        // Resets only the call flag. This is the same write clearMeetingInfo makes with
        // cacheMeetingCallStatus(false).
        cacheMeetingCallStatus(false);
    }
    /**
     * clear Meeting Information
     */
    public void clearMeetingInfo() {
        // Each call writes an independent key, so the order of these resets does not matter.
        // Setters that swap null for "" receive "" here anyway. Start time, end time, share-email
        // time, page count and the exclusive-password entries are left as they were.
        cacheMeetingId("");
        cacheMeetingHostId("");
        cacheMeetingUserName("");
        cacheMeetingSpeakerId("");
        cacheMeetingCallCode("");
        cacheShareLink("");
        cacheMeetingSessionId("");
        cacheMeetingHostStreamUserId("");
        cacheMeetingResource("");
        cacheMeetingResolution("");
        cacheMeetingScreenUserId("");
        cacheMeetingSwitchScreenUserId("");
        cacheMeetingCallStatus(false);
        cacheMeetingAudioStatus(false);
        cacheMeetingVideoStatus(false);
        cacheMeetingJoinIsCloseMic(false);
        cacheMeetingJoinIsCloseCamera(false);
        cacheMeetingStatusIsLock(false);
        cacheMeetingPublishDefStatus(false);
        cacheWhiteCallStatus(false);
        cacheMeetingRecordStatus(false);
        // The current page count is reset to 0, but the stored page count is not touched.
        cacheMeetingViewPagerCurrentCount(0);
    }



}
