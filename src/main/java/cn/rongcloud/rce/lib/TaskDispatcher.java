/*
 * Fans lifecycle events out to every registered task, and owns the per-user database helper and
 * the current user. TaskManager builds it with the shared HTTP client and handlers; tasks are
 * added through init, after which login, connection, logout and config events are forwarded to
 * each of them. On login it opens the user's database and counts the sync results each task
 * expects. For a non-cached login, it announces success to all tasks only after every counted task
 * has finished syncing. A three-value state gates which connect and relogin events reach the
 * tasks.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.DbHelperCallback;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;

import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 负责分发任务回调
 */
public class TaskDispatcher {

    private static final String TAG = "TaskDispatcher";
    /**
     * Being a set, its iteration order is unspecified and not the order of init calls; every
     * broadcast loop below walks it.
     */
    private Set<ITask> taskList = new HashSet<>();
    private Context context;
    private DbHelper dbHelper;
    private DbHelperCallback dbHelperCallback;
    private Handler workHandler;
    private Handler uiHandler;
    private StaffInfo curUser; // 当前登录用户信息
    /**
     * Set to INIT by init, to LOGIN by loginSuccess, and to LOGOUT by inactive, logout and
     * reLogin.
     */
    private TaskState curTaskState;

    /**
     * Created afresh on each loginSuccess and null before the first one; handleSyncResult counts
     * the entries down, and the sync callback removes them once done.
     */
    private Map<ITask, Integer> syncDataRecord; // 当前同步中任务和数量的对应关系

    private HttpClientHelper httpClientHelper;

    TaskDispatcher(Context context, HttpClientHelper httpClientHelper, Handler workHandler, Handler uiHandler, DbHelperCallback dbHelperCallback) {
        // No database helper is opened here, so getDbHelper returns null until loginSuccess,
        // initDB or initDBIfNeed runs.
        this.context = context;
        this.httpClientHelper = httpClientHelper;
        this.workHandler = workHandler;
        this.uiHandler = uiHandler;
        this.dbHelperCallback = dbHelperCallback;
    }

    /* package */ void connectFail(RongIMClient.ConnectionErrorCode errorCode) {
        RceLog.d(TAG, "connectFail : " + errorCode);
        for (ITask task : taskList) {
            task.onConnectFail(errorCode);
        }
    }

    /* package */ void connectSuccess(String userId) {
        RceLog.d(TAG, "connectSuccess : " + userId);
        // Connect success reaches tasks only while logged in, whereas connectFail forwards in any
        // state.
        if (curTaskState.equals(TaskState.LOGIN)) {
            for (ITask task : taskList) {
                task.onConnectSuccess(userId);
            }
        }
    }

    /* package */ StaffInfo getCurrentUserInfo() {
        return curUser;
    }

    public DbHelper getDbHelper() {
        return dbHelper;
    }

