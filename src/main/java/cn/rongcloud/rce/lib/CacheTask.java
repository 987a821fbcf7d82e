/*
 * Keeps one process-wide store of login and app settings in the "RceSp" shared preferences, plus a
 * search-history table reached through the task dispatcher's database helper. init or onInit must
 * run first, since almost every accessor reads securitySharedPreference without a null check. The
 * cache-validity, profile, cookie and search methods also depend on the inherited taskDispatcher.
 * cacheLoginInfo sets the userId that the login-record methods later match against, and
 * clearAllCache removes the session keys on logout. Search-history reads and deletes run on the
 * dispatcher's work handler and report through the callback from that thread.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.rongcloud.common.util.SPUtil;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserType;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CacheTask extends ITask {
    /**
     * Key for the third-party auth info kept through SPUtil; like the extra and auth-word keys
     * below, clearAllCache does not remove it.
     */
    private static final String USER_3RD_AUTH_INFO = "user_third_auth_info";
    private static final String USER_3RD_AUTH_EXTRA = "user_third_auth_extra";
    private static final String USER_AUTH_WORD = "user_auth_word";
    /**
     * The holder class is loaded only on the first getInstance call, so class initialization
     * creates the single instance lazily and exactly once.
     */
    private static class SingleTonHolder{
        private static CacheTask sIns = new CacheTask();
    }

    public static CacheTask getInstance() {
        return SingleTonHolder.sIns;
    }

    public static final String RCE_SP = "RceSp";

    /**
     * Backing "RceSp" preferences; null until init or onInit runs, and nearly every getter
     * dereferences it directly.
     */
    private SharedPreferences securitySharedPreference;
    /**
     * Last known user id in memory, set from preferences on init, by cacheLoginInfo and by
     * getMyStaffInfo; the login-record methods compare against this field, not against the stored
     * value.
     */
    private String userId;
    private static final String SEARCH_DELAY = "search_delay";
    /**
     * In-memory flag only, never persisted, so it starts as false in each process.
     */
    private boolean isLoadDataInActivity = false;

    /**
     * 初始化，需要在调用函数之前执行
     *
     * @param context 上下文
     */
    public void init(Context context) {
        securitySharedPreference = context.getSharedPreferences(RCE_SP, Context.MODE_PRIVATE);
        // Null when no login has been cached yet.
        userId = securitySharedPreference.getString("userId", null);
    }

    private CacheTask() {

    }

    /**
     * Goes through SPUtil with the inherited context instead of securitySharedPreference.
     */
    public void cache3rdAuthInfo(String info) {
        SPUtil.put(context, USER_3RD_AUTH_INFO, info);
    }

    public String get3rdAuthInfo() {
        return SPUtil.get(context, USER_3RD_AUTH_INFO);
    }

    public void cache3rdAuthExtra(String extra) {
        SPUtil.put(context, USER_3RD_AUTH_EXTRA, extra);
    }

    public String get3rdAuthExtra() {
        return SPUtil.get(context, USER_3RD_AUTH_EXTRA);
    }

    public void cacheAuthWord(String code) {
        SPUtil.put(context, USER_AUTH_WORD, code);
    }

    public String getAuthWord() {
        return SPUtil.get(context, USER_AUTH_WORD);
    }

    /**
     * 当用户登录成功后,则缓存对应的 userId 等必要信息
     *
     * @param userId      用户id
     * @param account     用户账号
     * @param token       token
     * @param deviceId    设备id
     * @param pwdSecurity 密码等级
     * @param mobileAccess 是否开启手机端网页版
     */
    public void cacheLoginInfo(@NonNull String userId, @NonNull String account, @NonNull String token, String deviceId, int pwdSecurity, boolean mobileAccess) {
        // The field is updated along with the stored value, so the login-record methods see the
        // new user right away.
        this.userId = userId;
        SharedPreferences.Editor sp = securitySharedPreference.edit();
        sp.putString("userId", userId);
        sp.putString("account", account);
        sp.putString("token", token);
        sp.putString("deviceId", deviceId);
        sp.putInt("pwdSecurity", pwdSecurity);
        sp.putBoolean("mobileAccess", mobileAccess);
        // Login time in epoch milliseconds, read back by getLoginLastTime, which gives 0 before
        // any login.
        sp.putLong("lastLoginTime", System.currentTimeMillis());
        // commit writes synchronously, so the values are on disk when this returns; clearAllCache
        // and some setters below use the asynchronous apply instead.
        sp.commit();
    }

    public void cacheAppKey(@NonNull String appKey) {
        SharedPreferences.Editor sp = securitySharedPreference.edit();
        sp.putString("appkey", appKey);
        sp.commit();
    }

    public void cacheToken(@NonNull String token) {
        SharedPreferences.Editor sp = securitySharedPreference.edit();
        sp.putString("token", token);
        sp.commit();
    }

    public void cacheDebugMode(@NonNull boolean debugMode) {
        SharedPreferences.Editor sp = securitySharedPreference.edit();
        sp.putBoolean("debugMode", debugMode);
        sp.commit();
    }

    public void clearAccountCache(){
        // Only the account is removed; the token and userId stay.
        securitySharedPreference.edit().remove("account").apply();
    }

    /**
     * 清除用户信息, 注销时需要进行此项操作
     */
    public void clearAllCache() {
        RceLog.d(TAG, "clearAllCache");
        if (securitySharedPreference != null) {
            // Removes just these session keys; account, code, loginlist, versionCode, serverConfig
            // and the other settings survive logout. The in-memory userId field is not reset here.
            securitySharedPreference.edit()
                    .remove("userId")
                    .remove("token")
                    .remove("appkey")
                    .remove("deviceId")
                    .remove("debugMode")
                    .remove("pwdSecurity")
                    .remove("isFirstResetPwd")
                    .remove("mobileAccess")//将开启手机端网页版记录清除
                    .apply();
        }
        // Cookies are cleared and pending requests cancelled only when the dispatcher and its HTTP
        // helper exist, so calling this before onInit only clears preferences.
        if (taskDispatcher != null && taskDispatcher.getHttpClientHelper() != null) {
            taskDispatcher.getHttpClientHelper().clearAllCookie();
            taskDispatcher.getHttpClientHelper().cancelAllRequest();
        }
    }

    /**
     * Reads preferences rather than the userId field and returns "" instead of null when nobody is
     * logged in or init has not run.
     */
    public String getUserId() {
        String userId = "";
        if (securitySharedPreference != null) {
            userId = securitySharedPreference.getString("userId", "");
        }
        return userId;
    }

    public String getAccount() {
        return securitySharedPreference.getString("account", "");
    }

    /**
     * Null when no login has been cached or after clearAllCache.
     */
    public String getToken() {
        return securitySharedPreference.getString("token", null);
    }

    public String getAppKey() {
        return securitySharedPreference.getString("appkey", null);
    }

    public String getDeviceId() {
        return securitySharedPreference.getString("deviceId", null);
    }
    /**
     * 缓存 code
     *
     * @param code
     */
    public void cacheCode(String code) {
        final SharedPreferences.Editor editor = securitySharedPreference.edit();
        editor.putString("code", code);
        editor.commit();
    }
    /**
     * 获取缓存的code
     *
     * @return
     */
    public String getCode() {
        return securitySharedPreference.getString("code", null);
    }

    /**
     * Stores false under "fileAssistant"; getFileAssistant returns true until this is called, then
     * false from then on.
     */
    public void cacheFileAssistant(){
        final SharedPreferences.Editor editor = securitySharedPreference.edit();
        editor.putBoolean("fileAssistant",false);
        editor.commit();
    }

    public boolean getFileAssistant(){
        return securitySharedPreference.getBoolean("fileAssistant",true);
    }

    public String getCacheAppkey() {
        return securitySharedPreference.getString("appkey", null);
    }
    /**
     * 缓存ApplicationId
     * @param applicationId
     */
    public void cacheApplicationId(@NonNull String applicationId) {
        final SharedPreferences.Editor editor = securitySharedPreference.edit();
        editor.putString("applicationId", applicationId);
        editor.commit();
    }
    public String getCacheApplicationId() {
        return securitySharedPreference.getString("applicationId", null);
    }
    /**
     * 缓存 AMapAppkey
     */
    public void cacheAMapAppKey(@NonNull String amapAppKey){
        final SharedPreferences.Editor editor = securitySharedPreference.edit();
        editor.putString("amapAppkey", amapAppKey);
        editor.commit();
    }
    public String getCacheAMapAppkey() {
        return securitySharedPreference.getString("amapAppkey", null);
    }

    public boolean isDebugMode() {
        return securitySharedPreference.getBoolean("debugMode", false);
    }

    /**
     * Valid only when three checks pass: a non-empty token plus a cached appkey equal to the
     * configured RongIM appkey, a database opened for the cached userId, and a current user loaded
     * from it. Non-visitor users also need the synced staff data, e.g. a matching token and appkey
     * with a staff version of -1 still gives false.
     */
    public boolean isCacheValid() {
        if (securitySharedPreference == null){
            return false;//防止空指针
        }
        //本地appkey是否与当前渠道配置appkey一致
        String cacheAppkey = securitySharedPreference.getString("appkey", null);
        boolean isAppkeyValid = !TextUtils.isEmpty(getToken()) && !TextUtils.isEmpty(cacheAppkey) && cacheAppkey.equals(FeatureConfigManager.getInstance().getRongIMInfo().getAppKey());

        String cachedUserId = securitySharedPreference.getString("userId", null);
        // initDB is called with the cached userId, which can be null when no login is stored.
        boolean isUserIdValid = taskDispatcher.initDB(cachedUserId);
        boolean isValidUser = false;
        if (isUserIdValid) {
            isValidUser = taskDispatcher.getCurrentUserInfo() != null;
            // Visitors skip the sync check, so for them isUserIdValid keeps the initDB result.
            if (isValidUser && !UserType.VISITOR.equals(taskDispatcher.getCurrentUserInfo().getUserType())) {
                isUserIdValid = isSyncDataEffective();
            }
            RceLog.d(TAG,"isSyncDataEffective()="+isUserIdValid);
        }

        return isAppkeyValid && isUserIdValid && isValidUser;
    }

    /**
     * Asynchronous form. It always answers through onSuccessOnUiThread: with false at once when
     * preferences or dispatcher are missing or the database cannot be initialized, otherwise after
     * the checks run on the work handler.
     */
    public void isCacheValid(final SimpleResultCallback<Boolean> callback) {
        Boolean ret = false;
        if (securitySharedPreference == null || taskDispatcher == null) {
            callback.onSuccessOnUiThread(ret);
            return;
        }
        String cachedUserId = securitySharedPreference.getString("userId", null);

        // initDB runs on the caller's thread; only the user and appkey checks are posted.
        boolean initialized = taskDispatcher.initDB(cachedUserId);
        if (initialized) {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    boolean ret = false;
                    boolean isValidUser = taskDispatcher.getCurrentUserInfo() != null;
                    RceLog.d("CacheValid","validUser="+isValidUser);
                    //本地appkey是否与当前渠道配置appkey一致
                    String cacheAppkey = securitySharedPreference.getString("appkey", null);
                    RceLog.d("CacheValid","cacheAppkey="+cacheAppkey);
                    boolean isAppkeyValid = !TextUtils.isEmpty(getToken()) && !TextUtils.isEmpty(cacheAppkey) && cacheAppkey.equals(FeatureConfigManager.getInstance().getRongIMInfo().getAppKey());
                    RceLog.d("CacheValid","isSyncDataEffective()="+isSyncDataEffective());
                    RceLog.d("CacheValid","validToken="+isAppkeyValid);
                    RceLog.d("CacheValid","validUser="+isValidUser);
                    // Unlike the synchronous overload, the result leaves out isSyncDataEffective,
                    // which is evaluated here only for the log lines.
                    ret = isAppkeyValid && isValidUser;
                    RceLog.d("CacheValid","ret="+ret);
                    RceLog.d("CacheValid","isSyncDataEffective="+isSyncDataEffective());
                    RceLog.d("CacheValid","ret="+ret);
                    callback.onSuccessOnUiThread(ret);
                }
            });

        }else{
            callback.onSuccessOnUiThread(ret);
        }



    }

    /**
     * Opens the database for the stored userId when no current user is loaded, refreshing the
     * userId field from preferences on the way; may still return null if no user is found.
     */
    public StaffInfo getMyStaffInfo() {
        if (taskDispatcher.getCurrentUserInfo() == null) {
            userId = getUserId();
            taskDispatcher.initDBIfNeed(userId);
        }

        return taskDispatcher.getCurrentUserInfo();
    }

    /**
     * apply writes asynchronously; getVersionCode returns -1 until a value is stored.
     */
    public void cacheVersionCode(int versionCode) {
        SharedPreferences.Editor sp = securitySharedPreference.edit();
        sp.putInt("versionCode", versionCode);
        sp.apply();
    }

    /**
     * 全量数据是否保存至数据库
     */
    public boolean isSyncDataEffective() {

        // Returns false without a database helper, and also when the STAFF version read through
        // VersionHelper is -1, which the Javadoc treats as full data not yet saved.
        if(taskDispatcher.getDbHelper()!=null){
            RceLog.d("CacheValid","全量数据是否成功保存至数据库:"+(VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF) != -1));
            return VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF) != -1;
        }else {
           return  false;
        }
    }

    /**
     * Does the same preference loading as init after calling ITask.onInit, so either entry point
     * prepares the getters.
     */
    @Override
    public void onInit(Context context, TaskDispatcher dispatcher) {
        super.onInit(context, dispatcher);
        securitySharedPreference = context.getSharedPreferences(RCE_SP, Context.MODE_PRIVATE);
        userId = securitySharedPreference.getString("userId", null);
    }

    public int getVersionCode() {
        return securitySharedPreference.getInt("versionCode", -1);
    }

    /**
     * The login list is a JSON array of user ids under "loginlist", and a missing key is treated
     * as an empty list. Every entry equal to the userId field is removed, then the whole list is
     * written back.
     */
    public void cleanCurrentLoginRecord() {
        List<String> loginList = new ArrayList<>();
        String list = securitySharedPreference.getString("loginlist", null);
        final SharedPreferences.Editor editor = securitySharedPreference.edit();
        Gson gson = new Gson();
        if (list != null) {
            loginList = gson.fromJson(list, new TypeToken<List<String>>() {
            }.getType());
        }

        // Removing through the iterator avoids the ConcurrentModificationException that
        // list.remove inside a for-each loop would throw.
        Iterator<String> iterator = loginList.iterator();
        //Note: Traversal iterator deletes
        //用Iterator遍历，用iterator.remove()删除
        while (iterator.hasNext()) {
            String pwdInfo = iterator.next();
            if (pwdInfo.equals(userId)) {
                iterator.remove();
            }
        }

        editor.putString("loginlist", gson.toJson(loginList));
        editor.apply();

    }

    /**
     * Adds the userId field once, so repeated calls leave a single entry, e.g. ["a"] stays ["a"]
     * for user "a" and becomes ["a","b"] for user "b".
     */
    public void saveLoginRecord() {
        List<String> loginList = new ArrayList<>();
        String list = securitySharedPreference.getString("loginlist", null);
        final SharedPreferences.Editor editor = securitySharedPreference.edit();
        Gson gson = new Gson();
        if (list != null) {
            loginList = gson.fromJson(list, new TypeToken<List<String>>() {
            }.getType());
        }
        if (!loginList.contains(userId)) {
            loginList.add(userId);
        }
        editor.putString("loginlist", gson.toJson(loginList));
        editor.apply();
    }

    /**
     * True when the userId field appears in the stored list; a missing list or a null userId gives
     * false.
     */
    public boolean isLoginRecord() {
        List<String> loginList = new ArrayList<>();
        String list = securitySharedPreference.getString("loginlist", null);
        Gson gson = new Gson();
        if (list != null) {
            loginList = gson.fromJson(list, new TypeToken<List<String>>() {
            }.getType());
        }
        for (String pwdInfo : loginList) {
            if (pwdInfo.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    public void cacheFirstOpenAppTemp(long lastFirstTime) {
        SharedPreferences.Editor edit = securitySharedPreference.edit();
    }

    /**
     * Stored as the raw string; getServerConfigList returns "" when nothing is cached.
     */
    public void cacheServerConfigList(String info){
        SharedPreferences.Editor edit = securitySharedPreference.edit();
        edit.putString("serverConfig",info);
        edit.commit();
    }
    public String getServerConfigList(){
        return securitySharedPreference.getString("serverConfig", "");
    }



    public void cacheSearchDelay(int delay){
        SharedPreferences.Editor edit = securitySharedPreference.edit();
        edit.putInt(SEARCH_DELAY,delay);
        edit.commit();

    }
    public int getSearchDelay(){
        // Falls back to 300 when no delay has been cached.
        return securitySharedPreference.getInt(SEARCH_DELAY,300);//默认值300
    }




    /**
     * -1 when no login has cached a security level; clearAllCache removes it again.
     */
    public int getPwdSecurity() {
        return securitySharedPreference.getInt("pwdSecurity", -1);
    }

    public void setFirstResetPwdSuccess(boolean isResetSuccess) {
        // The catch covers securitySharedPreference still being null because neither init nor
        // onInit ran.
        try {
            SharedPreferences.Editor editor = securitySharedPreference.edit();
            editor.putBoolean("isFirstResetPwd", isResetSuccess);
            editor.apply();
        } catch (NullPointerException e) {
            Log.e("setFirstResetPwdSuccess", "NullPointerException", e);
        }
    }


    public long getLoginLastTime() {
        return securitySharedPreference.getLong("lastLoginTime", 0);
    }
    /**
     * Getter and setter for the in-memory flag above, so the value is lost when the process ends.
     */
    public boolean isLoadingInActivity() {
        return isLoadDataInActivity;
    }

    public void setLoadingInActivity(boolean loadingInActivity) {
        isLoadDataInActivity = loadingInActivity;
    }

    /**
     * Delegates to the dispatcher's HTTP helper with no null checks, so onInit must have provided
     * both.
     */
    public String getCookie(){
       return  taskDispatcher.getHttpClientHelper().getCookie();
    }

    public void cacheRefreshTime(){
        SharedPreferences.Editor edit = securitySharedPreference.edit();
        edit.putLong("refresh_time", System.currentTimeMillis());
        edit.apply();
    }

    /**
     * 0 until cacheRefreshTime has stored a timestamp in epoch milliseconds.
     */
    public Long getRefreshTime(){
        return securitySharedPreference.getLong("refresh_time",0);
    }

    public TaskDispatcher getTaskDispatcher(){
        return taskDispatcher;
    }

    /**
     * 是否开启手机端网页版
     * @param openTag 开启标识
     */
    public void setMobileAccess(boolean openTag) {
        // Written with commit; getMobileAccess defaults to true when the key is unset, which is
        // also the state after clearAllCache removes it.
        SharedPreferences.Editor editor = securitySharedPreference.edit();
        editor.putBoolean("mobileAccess",openTag);
        editor.commit();
    }

    /**
     *  是否开启手机端网页版
     */
    public boolean getMobileAccess() {
        return securitySharedPreference.getBoolean("mobileAccess",true);
    }

    /**
     * 缓存检索历史
     * @param keyword 检索关键字
     */
    public void saveToSearchHistoryDb(String keyword) {
        // Runs on the caller's thread and does nothing without a database helper. The keyword is
        // bound as a parameter rather than placed in the SQL text, and INSERT OR REPLACE replaces
        // a row that conflicts on a table constraint instead of failing.
        if (taskDispatcher.getDbHelper() != null) {
            SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
            db.beginTransaction();
            SQLiteStatement sqLiteStatement = db.compileStatement("INSERT OR REPLACE INTO t_search_record (key_word, create_time) values(?, ?)");
            sqLiteStatement.bindString(1, keyword);
            sqLiteStatement.bindLong(2, System.currentTimeMillis());
            sqLiteStatement.executeInsert();
            sqLiteStatement.close();
            // Marking the transaction successful before endTransaction makes the insert commit
            // instead of rolling back.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * 获取最近的检索历史
     * @param historyNumber 检索历史的数量
     */
    private List<String> getSearchHistoryFromDb(int historyNumber) {
        // Empty list when no database helper exists.
        List<String> results = new ArrayList<>();
        if (taskDispatcher.getDbHelper() != null) {
            SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
            // Newest first, at most historyNumber rows, e.g. 10 gives the ten most recent
            // keywords; the cursor is closed once read.
            String sql = "select distinct key_word from t_search_record order by create_time desc limit " + historyNumber;
            Cursor cursor = db.rawQuery(sql, null);
            try {
                while (cursor.moveToNext()) {
                    results.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        return results;
    }

    /**
     * 用户删除搜索历史 删除sqlite数据库中记录
     */
    private String deleteSearchHistoryFromDb(){
        // Returns the deleted-row count as a string, or "" when there is no database helper, so
        // callers can tell the two cases apart.
        String clearHistorySize = "";
        if (taskDispatcher.getDbHelper() != null) {
            SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
            String table = "t_search_record";
            String whereClause = "";
            int rowsAffected = db.delete(table, whereClause, null);
            clearHistorySize = String.valueOf(rowsAffected);
        }
        return clearHistorySize;
    }


    /**
     * 清除检索历史
     * @param callback
     */
    public void deleteSearchHistory(final SimpleResultCallback<String> callback) {
        // The delete and callback.onSuccess both happen on the work handler thread, not the UI
        // thread; a null callback skips the delete entirely.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    String clearHistorySize = deleteSearchHistoryFromDb();
                    callback.onSuccess(clearHistorySize);
                }
            }
        });
    }

    /**
     * 获取检索历史
     * @param searchHistoryCallback 查询回调
     */
    public void getSearchHistory(final int historyNumber, final SimpleResultCallback<List<String>> searchHistoryCallback) {
        // The query and onSuccess run on the work handler; with a null callback nothing is read.
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (searchHistoryCallback != null) {
                    List<String> results = getSearchHistoryFromDb(historyNumber);
                    searchHistoryCallback.onSuccess(results);
                }
            }
        });
    }
}
