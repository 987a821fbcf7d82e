/*
 * Keeps the server-delivered feature configuration in a single process-wide instance that init()
 * must create before getInstance() is called. The constructor first loads the last saved
 * configuration JSON from default SharedPreferences. syncConfigFromServer() later fetches
 * "/configuration/all", replaces the in-memory config, notifies the TaskDispatcher, saves the JSON
 * and pushes whiteboard, recording, media and moment URLs into CacheManager. The query methods
 * read the current config's features, so they reflect the cache until a sync succeeds. Some check
 * a section for null and fall back to an empty string, zero or false; others dereference it
 * directly.
 */
package cn.rongcloud.rce.lib.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.rce.lib.Callback;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.TaskDispatcher;
import cn.rongcloud.rce.lib.config.model.ConversationSetting;
import cn.rongcloud.rce.lib.config.model.MediaServer;
import cn.rongcloud.rce.lib.config.model.Moment;
import cn.rongcloud.rce.lib.config.model.Password;
import cn.rongcloud.rce.lib.config.model.RongIMInfo;
import cn.rongcloud.rce.lib.config.model.RtcInfo;
import cn.rongcloud.rce.lib.config.model.Security;
import cn.rongcloud.rce.lib.config.model.WhiteBoard;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import com.google.gson.Gson;

import io.rong.common.RLog;

import java.util.HashMap;
import java.util.Map;

public class FeatureConfigManager {
    public static final String TAG = FeatureConfigManager.class.getSimpleName();
    /**
     * Key in the default SharedPreferences under which the whole configuration JSON is saved and
     * reloaded.
     */
    private static final String CONFIG_SERVER_SP = "SERVER_CONFIG";
    /**
     * Key for the whiteboard base URL, kept in the separate RCE_SP preferences file rather than
     * the default one.
     */
    private static final String CONFIG_SERVER_WHITE_BOARD_SP = "SERVER_CONFIG_WHITE_BOARD";
    private static final String RCE_SP = "RceSp";
    private static final String CONFIG_SERVER_URL = "/configuration/all";
    public static final String CONFIG_NET_TYPE = "";
    private ConfigInfo mConfig;
    private Gson mGson;
    private SharedPreferences mSharedPre;
    private static FeatureConfigManager mInstance;
    private HttpClientHelper mHttpClient;
    private TaskDispatcher dispatcher;
    /**
     * True once a usable configuration exists, either loaded from a cache containing "navi_urls"
     * or received from a successful sync.
     */
    private boolean isExistCache = false;

    /**
     * Preferences file named by RCE_SP, separate from mSharedPre; it currently receives only the
     * whiteboard URL.
     */
    private SharedPreferences preferences;

    /**
     * Feature switches that getFeature() can be asked about. Each constant maps to one case there,
     * and a constant without a case makes getFeature() return false. The int values are exposed
     * only through getValue().
     */
    public enum ConfigType {
        CONFIG_REDPACKET(0),
        CONFIG_VOIP(1),
        CONFIG_CONF_CALL(2),
        CONFIG_PIN(3),
        CONFIG_FRIEND(4),
        CONFIG_ORG_STRUCTURE(5),
        CONFIG_REGISTRATION(6),
        CONFIG_VOICE_INPUT(7),
        CONFIG_LOCATION(8),
        CONFIG_WORK(9),
        CONFIG_EMOTICON(10),
        CONFIG_CONF_CALL_VISITOR_ENABLE(11),
        CONFIG_SMS_ENABLE(12),
        CONFIG_PRIVACY(13), //是否显示手机号（品牌隐私）
        CONFIG_WATER_MARK_ENABLE(14), //是否显示水印
        CONFIG_MOMENT(15),
        CONFIG_PUSH(16),
        CONFIG_QR_CODE(17),
        CONFIG_REMOTE_CONTROL(18),
        CONFIG_AUDIO(19),
        CONFIG_VIDEO(20),
        CONFIG_LOCK_ACCOUNT(21),
        CONFIG_MEETING(22);


        int value;