    public HttpClientHelper getHttpClientHelper() {
        return httpClientHelper;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public Handler getWorkHandler() {
        return workHandler;
    }

    /* package */ synchronized void handleSyncResult(ITask.SyncDataResultCallback callback, ITask task, long latestVersion, RceErrorCode errorCode) {
        // Synchronized so that results from different threads count down one shared map. Example:
        // a task registered with 2 expected results gets SUCCESS, and its stored count becomes 1;
        // a second SUCCESS brings it to 0, and onSyncDataSuccess fires without 0 being written
        // back. A task with no entry is ignored.
        Integer i = syncDataRecord.get(task);
        int syncCount = i != null ? (int) i : 0;
        RceLog.i(TAG, task.TAG + " syncResult : offset = " + syncCount + ", version = " + latestVersion + ", errorCode = " + errorCode);
        if (syncCount != 0) {
            // NOT_MODIFIED counts as done, and so does any code paired with a positive
            // latestVersion, but an auth error fails the task even then.
            boolean isSuccess = (errorCode.equals(RceErrorCode.SUCCESS) || latestVersion > 0)//如果已经有值回写过，或者服务端没有变化
                    || errorCode.equals(RceErrorCode.NOT_MODIFIED);//或者不需要请求数据
            boolean unAuthError = errorCode.equals(RceErrorCode.USER_NO_LOGIN) || errorCode.equals(RceErrorCode.USER_UNAUTHORIZED);
            if (isSuccess && !unAuthError) {
                syncCount--;
                if (syncCount == 0) {
                    callback.onSyncDataSuccess(task);
                } else {
                    syncDataRecord.put(task, syncCount);
                }
            } else {
                // A failure leaves the task's remaining count in the map.
                callback.onSyncDataFail(task, errorCode);
            }
        }
    }

    /* package */ void inactive() {
        RceLog.d(TAG, "inactive: curTaskState = " + curTaskState);
        // Unlike logout, this does nothing when already logged out, and it keeps curUser.
        if (curTaskState != TaskState.LOGOUT) {
            curTaskState = TaskState.LOGOUT;
            if (syncDataRecord != null) {
                syncDataRecord.clear();
            }
            for (ITask task : taskList) {
                task.onInactive();
            }
        }
    }

    public void init(ITask task) {
        // Each call sets the state back to INIT, including calls made after login.
        curTaskState = TaskState.INIT;
        taskList.add(task);
        task.onInit(context, this);
    }

    private synchronized void initDbHelper(Context context, String userId, DbHelperCallback callback) {
        RceLog.d(TAG, "initDbHelper: userId=" + userId + ", dbHelper=" + dbHelper);
        // Any open helper is closed before it is replaced, so only one user database is held at a
        // time.
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbHelper = new DbHelper(context, userId, callback);
    }

    /* package private */ synchronized boolean initDB(String userId) {
        RceLog.d(TAG, "initDB : " + userId + ", curUser = " + curUser);
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        // The database is reopened only when the user differs from the cached one; the same id
        // keeps both the helper and curUser.
        if (curUser == null || !curUser.getUserId().equals(userId)) {
            initDbHelper(context, userId, dbHelperCallback);
            curUser = UserTask.getInstance().getStaffInfoFromDB(userId);
        }
        // 数据库中可能没有该用户信息，此时 curUser 为 null，返回 false
        return curUser != null;
    }

    /* package */ synchronized void initDBIfNeed(String userId) {
        RceLog.d(TAG, "initDBIfNeed : " + userId + ", curUser = " + curUser);
        // Unlike initDB, the id is not compared: once any user is cached, this does nothing.
        if (!TextUtils.isEmpty(userId) && curUser == null) {
            initDbHelper(context, userId, dbHelperCallback);
            curUser = UserTask.getInstance().getStaffInfoFromDB(userId);
        }
    }

    /* package */ void loginFail(RceErrorCode errorCode, LoginInfo loginInfo) {
        RceLog.d(TAG, "loginFail : " + errorCode);
        for (ITask task : taskList) {
            task.onLoginFail(errorCode, loginInfo);
        }
    }

    /* package */ void loginSuccess(final String token, final StaffInfo loginStaffInfo, final boolean isCacheLogin) {
        RceLog.d(TAG, "loginSuccess : " + loginStaffInfo + ", cacheLogin = " + isCacheLogin);
        // The user's database is opened before any task is told to sync, so sync writes land in
        // it.
        initDbHelper(context, loginStaffInfo.getUserId(), dbHelperCallback);

        curUser = loginStaffInfo;
        curTaskState = TaskState.LOGIN;
        // All counts are recorded in a separate loop before any onPrepareSyncData call, so a
        // result delivered straight away still finds its task's count.
        syncDataRecord = new HashMap<>(taskList.size());
        for (ITask task : taskList) {
            // 需要同步数据时，需要对返回数据进行计数。
            int syncCount = task.onSyncDataCount(loginStaffInfo.getUserType());
            if (syncCount != 0) {
                syncDataRecord.put(task, syncCount);
                RceLog.i(TAG, task.TAG + " will sync data, syncDataCount=" + syncCount);
            }
        }
        for (ITask task : taskList) {
            // A cached login notifies each task at once and ignores sync failures; otherwise
            // onLoginSuccess waits for syncing, and each sync failure reports loginFail.
            if (isCacheLogin) {
                task.onLoginSuccess(token, curUser);
            }
            task.onPrepareSyncData(loginStaffInfo.getUserType(), new ITask.SyncDataResultCallback() {
                @Override
                void onSyncDataFail(ITask task, RceErrorCode errorCode) {
                    RceLog.e(TAG, task.TAG + " sync " + errorCode);
                    if (!isCacheLogin) {
                        loginFail(errorCode, null);
                    }
                }

                @Override
                void onSyncDataSuccess(ITask task) {
                    if (syncDataRecord.size() == 0) {
                        return;
                    }

                    // Example: tasks counting 2 and 1 need three successful results in all; once
                    // the last entry is removed the map is empty, and every task gets
                    // onLoginSuccess with the current user.
                    syncDataRecord.remove(task);
                    if (syncDataRecord.size() == 0 && !isCacheLogin) {
                        for (ITask listener : taskList) {
                            listener.onLoginSuccess(token, curUser);
                        }
                    }

                }
            });
        }
    }

    /* package */ void logout() {
        RceLog.d(TAG, "logout: curTaskState = " + curTaskState);
        // Tasks are told before curUser is cleared, so they can still read it through
        // getCurrentUserInfo during onLogout.
        curTaskState = TaskState.LOGOUT;
        if (syncDataRecord != null) {
            syncDataRecord.clear();
        }
        for (ITask task : taskList) {
            task.onLogout();
        }
        curUser = null;
    }

    synchronized void reLogin(final ITask.ReLoginType reLoginType) {
        RceLog.d(TAG, "reLogin : curState = " + curTaskState);
        // Tasks hear of the relogin only while logged in, but the state change, cookie clearing
        // and request cancelling happen on every call.
        if (curTaskState.equals(TaskState.LOGIN)) {
            for (ITask task : taskList) {
                task.onReLogin(reLoginType);
            }
        }
        curTaskState = TaskState.LOGOUT;
        httpClientHelper.clearAllCookie();
        httpClientHelper.cancelAllRequest();
    }

    public void refreshFeatureConfig(ConfigInfo configInfo) {
        for (ITask task : taskList) {
            task.onRefreshFeatureConfig(configInfo);
        }
    }

    void updateCurrentUserInfo(StaffInfo userInfo) {
        // Replaces the cached user without touching the database helper.
        curUser = userInfo;
    }

    private enum TaskState {INIT, LOGIN, LOGOUT}

}