        ConfigType(int i) {
            this.value = i;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * loadConfig() runs last so mConfig is set before any query can reach this instance.
     */
    private FeatureConfigManager(Context context, HttpClientHelper httpClientHelper, TaskDispatcher dispatcher) {
        mHttpClient = httpClientHelper;
        mSharedPre = PreferenceManager.getDefaultSharedPreferences(context);
        mGson = new Gson();
        this.dispatcher = dispatcher;
        preferences = context.getSharedPreferences(RCE_SP, Context.MODE_PRIVATE);
        loadConfig();
    }

    /**
     * Throws IllegalArgumentException until init() has run once.
     */
    public static FeatureConfigManager getInstance() {
        if (mInstance == null) {
            throw new IllegalArgumentException("Feature config manager not initial yet!");
        }
        return mInstance;
    }

    /**
     * Each call builds a new instance, discarding the previous in-memory config and reloading it
     * from the saved JSON.
     */
    public static void init(Context context, HttpClientHelper httpClientHelper, TaskDispatcher dispatcher) {
        mInstance = new FeatureConfigManager(context, httpClientHelper, dispatcher);
    }

    private void loadConfig() {
        // An absent key yields "", which leads to the empty-config branch below.
        String configJson = mSharedPre.getString(CONFIG_SERVER_SP, "");
        if (!TextUtils.isEmpty(configJson) && configJson.contains("navi_urls")) { // 只有包含 navi_urls 的缓存才视为有效缓存
            isExistCache = true;
            mConfig = mGson.fromJson(configJson, ConfigInfo.class);
        } else {
            isExistCache = false;
            // A fresh ConfigInfo replaces a missing or rejected cache, so queries run against its
            // defaults.
            mConfig = new ConfigInfo();
        }
    }

    public void syncConfigFromServer(Callback<ConfigInfo> callback) {
        RceLog.i(TAG, "Configuration features do the sync.");
        Log.i(TAG, "Configuration features do the sync.");
        Log.d(TAG, "CONFIG_SERVER_URL=" + CONFIG_SERVER_URL);
        Map<String, String> headers = new HashMap<>();
        // Every sync request asks the server for the extranet environment.
        headers.put("netEnvironment", "extranet");
        mHttpClient.get(CONFIG_SERVER_URL, headers, new HttpClientHelper.Callback<ConfigInfo>() {

            @Override
            public void onFail(RceErrorCode errorCode) {
                // The caller receives null rather than the error code, and the error is logged
                // only when a callback is present.
                if (callback != null) {
                    callback.onFail(null);
                    Log.e(TAG, "sync feature failed with errorCode:" + errorCode);
                }
            }

            @Override
            public void onSuccess(ConfigInfo configInfo) {
                // The order matters: mConfig is replaced and the dispatcher refreshed before the
                // callback, so the callback already sees the new values through the getters.
                // Saving and the CacheManager updates run only after the callback returns.
                if (configInfo != null) {
                    isExistCache = true;
                    mConfig = configInfo;
                    dispatcher.refreshFeatureConfig(mConfig);
                    if (callback != null) {
                        callback.onSuccess(configInfo);
                    }
                    String configJson = mGson.toJson(configInfo);
                    RLog.d("CONFIG_SERVER_URL: ConfigInfo", configJson);
                    // This JSON is what loadConfig() reads on the next start, and it is accepted
                    // there only if it contains "navi_urls".
                    mSharedPre.edit().putString(CONFIG_SERVER_SP, configJson).apply();
                    WhiteBoard mWhiteBoard = configInfo.getFeatures().getWhiteBoard();
                    if (mWhiteBoard != null) {
                        String whiteBoardUrl = UrlHelper.getConfigUrl(mWhiteBoard.getServerUrls());
                        RLog.d("whiteboard baseUrl config", whiteBoardUrl);
                        // The whiteboard URL goes both to the RCE_SP preferences and to
                        // CacheManager.
                        preferences.edit().putString(CONFIG_SERVER_WHITE_BOARD_SP, whiteBoardUrl).apply();
                        CacheManager.getInstance().cacheWhiteBoardServerApi(whiteBoardUrl);
                    }
                    RtcInfo rtcInfo = configInfo.getFeatures().getRtc();
                    if (rtcInfo != null) {
                        String recordFileUrl = UrlHelper.getConfigUrl(rtcInfo.getRecordFileUrls());
                        RLog.d("rtcInfo baseUrl config", recordFileUrl);
                        CacheManager.getInstance().cacheRecordDownloadServerApi(recordFileUrl);
                    }
                    MediaServer mediaServer = configInfo.getFeatures().getMediaServer();
                    if (null != mediaServer) {
                        String downloadUrl = mediaServer.getDownloadUrls();
                        RLog.d("downloadUrl config", downloadUrl);
                        CacheManager.getInstance().cacheMediaDownloadServerApi(downloadUrl);
                        String uploadUrl = mediaServer.getUploadUrls();
                        RLog.d("uploadUrl config", uploadUrl);
                        CacheManager.getInstance().cacheMediaUploadServerApi(uploadUrl);
                        MediaServer.ServerType serverType = mediaServer.getType();
                        RLog.d("serverType config", String.valueOf(serverType.getType()));
                        // CacheManager receives the numeric form of the media server type, not the
                        // enum.
                        CacheManager.getInstance().cacheMediaUploadImgType(serverType.getType());
                    }
                    Moment moment = configInfo.getFeatures().getMoment();
                    if (null != moment){
                        String baseUrl = moment.getServerAddress();
                        RLog.d("moment base url: ", baseUrl);
                        CacheManager.getInstance().cacheMomentBaseUrl(baseUrl);
                    }
                } else {
                    // A successful response with no body leaves mConfig and isExistCache
                    // unchanged, so the previous or cached config stays in use.
                    RceLog.e(TAG, "sync feature error, use default.");
                    Log.e(TAG, "sync feature error, use default.");
                    if (callback != null) {
                        callback.onFail(null);
                    }
                }
            }
        });

    }

    /**
     * Gives the same result as getFeature(ConfigType.CONFIG_MOMENT).
     */
    public boolean momentEnable(){
        return mConfig.getFeatures().getMoment().isEnable();
    }


    /**
     * Each case reads one flag from the matching feature section. CONFIG_AUDIO and CONFIG_VIDEO
     * read sub-flags of the voip section, and CONFIG_MEETING reads the rtc section. The two call
     * cases use the staff and visitor flags of the same call section. None of these sections is
     * checked for null here.
     */
    public boolean getFeature(ConfigType type) {
        boolean res = false;
        switch (type) {
            case CONFIG_REDPACKET:
                res = mConfig.getFeatures().getRedPacket().getEnable();
                break;
            case CONFIG_VOIP:
                res = mConfig.getFeatures().getVoip().getEnable();
                break;
            case CONFIG_PIN:
                res = mConfig.getFeatures().getPin().getEnable();
                break;
            case CONFIG_MOMENT:
                res = mConfig.getFeatures().getMoment().isEnable();
                break;
            case CONFIG_FRIEND:
                res = mConfig.getFeatures().getFriend().getEnable();
                break;
            case CONFIG_ORG_STRUCTURE:
                res = mConfig.getFeatures().getOrganization().getEnable();
                break;
            case CONFIG_REGISTRATION:
                res = mConfig.getFeatures().getRegistration().getEnable();
                break;
            case CONFIG_VOICE_INPUT:
                res = mConfig.getFeatures().getVoiceInput().getEnable();
                break;
            case CONFIG_LOCATION:
                res = mConfig.getFeatures().getLocation().getEnable();
                break;
            case CONFIG_WORK:
                res = mConfig.getFeatures().getWork().getEnable();
                break;
            case CONFIG_EMOTICON:
                res = mConfig.getFeatures().getEmoticon().getEnable();
                break;
            case CONFIG_CONF_CALL:
                res = mConfig.getFeatures().getCall().getStaffEnable();
                break;
            case CONFIG_CONF_CALL_VISITOR_ENABLE:
                res = mConfig.getFeatures().getCall().getVisitorEnable();
                break;
            case CONFIG_SMS_ENABLE:
                res = mConfig.getFeatures().getSms().getEnable();
                break;
            case CONFIG_PRIVACY:
                res = mConfig.getFeatures().getPrivacy().isDisplayMobile();
                break;
            case CONFIG_WATER_MARK_ENABLE:
                res = mConfig.getFeatures().getWaterMark().getEnable();
                break;
            case CONFIG_PUSH:
                res = mConfig.getFeatures().getPush().isEnable();
                break;
            case CONFIG_QR_CODE:
                res = mConfig.getFeatures().getQrCode().isLoginEnable();
                break;
            case CONFIG_REMOTE_CONTROL:
                res = mConfig.getFeatures().getRemoteControl().getEnable();
                break;
            case CONFIG_AUDIO:
                res = mConfig.getFeatures().getVoip().isAudioEnable();
                break;
            case CONFIG_VIDEO:
                res = mConfig.getFeatures().getVoip().isVideoEnable();
                break;
            case CONFIG_LOCK_ACCOUNT:
                res = mConfig.getFeatures().getLockAccount().isEnable();
                break;
            case CONFIG_MEETING:
                res = mConfig.getFeatures().getRtc().isEnable();
                break;
        }
        return res;
    }

    public RongIMInfo getRongIMInfo() {
        return mConfig.getFeatures().getRongIMInfo();
    }

    /**
     * Returns "" when the group section is absent; otherwise it returns whatever the section
     * holds.
     */
    public String getApprovalRobotId() {
        String approvalRobotId = "";
        if (mConfig.getFeatures().getGroup() != null) {
            approvalRobotId = mConfig.getFeatures().getGroup().getApprovalRobotId();
        }
        return approvalRobotId;
    }

    public String getQRCodeUrl() {
        String shareUrl = "";
        if (mConfig.getFeatures().getQrCode() != null) {
            shareUrl = mConfig.getFeatures().getQrCode().getShareUrl();
        }
        return shareUrl;
    }

    /**
     * Shortcut for the staff flag of the call section, read through getFeature().
     */
    public boolean conferenceCallEnableAsStaff() {
        return getFeature(ConfigType.CONFIG_CONF_CALL);
    }

    /**
     * Shortcut for the visitor flag of the call section, read through getFeature().
     */
    public boolean conferenceCallEnableAsVisitor() {
        return getFeature(ConfigType.CONFIG_CONF_CALL_VISITOR_ENABLE);
    }

    /**
     * The work URL is exposed only while the work feature is enabled; otherwise "" is returned
     * even if a URL is configured.
     */
    public String getWorkUrl() {
        String workUrl;
        if (mConfig.getFeatures().getWork().getEnable()) {
            workUrl = mConfig.getFeatures().getWork().getUrl();
        } else {
            workUrl = "";
        }
        return workUrl;
    }

    /**
     * Follows the same rule as getWorkUrl(): the moment server address is returned only when
     * moments are enabled, otherwise "".
     */
    public String getMomentUrl() {
        String momentUrl;
        if (mConfig.getFeatures().getMoment().isEnable()) {
            momentUrl = mConfig.getFeatures().getMoment().getServerAddress();
        } else {
            momentUrl = "";
        }
        return momentUrl;
    }

    public MediaServer getMediaServerInfo() {
        return mConfig.getFeatures().getMediaServer();
    }

    /**
     * Returns "" when the file transfer helper section is absent.
     */
    public String getFileTransferRobotId() {
        String robotId = "";
        if (mConfig.getFeatures().getFileTransferHelper() != null) {
            robotId = mConfig.getFeatures().getFileTransferHelper().getRobotId();
        }
        return robotId;
    }

    /**
     * 密码的 RSA 公钥
     *
     * @return RSA 公钥，未配置时为空字符串
     */
    public String getPublicKey() {
        String key = "";

        Security security = mConfig.getFeatures().getSecurity();
        if (security != null) {
            key = security.getPasswordPublicKeyRsa();
        }

        return key;
    }

    /**
     * Returns false when the security section is missing, as getFileIsVisible() does.
     */
    public boolean getFileIsolationEnable() {
        boolean isEnable = false;
        Security security = mConfig.getFeatures().getSecurity();
        if (security != null) {
            isEnable = security.isFileIsolationEnable();
        }
        return isEnable;
    }

    public boolean getFileIsVisible() {
        boolean isVisible = false;
        Security security = mConfig.getFeatures().getSecurity();
        if (security != null) {
            isVisible = security.fileIsVisible();
        }
        return isVisible;
    }

    /**
     * 默认的密码复杂强度
     *
     * @return 密码复杂强度值，未配置时为 0
     */
    public int getPasswordSecurityLevel() {
        int level = 0;
        Password password = mConfig.getFeatures().getPassword();
        if (password != null) {
            level = password.getDefaultPasswordSecurityLevel();
        }
        return level;
    }

    /**
     * Unlike getPasswordSecurityLevel(), this returns the section itself with no fallback, so it
     * can be null.
     */
    public Password getPassword() {
        return mConfig.getFeatures().getPassword();
    }

    /**
     * When the server sends no conversation setting, a new ConversationSetting(true) is built on
     * each call and is not stored in mConfig.
     */
    public ConversationSetting getConversationSetting() {
        ConversationSetting conversationSetting = mConfig.getFeatures().getConversationSetting();
        if (conversationSetting == null) {
            conversationSetting = new ConversationSetting(true);
        }
        return conversationSetting;
    }

    /**
     * Returns 0 when the pin section is absent.
     */
    public int getPinMaxReceiverCount() {
        int getMaxReceiverCount = 0;
        if (mConfig.getFeatures().getPin() != null) {
            getMaxReceiverCount = mConfig.getFeatures().getPin().getMaxReceiverCount();
        }
        return getMaxReceiverCount;
    }

    /**
     * Lets callers tell whether they are reading a cached or synced config rather than the empty
     * default.
     */
    public boolean isExistCache() {
        return isExistCache;
    }
}
