/*
 * Keeps the signed-in user's staff directory in step between HTTP endpoints and local SQLite
 * tables (t_staff, t_deleted_user, t_fav_contact, t_robot) and serves lookups and keyword searches
 * from them. onInit registers an IM message router that answers update commands by scheduling one
 * randomly delayed staff diff followed by an alias sync. onInit also installs two portrait hooks
 * into the image loader. Most public reads post their database work to the dispatcher's work
 * handler and answer through callbacks. Single-staff server lookups fall back to the deleted-user
 * path on STAFF_NOT_FOUND and to the batch endpoint on NOT_PERMITTED. Shared state is the
 * star-contact version, a lazily built executive-id set, the one pending diff runnable and two
 * observer lists, and the observer lists exist only after onInit has run.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.rongcloud.common.manager.GlideLoadInfo;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.glide.GlideLoadUrlProvider;
import cn.rongcloud.rce.lib.glide.RceGlideManager;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.ApprovalMessage;
import cn.rongcloud.rce.lib.message.UpdateStatusMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FavContactInfo;
import cn.rongcloud.rce.lib.model.OrganizationPathInfo;
import cn.rongcloud.rce.lib.model.SearchPositionInfo;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffAliasInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalAliasInfo;
import cn.rongcloud.rce.lib.model.internal.InternalFavContactListInfo;
import cn.rongcloud.rce.lib.model.internal.InternalStaffList;
import cn.rongcloud.rce.lib.model.internal.InternalUpdateResultInfo;
import cn.rongcloud.rce.lib.model.request.SearchKeywordBody;
import cn.rongcloud.rce.lib.model.response.SearchPositionRepo;
import cn.rongcloud.rce.lib.model.response.SearchStaffByPositionRepo;
import cn.rongcloud.rce.lib.model.response.SearchStaffKeywordRepo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import com.google.gson.Gson;

import io.rong.common.RLog;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton reached through getInstance; its lifecycle hooks (init, login, logout,
 * inactive, relogin, sync) are overrides of ITask that the dispatcher drives.
 */
public class UserTask extends ITask {

    /**
     * Holder idiom: the JVM initializes this nested class on the first getInstance call, so the
     * single instance is built lazily and exactly once without explicit locking.
     */
    private static class SingleTonHolder {
        private static UserTask sIns = new UserTask();
    }

    /**
     * Created in onInit, so it is null before that; addStarContactChangedObserver checks for null,
     * but the remove method and onStarContactChanged do not.
     */
    private List<StarContactChangedObserver> starContactChangedObservers;
    /**
     * Last known version of the star-contact list; loaded from VersionHelper in onPrepareSyncData,
     * overwritten from each successful server response, and sent back as the "version" query
     * parameter.
     */
    private long starContactVersion;
    /**
     * Lazy cache of executive staff ids that excludes friends; null means "not loaded yet", and
     * clearExecutiveIds resets it to null on logout, inactive and relogin so the next read
     * rebuilds it from the database.
     */
    private TreeSet<String> executiveIdSet;
    /**
     * The diff job currently queued on the work handler; each new scheduling removes the previous
     * one first, so a burst of update messages collapses into a single delayed diff.
     */
    private Runnable userRunnable;
    /**
     * Notified with the fresh StaffInfo when a Staff_Updated command arrives; like the
     * star-contact list it is created in onInit.
     */
    private List<StaffChangedObserver> staffChangedObservers;

    /**
     * Public because it is also the tag passed to postByTag in searchStaffFromServerByName.
     */
    public static final String STAFF_SEARCH = "/staffs/search";

    /**
     * The %s placeholders in these paths are filled by String.format with an id, e.g.
     * "/userrelation/starcontacts/%s" with "u1" becomes "/userrelation/starcontacts/u1".
     */
    private static final String DELETE_STAR_CONTACT = "/userrelation/starcontacts/%s";
    private static final String ADD_STAR_CONTACT = "/userrelation/starcontacts";
    private static final String GET_STAR_CONTACT_LIST = "/userrelation/starcontacts";

    private static final String STAFF_INFO = "/staffs/%s";
    private static final String STAFF_BATCH = "/staffs/batch";
    private static final String STAFF_SEARCH_BY_POSITION = "/staffs";
    private static final String POSITION_SEARCH = "/misc/duty/search";
    private static final String USER_INFO = "/user/%s";
    private static final String STAFF_DIFF = "/staffs/diff/%s";
    private static final String STAFF_UPDATE_PORTRAIT = "/staffs/%s/portrait";
    private static final String VISITOR_MODIFY_NAME = "/visitors/%s/name";
    private static final String STAFF_EMAIL_SEARCH = "/staffs/search/email";
    private static final String STAFF_MOBILE_SEARCH = "/staffs/search/mobile";

    private static final String GET_ALIAS_LIST = "/userrelation/alias";
    private static final String STAFF_UPDATE_ALIAS = "/userrelation/alias/%s";

    private final String SUPER_ADMIN_ID = "fGpg5fuCsF2PWCD4uZ8Dzh"; // 超级管理员

    /**
     * Private so the holder's instance is the only one.
     */
    private UserTask() {
    }

    public static UserTask getInstance() {
        return SingleTonHolder.sIns;
    }

    /**
     * Writes the logged-in user's record into t_staff right away, so local lookups for the current
     * user succeed before any sync has run.
     */
    @Override
    public void onLoginSuccess(String userId, StaffInfo currentUserInfo) {
        saveStaffInfoToDb(currentUserInfo);
    }

    /**
     * The executive cache is dropped before the base logout runs, so a later account never sees
     * the previous account's set.
     */
    @Override
    protected void onLogout() {
        clearExecutiveIds();
        super.onLogout();
    }

    /**
     * Must run before observers are added, because both observer lists are created here; it then
     * hooks message routing and portrait URL resolution.
     */
    @Override
    public void onInit(Context context, TaskDispatcher dispatcher) {
        super.onInit(context, dispatcher);

        starContactChangedObservers = new ArrayList<>();
        staffChangedObservers = new ArrayList<>();

        // The router returns true for UpdateStatusMessage and ApprovalMessage content and false
        // for anything else.
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {

            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                if (message.getContent() instanceof UpdateStatusMessage) {
                    UpdateStatusMessage messageContent = (UpdateStatusMessage) message.getContent();
                    // Three command types trigger work; every other UpdateStatusMessage command
                    // falls to default and is still reported as handled.
                    switch (messageContent.getCommandType()) {

                        // Without a database there is no stored version to compare against, so the
                        // message is reported as handled and no sync is scheduled.
                        case Depart_Member_Updated:
                            if (taskDispatcher.getDbHelper() == null) {
                                RceLog.e(TAG, "Depart_Member_Updated db is not init");
                                return true;
                            }
                            // Reads the stored STAFF version and schedules a diff only when that
                            // version is older than the message's sent time; for example a stored
                            // 1000 against a message sent at 1500 schedules one, while a stored
                            // 2000 does nothing.
                            VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF, taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
                                @Override
                                public void onSuccessOnUiThread(Long dbTime) {
                                    long dbVersion = dbTime;
                                    if (dbVersion < message.getSentTime()) {

                                        // nextInt(300) yields 0 to 299, used below as seconds; for
                                        // example 42 gives a 42000 ms delay, which spreads
                                        // clients' diff requests over up to five minutes.
                                        Random random = new Random();
                                        int seed = random.nextInt(300);

                                        // Cancels a diff still waiting from an earlier message so
                                        // only the newest one runs.
                                        if (userRunnable != null) {
                                            taskDispatcher.getWorkHandler().removeCallbacks(userRunnable);
                                        }

                                        userRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                // The diff starts from the version read when the job
                                                // was scheduled, not from the version stored when it
                                                // finally runs.
                                                diffStaff(dbVersion, new Callback<List<StaffInfo>>() {
                                                    @Override
                                                    public void onSuccess(List<StaffInfo> staffInfoList) {
                                                        // After a successful diff the stored alias version
                                                        // is read and used for an incremental alias fetch;
                                                        // failures in either step are only logged.
                                                        VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF_ALIAS, taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
                                                            @Override
                                                            public void onSuccessOnUiThread(Long aliasVersion) {
                                                                // Nothing is left for this callback to do, because
                                                                // getStaffAliasListFromServer already writes the
                                                                // aliases to t_staff, refreshes the chat user cache
                                                                // and stores the new alias version.
                                                                getStaffAliasListFromServer(aliasVersion, new Callback<List<StaffAliasInfo>>() {
                                                                    @Override
                                                                    public void onSuccess(List<StaffAliasInfo> staffAliasInfoList) {

                                                                    }

                                                                    @Override
                                                                    public void onFail(RceErrorCode errorCode) {
                                                                        RceLog.e(TAG, "get staff alias failed errorCode : " + errorCode.getValue());
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onFail(RceErrorCode errorCode) {
                                                        RceLog.e(TAG, "diffStaff failed errorCode : " + errorCode.getValue());
                                                    }
                                                });
                                            }
                                        };
                                        //加个随机时间，延时请求diffStaff
                                        taskDispatcher.getWorkHandler().postDelayed(userRunnable, seed * 1000);
                                    }
                                }
                            });
                            break;
                        // Refreshes the star-contact list from the current version and, when the
                        // request reports success, notifies star-contact observers on the UI
                        // thread; it then applies the same delayed staff diff as a department
                        // change.
                        case Fav_Contact_Updated:
                            // getStarContactListFromServer reports true on every successful
                            // response, even when the body is null, so observers fire after any
                            // successful call.
                            getStarContactListFromServer(starContactVersion, new BooleanResultCallback() {
                                @Override
                                public void onTrueOnUiThread() {
                                    for (StarContactChangedObserver starContactChangedObserver : starContactChangedObservers) {
                                        starContactChangedObserver.onStarContactChanged();
                                    }
                                }
                            });

                            // Shares userRunnable with the other cases, so a favorites update can
                            // replace a diff queued by a department update.
                            VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF, taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
                                @Override
                                public void onSuccessOnUiThread(Long dbTime) {
                                    long dbVersion = dbTime;
                                    if (dbVersion < message.getSentTime()) {

                                        Random random = new Random();
                                        int seed = random.nextInt(300);

                                        if (userRunnable != null) {
                                            taskDispatcher.getWorkHandler().removeCallbacks(userRunnable);
                                        }
                                        userRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                diffStaff(dbVersion, new Callback<List<StaffInfo>>() {
                                                    @Override
                                                    public void onSuccess(List<StaffInfo> staffInfoList) {
                                                        VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF_ALIAS, taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
                                                            @Override
                                                            public void onSuccessOnUiThread(Long aliasVersion) {
                                                                getStaffAliasListFromServer(aliasVersion, new Callback<List<StaffAliasInfo>>() {
                                                                    @Override
                                                                    public void onSuccess(List<StaffAliasInfo> staffAliasInfoList) {

                                                                    }

                                                                    @Override
                                                                    public void onFail(RceErrorCode errorCode) {
                                                                        RceLog.e(TAG, "get staff alias failed errorCode : " + errorCode.getValue());
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onFail(RceErrorCode errorCode) {
                                                        RceLog.e(TAG, "diffStaff failed errorCode : " + errorCode.getValue());
                                                    }
                                                });
                                            }
                                        };
                                        //加个随机时间，延时请求diffStaff
                                        taskDispatcher.getWorkHandler().postDelayed(userRunnable, seed * 1000);
                                    }
                                }
                            });
                            break;
                        // Fetches the staff named in the message, hands it to
                        // taskDispatcher.updateCurrentUserInfo and then to every
                        // StaffChangedObserver on the UI thread, and also schedules the delayed
                        // diff.
                        case Staff_Updated:
                            getStaffInfoFromServer(messageContent.getId(), new SimpleResultCallback<StaffInfo>() {
                                @Override
                                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                                    taskDispatcher.updateCurrentUserInfo(staffInfo);
                                    for (StaffChangedObserver observer : staffChangedObservers) {
                                        observer.onChanged(staffInfo);
                                    }
                                }
                            });
                            // Same version check and randomized delay as the cases above.
                            VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF, taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
                                @Override
                                public void onSuccessOnUiThread(Long dbTime) {
                                    long dbVersion = dbTime;
                                    if (dbVersion < message.getSentTime()) {

                                        Random random = new Random();
                                        int seed = random.nextInt(300);

                                        if (userRunnable != null) {
                                            taskDispatcher.getWorkHandler().removeCallbacks(userRunnable);
                                        }

                                        userRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                diffStaff(dbVersion, new Callback<List<StaffInfo>>() {
                                                    @Override
                                                    public void onSuccess(List<StaffInfo> staffInfoList) {
                                                        VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF_ALIAS, taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
                                                            @Override
                                                            public void onSuccessOnUiThread(Long aliasVersion) {
                                                                getStaffAliasListFromServer(aliasVersion, new Callback<List<StaffAliasInfo>>() {
                                                                    @Override
                                                                    public void onSuccess(List<StaffAliasInfo> staffAliasInfoList) {

                                                                    }

                                                                    @Override
                                                                    public void onFail(RceErrorCode errorCode) {
                                                                        RceLog.e(TAG, "get staff alias failed errorCode : " + errorCode.getValue());
                                                                    }
                                                                });
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onFail(RceErrorCode errorCode) {
                                                        RceLog.e(TAG, "diffStaff failed errorCode : " + errorCode.getValue());
                                                    }
                                                });
                                            }
                                        };
                                        //加个随机时间，延时请求diffStaff
                                        taskDispatcher.getWorkHandler().postDelayed(userRunnable, seed * 1000);
                                    }
                                }
                            });
                            break;
                        default:
                            break;
                    }

                    return true;
                } else if (message.getContent() instanceof ApprovalMessage) {
                    // This database read runs on whichever thread delivers the message.
                    UserBasicInfo userBasicInfo = getRobotUserInfoFromDb(message.getSenderUserId());
                    if (userBasicInfo == null) {
                        getRobotUserInfoFromServer(message.getSenderUserId(), null);
                    }
                    return true;
                }

                return false;
            }
        });

        // Only http(s) portrait URLs are rewritten: each passes through the isolation check, and
        // the rewritten URL is used unless the check intercepts it, in which case the original URL
        // is kept.
        RceGlideManager.getInstance().setOnRceLoadingRouter(new RceGlideManager.OnRceLoadingRouter() {
            @Override
            public String onRceLoadingBefore(String portraitUrl) {
                String targetUrl = portraitUrl;

                if (!GlideManager.getInstance().isHttpStart(portraitUrl)) {
                    return targetUrl;
                }

                NetIsolationUtil.IsolationResult urlResult = NetIsolationUtil.isIMIsolationDetection(portraitUrl);
                if (!urlResult.isIntercept()) {
                    targetUrl = urlResult.getUrl();
                }
                return targetUrl;
            }

        });

        // Returns a load target when the IM user cache already holds a usable portrait; otherwise
        // it starts a background fetch and returns null, so the first load of an unknown user
        // shows nothing and a later load picks up the refreshed cache.
        RceGlideManager.getInstance().setGlideLoadUrlProvider(new GlideLoadUrlProvider() {

            @Override
            public GlideLoadInfo getPortraitUrl(Context context, ImageView imageView, final String id) {

                // Logged at error level on every call.
                RceLog.e(TAG, "call getPortraitUrl,id:" + id);
                // The literal string "null" is treated like an empty id.
                if (TextUtils.isEmpty(id) || "null".equals(id)) {
                    return null;
                } else {

                    UserInfo info = RongUserInfoManager.getInstance().getUserInfo(id);

                    if (info != null && info.getPortraitUri() != null && !TextUtils.isEmpty(info.getPortraitUri().toString())) {

                        String url = info.getPortraitUri().toString();

                        // Remote URLs are returned directly; a file URL is returned only if the
                        // file exists, and a missing file falls through to the server fetch below.
                        if (GlideManager.getInstance().isUrl(url)) {
                            if (!GlideManager.getInstance().isFile(url)) {
                                return new GlideLoadInfo(info.getPortraitUri().toString());
                            } else if (GlideManager.getInstance().fileIsExists(url)) {
                                return new GlideLoadInfo(url);
                            }
                        }
                    }

                    //如果UserInfo不存在，或者UserInfo中的头像为空，需要从服务器请求用户信息
                    ThreadManager.getInstance().runOnWorkThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fetched record is also saved to the database by
                            // getStaffInfoFromServer before this callback runs.
                            getStaffInfoFromServer(id, new SimpleResultCallback<StaffInfo>() {
                                @Override
                                public void onSuccessOnUiThread(StaffInfo staffInfo) {

                                    if (staffInfo != null) {

                                        // With no portrait on the server record, a default avatar
                                        // is generated asynchronously from the name and user id
                                        // and written into the IM user cache.
                                        if (TextUtils.isEmpty(staffInfo.getPortraitUrl())) {

                                            DefaultPortraitGenerate.generateDefaultAvatarAsync(staffInfo.getName(), staffInfo.getUserId(), new DefaultPortraitGenerate.PortraitResultCallback() {
                                                @Override
                                                public void onPortraitUriOnUiThread(String portraitUri) {
                                                    UserInfo info = RongUserInfoManager.getInstance().getUserInfo(staffInfo.getUserId());
                                                    // A missing cache entry gets a new UserInfo whose
                                                    // alias defaults to ""; an existing entry only has
                                                    // its portrait replaced, so its name and alias are
                                                    // kept.
                                                    if (info == null) {
                                                        info = new UserInfo(staffInfo.getUserId(), staffInfo.getName(), Uri.parse(portraitUri));
                                                        info.setAlias(staffInfo.getAlias() == null ? "" : staffInfo.getAlias());
                                                    } else {
                                                        info.setPortraitUri(Uri.parse(portraitUri));
                                                    }
                                                    // Refreshing the cache is what lets the next
                                                    // getPortraitUrl call find the portrait and return
                                                    // it instead of null.
                                                    RongUserInfoManager.getInstance().refreshUserInfoCache(info);
                                                }
                                            });
                                        } else {
                                            UserInfo info = RongUserInfoManager.getInstance().getUserInfo(staffInfo.getUserId());
                                            if (info == null) {
                                                info = new UserInfo(staffInfo.getUserId(), staffInfo.getName(), Uri.parse(staffInfo.getPortraitUrl()));
                                                info.setAlias(staffInfo.getAlias() == null ? "" : staffInfo.getAlias());
                                            } else {
                                                info.setPortraitUri(Uri.parse(staffInfo.getPortraitUrl()));
                                            }
                                            RongUserInfoManager.getInstance().refreshUserInfoCache(info);
                                        }
                                    }
                                }
                            });
                        }
                    });

                    // The image view gets nothing on this pass; the portrait appears only once a
                    // later load reads the refreshed cache.
                    return null;
                }
            }
        });
    }

    /**
     * Each call makes one handleSyncResult report, matching onSyncDataCount. Without a database it
     * posts a failed SyncCompleteEvent and reports UNKNOWN with version 0; otherwise it loads the
     * stored star-contact version, pulls the list from the server and reports the resulting
     * version with success or the error.
     */
    @Override
    public void onPrepareSyncData(UserType type, final SyncDataResultCallback callback) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "onPrepareSyncData db is not init");
            EventBus.getDefault().post(new Event.SyncCompleteEvent(Event.SyncCompleteEvent.DataType.DATA_STAFF, false));
            taskDispatcher.handleSyncResult(callback, this, 0L, RceErrorCode.UNKNOWN);
            return;
        }
        VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAR_STAFF, taskDispatcher.getWorkHandler(), new SimpleResultCallback<Long>() {
            @Override
            public void onSuccessOnUiThread(Long version) {
                // The field is set before the request, because getStarContactListFromServer only
                // overwrites it on success and the failure report below still needs a version.
                starContactVersion = version;
                getStarContactListFromServer(starContactVersion, new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        // By the time this runs, the success handler in
                        // getStarContactListFromServer has replaced starContactVersion with the
                        // server's version, so that newer version is reported.
                        taskDispatcher.handleSyncResult(callback, UserTask.this, starContactVersion, RceErrorCode.SUCCESS);
                    }

                    @Override
                    public void onFail(RceErrorCode errorCode) {
                        taskDispatcher.handleSyncResult(callback, UserTask.this, starContactVersion, errorCode);
                    }
                });
            }
        });
    }

    /**
     * Clears the executive cache before the base class handles going inactive.
     */
    @Override
    protected void onInactive() {
        clearExecutiveIds();
        super.onInactive();
    }

    /**
     * Clears the executive cache so the relogged account rebuilds it from its own data.
     */
    @Override
    protected void onReLogin(ReLoginType type) {
        clearExecutiveIds();
        super.onReLogin(type);
    }

    /**
     * Setting the field to null, not only emptying it, makes getAllExecutiveIds and
     * getAllExecutiveIdsFromDb requery the database on the next call.
     */
    private void clearExecutiveIds() {
        if (executiveIdSet != null) {
            executiveIdSet.clear();
            executiveIdSet = null;
        }
    }

    /**
     * One unit of sync work, matching the single handleSyncResult call made per onPrepareSyncData.
     */
    @Override
    public int onSyncDataCount(UserType type) {
        return 1;
    }

    public interface StarContactChangedObserver extends ITaskObserver {
        void onStarContactChanged();
    }

    public interface StaffChangedObserver extends ITaskObserver {
        void onChanged(StaffInfo info);
    }

    /**
     * Return true to keep the record; used by getStarContactListFromDB.
     */
    public interface Filter {
        boolean filter(StaffInfo staffInfo);
    }

    /**
     * Return true to keep a search hit; used by searchStaffFromDb after the match ranges are
     * computed.
     */
    public interface SearchFilter {
        boolean filter(SearchStaffInfo staffInfo);
    }

    /**
     * A local record with a non-empty name is returned at once on the caller's thread. A null
     * callback skips this shortcut, because the condition requires a callback, so the call goes to
     * the server instead.
     */
    public void getStaffInfo(final String userId, final SimpleResultCallback<StaffInfo> callback) {
        StaffInfo staffInfo = getStaffInfoFromDB(userId);
        if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getName()) && callback != null) {
            callback.onSuccess(transferPortrait(staffInfo));
        } else {
            // On the server path a record with an empty name is reported as STAFF_NOT_FOUND, the
            // same as a missing record.
            getStaffInfoFromServer(userId, new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onFailOnUiThread(RceErrorCode errorCode) {
                    if (callback != null) {
                        callback.onFailOnUiThread(errorCode);
                    }
                    super.onFailOnUiThread(errorCode);
                }

                @Override
                public void onSuccessOnUiThread(StaffInfo result) {
                    if (result != null && !TextUtils.isEmpty(result.getName()) && callback != null) {
                        callback.onSuccess(transferPortrait(result));
                        return;
                    }
                    RceLog.e(TAG, "'" + userId + "' STAFF_NOT_FOUND");
                    if (callback != null) {
                        callback.onFail(RceErrorCode.STAFF_NOT_FOUND);
                    }
                }
            });
        }
    }

    /**
     * Server-only counterpart of getStaffInfo: it never reads the local table first but applies
     * the same empty-name rule.
     */
    public void getStaffInfoFromSer(final String userId, final SimpleResultCallback<StaffInfo> callback) {
        getStaffInfoFromServer(userId, new SimpleResultCallback<StaffInfo>() {
            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFailOnUiThread(errorCode);
                }
                super.onFailOnUiThread(errorCode);
            }

            @Override
            public void onSuccessOnUiThread(StaffInfo result) {
                if (result != null && !TextUtils.isEmpty(result.getName()) && callback != null) {
                    callback.onSuccess(transferPortrait(result));
                    return;
                }
                RceLog.e(TAG, "'" + userId + "' STAFF_NOT_FOUND");
                if (callback != null) {
                    callback.onFail(RceErrorCode.STAFF_NOT_FOUND);
                }
            }
        });
    }

    /**
     * Passes no query map, so the request carries no "version" parameter.
     */
    public void getStaffInfoFromServer(final String staffId, final SimpleResultCallback<StaffInfo> serverDataCallback) {
        getStaffInfoFromServer(staffId, null, serverDataCallback);
    }

    /**
     * Runs on the work handler and reports twice: the local callback gets the cached or
     * deleted-user record, and the server callback gets the fresh server record later.
     */
    public void getStaffInfo(final String staffId, final SimpleResultCallback<StaffInfo> localDataCallback, final SimpleResultCallback<StaffInfo> serverDataCallback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                StaffInfo staffInfo = getStaffInfoFromDB(staffId);

                // With nothing in t_staff or t_deleted_user, the deleted-user path is tried, which
                // reads t_deleted_user again and otherwise asks the batch endpoint.
                if (staffInfo == null) { //本地没有，查询已删除人员
                    getDeletedStaffInfo(staffId, new Callback<StaffInfo>() {
                        @Override
                        public void onSuccess(StaffInfo staffInfo) {
                            if (localDataCallback != null) {
                                localDataCallback.onSuccess(transferPortrait(staffInfo));
                            }

                            // The version of the record just found is sent with the server request
                            // as the "version" query parameter.
                            Map<String, String> map = new HashMap<>();
                            map.put("version", staffInfo.getVersion() + "");
                            getStaffInfoFromServer(staffId, map, serverDataCallback);
                        }

                        // When the deleted-user lookup fails, the server callback is not called at
                        // all.
                        @Override
                        public void onFail(RceErrorCode errorCode) {
                            // This failure path reports the error to the local callback.
                            if (localDataCallback != null) {
                                localDataCallback.onFail(errorCode);
                            }
                        }
                    });
                } else { //从本地获取后，再从服务器拉取更新本地
                    // Here the server request is issued before the local callback fires, though
                    // its answer arrives later.
                    Map<String, String> map = new HashMap<>();
                    map.put("version", staffInfo.getVersion() + "");
                    getStaffInfoFromServer(staffId, map, serverDataCallback);
                    if (localDataCallback != null) {
                        localDataCallback.onSuccess(transferPortrait(staffInfo));
                    }
                }
            }
        });
    }

    /**
     * An empty id returns without calling anything. On success the record's alias is filled in
     * from the alias list, the record is inserted or updated locally, and the callback gets it; a
     * null body calls nothing. Failures are routed by error code below.
     */
    private void getStaffInfoFromServer(final String userId, Map<String, String> map,
                                        SimpleResultCallback<StaffInfo> callback) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }


        String path = String.format(STAFF_INFO, userId);
        taskDispatcher.getHttpClientHelper().get(path, new HttpClientHelper.Callback<StaffInfo>() {
            @Override
            public void onSuccess(StaffInfo staffInfo) {
                if (staffInfo != null) {
                    // Passing null requests the full alias list; besides answering here, that call
                    // writes all aliases to t_staff, stores the alias version and refreshes the
                    // chat user cache.
                    getStaffAliasListFromServer(null, new Callback<List<StaffAliasInfo>>() {
                        @Override
                        public void onSuccess(List<StaffAliasInfo> aliasInfoList) {
                            if (aliasInfoList != null && aliasInfoList.size() > 0) {
                                if (!TextUtils.isEmpty(staffInfo.getUserId())) {
                                    for (StaffAliasInfo aliasInfo : aliasInfoList) {
                                        if (aliasInfo == null) {
                                            continue;
                                        }
                                        // The first alias whose id equals the staff's user id is
                                        // applied, then the search stops.
                                        if (!TextUtils.isEmpty(aliasInfo.getId()) && aliasInfo.getId().equals(staffInfo.getUserId())) {
                                            staffInfo.setAlias(aliasInfo.getAlias());
                                            break;
                                        }
                                    }
                                }
                            }
                            updateStaffInfoForRequestInfo(staffInfo, callback);
                        }

                        @Override
                        public void onFail(RceErrorCode errorCode) {
                            RLog.e(TAG, "request userInfo from server,request staff alias list error:" + errorCode);
                            // A failed alias request does not block the result: the record is
                            // saved and returned without alias changes.
                            updateStaffInfoForRequestInfo(staffInfo, callback);
                        }
                    });
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                // STAFF_NOT_FOUND goes to the deleted-user lookup and NOT_PERMITTED to the batch
                // endpoint; any other code reaches the callback unchanged.
                if (errorCode.equals(RceErrorCode.STAFF_NOT_FOUND)) {
                    getDeletedStaffInfo(userId, callback);
                } else if (errorCode.equals(RceErrorCode.NOT_PERMITTED)) {
                    getStaffInfoAsRestricted(userId, callback);
                } else {
                    if (callback != null) {
                        callback.onFail(errorCode);
                    }
                }
            }
        });
    }

    /**
     * Wraps the single id in a list for the batch endpoint and returns only the first record; an
     * empty result calls neither callback method.
     */
    private void getStaffInfoAsRestricted(String staffId, SimpleResultCallback<StaffInfo> serverDataCallback) {
        List<String> ids = new ArrayList<>();
        ids.add(staffId);
        getBatchStaffInfoFromServer(ids, new SimpleResultCallback<List<StaffInfo>>() {
            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                if (serverDataCallback != null) {
                    serverDataCallback.onFail(errorCode);
                }
            }

            @Override
            public void onSuccessOnUiThread(List<StaffInfo> staffInfoList) {
                if (staffInfoList != null && staffInfoList.size() > 0) {
                    if (serverDataCallback != null) {
                        serverDataCallback.onSuccess(transferPortrait(staffInfoList.get(0)));
                    }
                }
            }
        });
    }

    /**
     * Inserts when the user id is absent from the local tables and updates otherwise, then passes
     * the record, with portrait URLs rewritten, to the callback.
     */
    private void updateStaffInfoForRequestInfo(StaffInfo staffInfo, SimpleResultCallback<StaffInfo> callback) {
        if (staffInfo != null) {
            StaffInfo info = getStaffInfoFromDB(staffInfo.getUserId());
            if (info == null) {
                saveStaffInfoToDb(staffInfo);
            } else {
                updateStaffInfo(staffInfo);
            }
        }
        if (callback != null) {
            callback.onSuccess(transferPortrait(staffInfo));
        }
    }

    /**
     * Synchronous: looks in t_staff, then falls back to t_deleted_user, and returns null when
     * neither has the uid.
     */
    @Nullable
    public StaffInfo getStaffInfoFromDB(String uid) {
        StaffInfo result = null;
        List<String> list = new ArrayList<>(1);
        list.add(uid);
        List<StaffInfo> staffInfoList = getStaffInfoList(list);
        if (staffInfoList == null || staffInfoList.isEmpty()) {
            StaffInfo deletedStaffInfoFromDb = getDeletedStaffInfoFromDb(uid);
            if (deletedStaffInfoFromDb != null) {
                staffInfoList = new ArrayList<>();
                staffInfoList.add(deletedStaffInfoFromDb);
            }
        }
        if (staffInfoList != null && !staffInfoList.isEmpty()) {
            result = staffInfoList.get(0);
        }
        transferPortrait(result);

        return result;
    }

    /**
     * Passes a null callback, which makes getStaffInfo skip its local shortcut and fetch from the
     * server, so the local row is refreshed.
     */
    public void updateStaffInfo(final String userId) {
        getStaffInfo(userId, null);
    }

    /**
     * Works on the work handler. Ids found locally come first in idList order and missing ones are
     * fetched in one batch and appended. The caller's list is modified, because found ids are
     * removed from it, so it must be mutable. Empty or null input answers an empty list on the
     * caller's thread.
     */
    public void getStaffInfoList(final List<String> idList, final Callback<List<StaffInfo>> callback) {
        if (idList != null && idList.size() != 0) {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    final List<StaffInfo> infoList = getStaffInfoList(idList);
                    // Example: ids [a, b, c] with a and c stored locally leaves idList as [b],
                    // fetches b, and returns [a, c, b].
                    if (infoList.size() < idList.size()) {
                        for (StaffInfo info : infoList) {
                            String userId = info.getUserId();
                            idList.remove(userId);
                        }
                        getBatchStaffInfoFromServer(idList, new Callback<List<StaffInfo>>() {
                            @Override
                            public void onSuccess(List<StaffInfo> staffInfos) {
                                infoList.addAll(staffInfos);
                                if (callback != null) {
                                    callback.onSuccess(transferPortraits(infoList));
                                }
                                // Each returned record is written again with saveStaffInfoToDb,
                                // which also fills the alias pinyin columns that the batch save
                                // leaves empty.
                                for (StaffInfo info : staffInfos) {
                                    if (info == null) {
                                        continue;
                                    }
                                    saveStaffInfoToDb(info);
                                }
                            }

                            @Override
                            public void onFail(RceErrorCode errorCode) {
                                if (callback != null) {
                                    callback.onFail(errorCode);
                                }
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.onSuccess(transferPortraits(infoList));
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess(new ArrayList<StaffInfo>());
            }
        }
    }

    /**
     * Looks in t_deleted_user first; a hit builds a record in the DELETED state from the stored
     * name and portraits. A miss asks the batch endpoint and keeps only the entry whose user id
     * equals uid.
     */
    private void getDeletedStaffInfo(final String uid, Callback<StaffInfo> callback) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getDeletedStaffInfo db is not init");
            return;
        }
        // The uid is bound as a query argument rather than concatenated into the SQL.
        Cursor cursor = taskDispatcher.getDbHelper().getWritableDatabase().rawQuery(
                "SELECT * FROM t_deleted_user where uid = ? ", new String[]{uid});
        StaffInfo staffInfo = new StaffInfo();
        if (cursor.moveToFirst()) {
            staffInfo.setId(uid);
            staffInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            staffInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            staffInfo.setPortraitBigUrl(cursor.getString(cursor.getColumnIndex("portrait_big_url")));
            staffInfo.setState(StaffInfo.StaffState.DELETED);

            // The local hit calls the callback without rewriting the portrait URLs.
            if (callback != null) {
                callback.onSuccess(staffInfo);
            }
        } else {

            // The batch endpoint takes a list under "ids", here holding the single uid.
            Map<String, Object> params = new HashMap<>();
            List<String> ids = new ArrayList<>();
            ids.add(uid);
            params.put("ids", ids);
            taskDispatcher.getHttpClientHelper().post(STAFF_BATCH, params, new HttpClientHelper.Callback<InternalStaffList>() {
                @Override
                public void onSuccess(InternalStaffList list) {
                    if (list == null || list.getStaffInfoList() == null) {
                        return;
                    }
                    for (StaffInfo info : list.getStaffInfoList()) {
                        if (info == null) {
                            continue;
                        }
                        if (uid.equals(info.getUserId())) {
                            // The server's record is cached in t_deleted_user so the next lookup
                            // for this uid is answered locally.
                            saveDeletedStaff(info);

                            if (callback != null) {
                                callback.onSuccess(transferPortrait(info));
                            }
                            break;
                        }
                    }
                }

                @Override
                public void onFail(RceErrorCode errorCode) {
                    if (callback != null) {
                        callback.onFail(errorCode);
                    }
                }
            });
        }
        // The cursor is closed right after the request is sent; the HTTP callback does not read
        // it.
        cursor.close();
    }

    /**
     * Synchronous; returns null when the database is missing, the uid is null or no row matches,
     * because transferPortrait passes null through.
     */
    private StaffInfo getDeletedStaffInfoFromDb(final String uid) {
        //判断数据库有没有人员信息
        StaffInfo staffInfo = null;
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getDeletedStaffInfoFromDb db is not init");
            return null;
        }
        if (uid == null) {
            return null;
        }
        Cursor cursor = taskDispatcher.getDbHelper().getWritableDatabase().rawQuery(
                "SELECT * FROM t_deleted_user where uid = ? ", new String[]{uid});
        if (cursor.moveToFirst()) {

            staffInfo = new StaffInfo();
            staffInfo.setId(uid);
            staffInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            staffInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            staffInfo.setPortraitBigUrl(cursor.getString(cursor.getColumnIndex("portrait_big_url")));
            staffInfo.setState(StaffInfo.StaffState.DELETED);
        }
        cursor.close();
        return transferPortrait(staffInfo);
    }

    /**
     * On a non-empty response the full alias list is fetched and applied before saving; an alias
     * failure still saves and returns the records without aliases. The callback is called from the
     * alias callbacks, so it runs after the save.
     */
    public void getBatchStaffInfoFromServer(final List<String> staffIds, final Callback<List<StaffInfo>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("ids", staffIds);
        taskDispatcher.getHttpClientHelper().post(STAFF_BATCH, params, new HttpClientHelper.Callback<InternalStaffList>() {
            @Override
            public void onSuccess(final InternalStaffList list) {
                if (list != null && list.getStaffInfoList() != null && list.getStaffInfoList().size() > 0) {
                    getStaffAliasListFromServer(null, new SimpleResultCallback<List<StaffAliasInfo>>() {

                        @Override
                        public void onSuccessOnUiThread(List<StaffAliasInfo> staffAliasInfos) {
                            if (staffAliasInfos != null && staffAliasInfos.size() > 0) {
                                for (StaffAliasInfo aliasInfo : staffAliasInfos) {
                                    if (aliasInfo == null) {
                                        continue;
                                    }
                                    // Each alias is matched against the staff list and applied to
                                    // the first record with that user id; 3 aliases over 2 records
                                    // take at most 6 comparisons.
                                    for (StaffInfo staffInfo : list.getStaffInfoList()) {
                                        if (staffInfo == null) {
                                            continue;
                                        }
                                        // Calls equals on the staff's user id, so each non-null
                                        // record is expected to carry one.
                                        if (staffInfo.getUserId().equals(aliasInfo.getId())) {
                                            staffInfo.setAlias(aliasInfo.getAlias());
                                            break;
                                        }
                                    }
                                }
                            }
                            // The save runs before the alias update because INSERT OR REPLACE
                            // rewrites the whole row without its alias column, and the alias
                            // UPDATE only changes rows that already exist.
                            saveDiffStaff(list.getStaffInfoList());
                            updateStaffAliasToDB(staffAliasInfos);
                            if (callback != null) {
                                callback.onSuccess(transferPortraits(list.getStaffInfoList()));
                            }
                        }

                        @Override
                        public void onFailOnUiThread(RceErrorCode errorCode) {
                            super.onFailOnUiThread(errorCode);
                            saveDiffStaff(list.getStaffInfoList());
                            if (callback != null) {
                                callback.onSuccess(transferPortraits(list.getStaffInfoList()));
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Runs on the work handler and answers from t_robot when the id is there, otherwise fetches
     * from the server, which also stores the result.
     */
    public void getRobotUserInfo(final String robotId, final SimpleResultCallback<UserBasicInfo> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                UserBasicInfo userBasicInfo = getRobotUserInfoFromDb(robotId);
                if (userBasicInfo != null) {
                    if (callback != null) {
                        callback.onSuccess(userBasicInfo);
                    }
                    return;
                }

                getRobotUserInfoFromServer(robotId, new SimpleResultCallback<UserBasicInfo>() {
                    @Override
                    public void onFailOnUiThread(RceErrorCode errorCode) {
                        super.onFailOnUiThread(errorCode);
                        if (callback != null) {
                            callback.onFail(errorCode);
                        }
                    }

                    @Override
                    public void onSuccessOnUiThread(UserBasicInfo userBasicInfo) {
                        if (callback != null) {
                            callback.onSuccess(userBasicInfo);
                        }
                    }
                });
            }
        });
    }

    /**
     * Synchronous; returns null when the database is missing or no row has this uid; user_type is
     * stored as an int and mapped back with UserType.valueOf.
     */
    public UserBasicInfo getRobotUserInfoFromDb(String robotId) {
        UserBasicInfo info = null;
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getRobotUserInfoFromDb db is not init");
            return null;
        }

        Cursor cursor = taskDispatcher.getDbHelper().getWritableDatabase().rawQuery(
                "SELECT * FROM t_robot WHERE uid = ?", new String[]{robotId});
        if (cursor.moveToFirst()) {
            info = new UserBasicInfo();
            info.setId(cursor.getString(cursor.getColumnIndex("uid")));
            info.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            info.setName(cursor.getString(cursor.getColumnIndex("name")));
            info.setUserType(UserType.valueOf(cursor.getInt(cursor.getColumnIndex("user_type"))));
        }
        cursor.close();
        return info;
    }

    /**
     * A non-null result is written to t_robot before the callback runs, so the next
     * getRobotUserInfoFromDb finds it; a null result is still passed on.
     */
    public void getRobotUserInfoFromServer(final String robotId, final SimpleResultCallback<UserBasicInfo> callback) {
        getUserBaseInfo(robotId, new SimpleResultCallback<UserBasicInfo>() {
            @Override
            public void onFailOnUiThread(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }

            @Override
            public void onSuccessOnUiThread(UserBasicInfo userBasicInfo) {
                if (userBasicInfo != null) {
                    saveRobotInfoToDB(userBasicInfo);
                }

                if (callback != null) {
                    callback.onSuccess(userBasicInfo);
                }
            }
        });
    }

    /**
     * The check runs on the work handler; any row in t_fav_contact with this contact id makes the
     * result true.
     */
    public void isStarContact(final String uid, final BooleanResultCallback callback) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "isStarContact db is not init");
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean isStarContact = false;
                SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
                Cursor cursor = database.rawQuery("SELECT * FROM t_fav_contact WHERE contact_id = ?;", new String[]{uid});
                if (cursor.getCount() > 0) {
                    isStarContact = true;
                }
                cursor.close();

                if (callback != null) {
                    callback.onSuccess(isStarContact);
                }
            }
        });
    }

    /**
     * The local row is deleted only after the server confirms, and after the callback has been
     * told true.
     */
    public void deleteStarContact(final String contactId, final BooleanResultCallback callback) {
        String url = String.format(DELETE_STAR_CONTACT, contactId);
        taskDispatcher.getHttpClientHelper().delete(url, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                removeStarContactFromDb(contactId);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    private void removeStarContactFromDb(final String contactId) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "removeStarContactFromDb db is not init");
            return;
        }
        SQLiteStatement sqLiteStatement = taskDispatcher.getDbHelper().getWritableDatabase().compileStatement("DELETE FROM t_fav_contact where contact_id = ?");
        sqLiteStatement.bindString(1, contactId);
        sqLiteStatement.executeUpdateDelete();
        sqLiteStatement.close();
    }

    /**
     * The single contact id is posted under "ids"; the local row is added only after the server
     * accepts.
     */
    public void addStarContact(final String contactId, final BooleanResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("ids", contactId);
        taskDispatcher.getHttpClientHelper().post(ADD_STAR_CONTACT, map, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                addStarContactToDB(contactId);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    private void addStarContactToDB(final String contactId) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "addStarContactToDB db is not init");
            return;
        }
        // OR IGNORE leaves an existing row unchanged, so adding the same contact twice inserts
        // nothing.
        SQLiteStatement sqLiteStatement = taskDispatcher.getDbHelper().getWritableDatabase().compileStatement("INSERT OR IGNORE INTO t_fav_contact (contact_id) VALUES (?)");
        sqLiteStatement.bindString(1, contactId);
        sqLiteStatement.executeInsert();
        sqLiteStatement.close();

    }

    /**
     * Calls made before onInit are ignored, since the list does not exist yet.
     */
    public void addStarContactChangedObserver(StarContactChangedObserver observer) {
        if (starContactChangedObservers == null) {
            return;
        }
        starContactChangedObservers.add(observer);
    }

    /**
     * Call only after onInit, because this method does not check that the list exists.
     */
    public void addStaffChangedObserverObserver(StaffChangedObserver observer) {
        staffChangedObservers.add(observer);
    }

    public void removeStarContactChangedObserver(StarContactChangedObserver observer) {
        starContactChangedObservers.remove(observer);
    }

    public void removeStaffChangedObserver(StaffChangedObserver observer) {
        staffChangedObservers.remove(observer);
    }

    /**
     * Notifies on the caller's thread, unlike the message router, which notifies from a UI-thread
     * callback.
     */
    public void onStarContactChanged() {
        for (StarContactChangedObserver observer : starContactChangedObservers) {
            observer.onStarContactChanged();
        }
    }

    /**
     * Runs on the work handler; without a database the list is null and the callback receives
     * null.
     */
    public void getStarContactList(final SimpleResultCallback<List<StaffInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<StaffInfo> staffInfoList = getStarContactListFromDB(null);
                if (callback != null) {
                    callback.onSuccess(transferPortraits(staffInfoList));
                }
            }
        });
    }

    /**
     * The filter runs on each row as it is read, before portraits are rewritten.
     */
    public void getStarContactList(final SimpleResultCallback<List<StaffInfo>> callback, final Filter filter) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<StaffInfo> staffInfoList = getStarContactListFromDB(filter);
                if (callback != null) {
                    callback.onSuccess(transferPortraits(staffInfoList));
                }
            }
        });
    }

    /**
     * An empty id throws on the caller's thread; otherwise the callback gets the contact or null
     * when the id is not both starred and present in t_staff.
     */
    public void getStarContact(final String contactId, final SimpleResultCallback<StaffInfo> callback) {
        if (TextUtils.isEmpty(contactId)) {
            throw new IllegalArgumentException("contact : " + contactId);
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                StaffInfo staffInfo = getStarContactFromDB(contactId);
                if (callback != null) {
                    transferPortrait(staffInfo);
                    callback.onSuccess(staffInfo);
                }
            }
        });
    }

    /**
     * Columns are read by position; index 8 is the department's name from t_depart. The WHERE on
     * t_fav_contact means only starred staff are returned.
     */
    private StaffInfo getStarContactFromDB(String contactId) {
        StaffInfo staffInfo = null;
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getStarContactFromDB db is not init");
            return null;
        }

        String sql = "SELECT t_staff.uid,\n" +
                "       t_staff.email,\n" +
                "       t_staff.name,\n" +
                "       t_staff.mobile,\n" +
                "       t_staff.tel,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_staff.depart_id,\n" +
                "       t_staff.duty,\n" +
                "       t_depart.name,\n" +
                "       t_staff.alias\n" +
                "FROM t_staff\n" +
                "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                "LEFT JOIN t_fav_contact ON t_staff.uid = t_fav_contact.contact_id\n" +
                "WHERE t_fav_contact.contact_id = ? ";

        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, new String[]{contactId});
        if (cursor.moveToFirst()) {
            staffInfo = new StaffInfo();
            staffInfo.setId(cursor.getString(0));
            staffInfo.setEmail(cursor.getString(1));
            staffInfo.setName(cursor.getString(2));
            staffInfo.setMobile(cursor.getString(3));
            staffInfo.setTel(cursor.getString(4));
            staffInfo.setPortraitUrl(cursor.getString(5));
            staffInfo.setDepartmentId(cursor.getString(6));
            staffInfo.setDuty(cursor.getString(7));
            staffInfo.setDepartmentName(cursor.getString(8));
            staffInfo.setAlias(cursor.getString(9));
        }
        cursor.close();

        transferPortrait(staffInfo);

        return staffInfo;
    }

    /**
     * Sends the given version and, on a response, stores the returned version in
     * starContactVersion, replaces the local list when data is present, and persists the version.
     * The callback gets true even for a null body.
     */
    public void getStarContactListFromServer(long version, final Callback<Boolean> callback) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getStarContactListFromServer db is not init");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("version", version + "");

        taskDispatcher.getHttpClientHelper().get(GET_STAR_CONTACT_LIST, map, new HttpClientHelper.Callback<InternalFavContactListInfo>() {
            @Override
            public void onSuccess(InternalFavContactListInfo favContactListInfo) {
                if (favContactListInfo != null) {
                    starContactVersion = favContactListInfo.getVersion();
                    if (favContactListInfo.getData() != null) {
                        saveStarContactListToDB(favContactListInfo.getData());
                    }
                    // The version is persisted even when the response has no data, so the next
                    // request starts from it.
                    VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAR_STAFF, starContactVersion);
                }
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * No department, group or id-list scope is given, so searchStaffFromDb applies the visibility
     * rule based on the user's own type.
     */
    public void searchStaff(final String keyword, final int pageSize, final int pageOffset,
                            SimpleResultCallback<List<SearchStaffInfo>> callback) {
        searchStaffFromDb(keyword, null, null, null, callback, null, pageSize, pageOffset);
    }

    public void searchStaff(final String keyword,
                            final int pageSize, final int pageOffset,
                            SimpleResultCallback<List<SearchStaffInfo>> callback,
                            @Nullable SearchFilter filter) {
        searchStaffFromDb(keyword, null, null, null, callback, filter, pageSize, pageOffset);
    }

    /**
     * Counts matches on the work handler; the callback receives an Integer through an untyped
     * Callback and must not be null.
     */
    public void searchALLStaff(final String keyword, final Callback callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                int count = searchAllStaffFromDb(keyword, null, null, null, null);
                callback.onSuccess(count);
            }
        });
    }

    /**
     * The count adds staff matches to matches of the one robot named by fileRobotID.
     */
    public void searchALLStaffAndFileRobotFromDb(final String keyword, final String fileRobotID, final Callback callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                int count = searchStaffAndFileCount(keyword, fileRobotID);
                callback.onSuccess(count);
            }
        });
    }

    /**
     * Counts distinct duties matching the keyword.
     */
    public void searchPositionTotalCount(final String keyword, final Callback callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                int count = searchTotalPositionFromDb(keyword);
                callback.onSuccess(count);
            }
        });
    }

    /**
     * Synchronous package-level search with no scope and no paging.
     */
    List<SearchStaffInfo> searchStaff(String keyword) {
        return searchStaffFromDb(keyword, null, null);
    }

    public void updateCurrentUserInfo(StaffInfo staffInfo) {
        taskDispatcher.updateCurrentUserInfo(staffInfo);
    }

    /**
     * Changes the cached user object in place, regenerates its default avatar from the new name,
     * and updates its existing t_staff row; the server call is a separate method,
     * visitorModifyName.
     */
    public void updateCurrentVisitorName(String name) {
        StaffInfo currentUserInfo = taskDispatcher.getCurrentUserInfo();
        currentUserInfo.setName(name);
        DefaultPortraitGenerate.generateDefaultAvatar(currentUserInfo);
        taskDispatcher.updateCurrentUserInfo(currentUserInfo);
        // Resolves to the private updateStaffInfo(StaffInfo) overload, which changes nothing when
        // the user has no row in t_staff.
        updateStaffInfo(currentUserInfo);
    }

    /**
     * On success only the local alias columns for this staff are rewritten, through a one-item
     * alias list.
     */
    public void updateStaffAlias(final String staffId, final String alias, final BooleanResultCallback callback) {
        String path = String.format(STAFF_UPDATE_ALIAS, staffId);
        Map<String, String> params = new HashMap<>();
        params.put("alias", alias);
        taskDispatcher.getHttpClientHelper().put(path, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(Boolean.TRUE);
                }
                List<StaffAliasInfo> staffAliasInfoList = new ArrayList<>();
                StaffAliasInfo staffAliasInfo = new StaffAliasInfo();
                staffAliasInfo.setId(staffId);
                staffAliasInfo.setAlias(alias);
                staffAliasInfoList.add(staffAliasInfo);
                updateStaffAliasToDB(staffAliasInfoList);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * On success the local row takes the new portraits and the version returned by the server.
     */
    public void updateStaffPortrait(final String staffId, final String portraitUrl, final String bigPortraitUrl, final BooleanResultCallback callback) {
        String path = String.format(STAFF_UPDATE_PORTRAIT, staffId);
        Map<String, String> params = new HashMap<>();
        params.put("portrait_url", portraitUrl);
        params.put("portrait_big_url", bigPortraitUrl);

        taskDispatcher.getHttpClientHelper().put(path, params, new HttpClientHelper.Callback<InternalUpdateResultInfo>() {
            @Override
            public void onSuccess(InternalUpdateResultInfo internalUpdateResult) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                updateStaffPortraitToLocal(staffId, portraitUrl, bigPortraitUrl, (long) internalUpdateResult.getVersion());
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Runs one UPDATE in its own transaction; a uid with no row changes nothing. The version is
     * unboxed for binding, so it must not be null.
     */
    public void updateStaffPortraitToLocal(final String staffId, final String portraitUrl, final String bigPortraitUrl, Long version) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "updateStaffPortrait db is not init");
            return;
        }

        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        database.beginTransaction();

        SQLiteStatement sqLiteStatement = database.compileStatement("UPDATE t_staff SET portrait_url = ?, portrait_big_url = ?, version = ?  where uid = ? ");
        sqLiteStatement.bindString(1, portraitUrl);
        sqLiteStatement.bindString(2, bigPortraitUrl);
        sqLiteStatement.bindLong(3, version);
        sqLiteStatement.bindString(4, staffId);
        sqLiteStatement.executeUpdateDelete();
        sqLiteStatement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * On success it updates the local row, gives the cached own record from CacheTask the new
     * company id, pushes that record to the dispatcher and posts StaffCompanyUpdateEvent.
     */
    public void updateStaffCompanyId(final String staffId, final String companyId, final BooleanResultCallback callback) {
        String path = String.format(STAFF_INFO, staffId);
        Map<String, String> params = new HashMap<>();
        params.put("company_id", companyId);
        taskDispatcher.getHttpClientHelper().put(path, params, new HttpClientHelper.Callback<InternalUpdateResultInfo>() {

            @Override
            public void onSuccess(InternalUpdateResultInfo internalUpdateResult) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                updateStaffCompanyId(staffId, companyId, internalUpdateResult.getVersion());
                StaffInfo currentStaffInfo = CacheTask.getInstance().getMyStaffInfo();
                currentStaffInfo.setCompanyId(companyId);
                taskDispatcher.updateCurrentUserInfo(currentStaffInfo);
                EventBus.getDefault().post(new Event.StaffCompanyUpdateEvent());
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Same pattern as updateStaffPortraitToLocal, for company_id and version only.
     */
    private void updateStaffCompanyId(String staffId, String companyId, int version) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "updateStaffCompanyId db is not init");
            return;
        }

        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        database.beginTransaction();

        SQLiteStatement sqLiteStatement = database.compileStatement("UPDATE t_staff SET company_id = ?, version = ?  where uid = ? ");
        sqLiteStatement.bindString(1, companyId);
        sqLiteStatement.bindLong(2, version);
        sqLiteStatement.bindString(3, staffId);
        sqLiteStatement.executeUpdateDelete();
        sqLiteStatement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * A null version omits the parameter and fetches the full list. A response is written to
     * t_staff, pushed to the chat user cache and its version stored before the callback; a null
     * body reports null.
     */
    public void getStaffAliasListFromServer(Long version, final Callback<List<StaffAliasInfo>> callback) {
        if (taskDispatcher == null || taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getStaffAliasListFromServer db is not init");
            if (callback != null) {
                callback.onFail(RceErrorCode.UNKNOWN);
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        if (version != null) {
            params.put("version", version + "");
        }

        taskDispatcher.getHttpClientHelper().get(GET_ALIAS_LIST, params, new HttpClientHelper.Callback<InternalAliasInfo>() {
            @Override
            public void onSuccess(InternalAliasInfo internalAliasInfo) {
                if (internalAliasInfo != null) {
                    List<StaffAliasInfo> staffAliasInfoList = internalAliasInfo.getStaffAliasInfoList();
                    updateStaffAliasToDB(staffAliasInfoList);
                    // For each alias this calls getStaffInfo, which answers from t_staff when the
                    // name is stored and asks the server otherwise.
                    updateStaffAliasToChatsList(staffAliasInfoList);
                    VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF_ALIAS, internalAliasInfo.getVersion());
                    if (callback != null) {
                        callback.onSuccess(staffAliasInfoList);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * One transaction for the whole batch: deleted records move into t_deleted_user and are
     * removed from t_staff and t_fav_contact, and all others are inserted or replaced. Success is
     * marked only after the loop, so an exception rolls everything back and propagates after the
     * finally block.
     */
    private void saveDiffStaff(List<StaffInfo> staffInfoList) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "saveDiffStaff db is not init");
            return;
        }

        // 批量导入强制交易，优化性能
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        database.beginTransaction();

        // The column list has no alias column, and the alias pinyin placeholders 14 and 15 are
        // never bound, so a replaced row ends with alias unset and NULL alias pinyin until the
        // aliases are written again.
        SQLiteStatement sqLiteStatement = database.compileStatement("INSERT OR REPLACE INTO t_staff(uid, email, name, mobile, tel, portrait_url, portrait_big_url, depart_id, company_id, duty, version, name_pinyin_initial, name_pinyin_full, alias_pinyin_initial, alias_pinyin_full,supervisor_id,user_type, supervisor_name,state, executive_level, int_p1, int_p2, vchar_p3, duty_pinyin_initial, duty_pinyin_full, extra, staff_no) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        // The four statements are compiled once and reused for every record, with clearBindings
        // before each use.
        SQLiteStatement deleteSqlLiteStatement = database.compileStatement("INSERT OR REPLACE INTO t_deleted_user(uid, name, portrait_url, portrait_big_url) VALUES(?, ?, ?, ?)");
        SQLiteStatement deletePerson = database.compileStatement("DELETE FROM t_staff WHERE uid = ?");
        SQLiteStatement deleteContact = database.compileStatement("DELETE FROM t_fav_contact WHERE contact_id = ?");
        try {
        for (StaffInfo info : staffInfoList) {
            boolean isDeleted = info.isDeleted();

            if (isDeleted) {
                deleteSqlLiteStatement.clearBindings();
                deleteSqlLiteStatement.bindString(1, info.getUserId());
                deleteSqlLiteStatement.bindString(2, info.getName());
                deleteSqlLiteStatement.bindString(3, info.getPortraitUrl());
                deleteSqlLiteStatement.bindString(4, info.getPortraitBigUrl());
                deleteSqlLiteStatement.executeInsert();

                deletePerson.clearBindings();
                deletePerson.bindString(1, info.getUserId());
                deletePerson.executeUpdateDelete();

                deleteContact.clearBindings();
                deleteContact.bindString(1, info.getUserId());
                deleteContact.executeUpdateDelete();
            } else {
                sqLiteStatement.clearBindings();
                sqLiteStatement.bindString(1, info.getUserId());
                sqLiteStatement.bindString(2, info.getEmail());
                sqLiteStatement.bindString(3, info.getName());
                sqLiteStatement.bindString(4, info.getMobile());
                sqLiteStatement.bindString(5, info.getTel());
                sqLiteStatement.bindString(6, info.getPortraitUrl());
                sqLiteStatement.bindString(7, info.getPortraitBigUrl());
                // A missing department id is stored as "0".
                sqLiteStatement.bindString(8, TextUtils.isEmpty(info.getDepartmentId()) ? "0" : info.getDepartmentId());
                sqLiteStatement.bindString(9, info.getCompanyId());
                sqLiteStatement.bindString(10, info.getDuty());
                sqLiteStatement.bindLong(11, info.getVersion());
                // When the server sends no pinyin keywords, they are computed from the name here,
                // and below from the duty, so local search can match them.
                sqLiteStatement.bindString(12, TextUtils.isEmpty(info.getName_keyword_initial()) ? SearchUtils.initialSearchableString(info.getName()) : info.getName_keyword_initial());
                sqLiteStatement.bindString(13, TextUtils.isEmpty(info.getName_keyword_full()) ? SearchUtils.fullSearchableString(info.getName()) : info.getName_keyword_full());
                sqLiteStatement.bindString(16, TextUtils.isEmpty(info.getSupervisorId()) ? "" : info.getSupervisorId());
                sqLiteStatement.bindLong(17, info.getUserType().getValue());
                sqLiteStatement.bindString(18, TextUtils.isEmpty(info.getSupervisorName()) ? "" : info.getSupervisorName());
                sqLiteStatement.bindLong(19, info.getState().getValue());
                sqLiteStatement.bindLong(20, info.isExecutive() ? 1 : 0);
                sqLiteStatement.bindLong(21, info.getExtra1());
                sqLiteStatement.bindLong(22, info.getExtra2());
                sqLiteStatement.bindString(23, info.getExtra3());
                sqLiteStatement.bindString(24, TextUtils.isEmpty(info.getDuty_keyword_initial()) ? SearchUtils.initialSearchableString(info.getDuty()) : info.getDuty_keyword_initial());
                sqLiteStatement.bindString(25, TextUtils.isEmpty(info.getDuty_keyword_full()) ? SearchUtils.fullSearchableString(info.getDuty()) : info.getDuty_keyword_full());
                sqLiteStatement.bindString(26, info.getExtra());
                // With a null staff number, placeholder 27 stays unbound after clearBindings and
                // is stored as NULL.
                String staffNo = info.getStaffNo();
                if (staffNo != null) {
                    sqLiteStatement.bindString(27, staffNo);
                }
                sqLiteStatement.executeInsert();
            }
        }
            // Reached only when every record was written.
            database.setTransactionSuccessful();
        } finally {
            deletePerson.close();
            deleteContact.close();
            deleteSqlLiteStatement.close();
            sqLiteStatement.close();
            database.endTransaction();
        }
    }

    /**
     * Inserts or replaces a single record. Null text fields are left unbound and stored as NULL,
     * and alias pinyin is computed from the alias. Any exception is logged and the transaction
     * rolls back without being rethrown.
     */
    public void saveStaffInfoToDb(StaffInfo info) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "saveStaffInfoToDb db is not init");
            return;
        }
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        database.beginTransaction();
        // This column list orders the duty pinyin before the extra columns, unlike saveDiffStaff,
        // so the placeholder numbers below belong to this statement only.
        SQLiteStatement sqLiteStatement = database.compileStatement("INSERT OR REPLACE INTO t_staff(uid, email, name, mobile, tel, portrait_url, portrait_big_url, depart_id, company_id, duty, version, name_pinyin_initial, name_pinyin_full, alias_pinyin_initial, alias_pinyin_full,supervisor_id,user_type, supervisor_name, state, executive_level,duty_pinyin_initial,duty_pinyin_full, int_p1, int_p2, vchar_p3, staff_no) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?,?)");
        try {
            sqLiteStatement.bindString(1, info.getUserId());
            if (info.getEmail() != null) {
                sqLiteStatement.bindString(2, info.getEmail());
            }
            if (info.getName() != null) {
                sqLiteStatement.bindString(3, info.getName());
            }
            if (info.getMobile() != null) {
                sqLiteStatement.bindString(4, info.getMobile());
            }
            if (info.getTel() != null) {
                sqLiteStatement.bindString(5, info.getTel());
            }
            if (info.getPortraitUrl() != null) {
                sqLiteStatement.bindString(6, info.getPortraitUrl());
            }
            if (info.getPortraitBigUrl() != null) {
                sqLiteStatement.bindString(7, info.getPortraitBigUrl());
            }
            sqLiteStatement.bindString(8, TextUtils.isEmpty(info.getDepartmentId()) ? "0" : info.getDepartmentId());
            if (info.getCompanyId() != null) {
                sqLiteStatement.bindString(9, info.getCompanyId());
            }
            if (info.getDuty() != null) {
                sqLiteStatement.bindString(10, info.getDuty());
            }
            sqLiteStatement.bindLong(11, info.getVersion());
            sqLiteStatement.bindString(12, TextUtils.isEmpty(info.getName_keyword_initial()) ? SearchUtils.initialSearchableString(info.getName()) : info.getName_keyword_initial());
            sqLiteStatement.bindString(13, TextUtils.isEmpty(info.getName_keyword_full()) ? SearchUtils.fullSearchableString(info.getName()) : info.getName_keyword_full());
            sqLiteStatement.bindString(14, SearchUtils.initialSearchableString(info.getAlias()));
            sqLiteStatement.bindString(15, SearchUtils.fullSearchableString(info.getAlias()));
            sqLiteStatement.bindString(16, TextUtils.isEmpty(info.getSupervisorId()) ? "" : info.getSupervisorId());
            sqLiteStatement.bindLong(17, info.getUserType().getValue());
            sqLiteStatement.bindString(18, TextUtils.isEmpty(info.getSupervisorName()) ? "" : info.getSupervisorName());
            sqLiteStatement.bindLong(19, info.getState().getValue());
            sqLiteStatement.bindLong(20, info.isExecutive() ? 1 : 0);
            sqLiteStatement.bindString(21, TextUtils.isEmpty(info.getDuty_keyword_initial()) ? SearchUtils.initialSearchableString(info.getDuty()) : info.getDuty_keyword_initial());
            sqLiteStatement.bindString(22, TextUtils.isEmpty(info.getDuty_keyword_full()) ? SearchUtils.fullSearchableString(info.getDuty()) : info.getDuty_keyword_full());
            sqLiteStatement.bindLong(23, info.getExtra1());
            sqLiteStatement.bindLong(24, info.getExtra2());
            sqLiteStatement.bindString(25, info.getExtra3());
            // Only a non-empty staff number is bound; otherwise the column stays NULL.
            if (!TextUtils.isEmpty(info.getStaffNo())) {
                sqLiteStatement.bindString(26, info.getStaffNo());
            }
            sqLiteStatement.executeInsert();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            RceLog.e(TAG, e.toString());
        } finally {
            sqLiteStatement.close();
            database.endTransaction();
        }


    }

    /**
     * Changes only a row that already exists; getStaffInfoFromDB also finds t_deleted_user rows,
     * and for those the UPDATE matches nothing. Existing alias pinyin is kept when the incoming
     * alias is empty.
     */
    private void updateStaffInfo(StaffInfo info) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "updateStaffInfo db is not init");
            return;
        }
        StaffInfo staffInfo = getStaffInfoFromDB(info.getUserId());
        if (staffInfo == null) {
            return;
        }
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        // Two SQL texts differ only in the alias pinyin assignments, which shifts the last
        // placeholders.
        String sql = TextUtils.isEmpty(info.getAlias()) ? "UPDATE t_staff SET email = ?, name = ?, mobile = ?, tel = ?, portrait_url = ?, portrait_big_url = ?, depart_id = ?, company_id = ?, duty = ?, version = ?, name_pinyin_initial = ?, name_pinyin_full = ?, supervisor_id = ?, user_type = ?, supervisor_name = ?, state = ?, executive_level = ?, int_p1 = ?, int_p2 = ?, vchar_p3 = ?, duty_pinyin_initial = ?, duty_pinyin_full = ?, staff_no = ? where uid = ? "
                : "UPDATE t_staff SET email = ?, name = ?, mobile = ?, tel = ?, portrait_url = ?, portrait_big_url = ?, depart_id = ?, company_id = ?, duty = ?, version = ?, name_pinyin_initial = ?, name_pinyin_full = ?, supervisor_id = ?, user_type = ?, supervisor_name = ?, state = ?, executive_level = ?, int_p1 = ?, int_p2 = ?, vchar_p3 = ?, duty_pinyin_initial = ?, duty_pinyin_full = ?, alias_pinyin_initial = ?, alias_pinyin_full = ?, staff_no = ? where uid = ? ";
        database.beginTransaction();
        SQLiteStatement sqLiteStatement = database.compileStatement(sql);
        try {
        sqLiteStatement.clearBindings();

        sqLiteStatement.bindString(1, info.getEmail());
        sqLiteStatement.bindString(2, info.getName());
        sqLiteStatement.bindString(3, info.getMobile());
        sqLiteStatement.bindString(4, info.getTel());
        sqLiteStatement.bindString(5, info.getPortraitUrl());
        sqLiteStatement.bindString(6, info.getPortraitBigUrl());
        sqLiteStatement.bindString(7, TextUtils.isEmpty(info.getDepartmentId()) ? "0" : info.getDepartmentId());
        sqLiteStatement.bindString(8, info.getCompanyId());
        sqLiteStatement.bindString(9, info.getDuty());
        sqLiteStatement.bindLong(10, info.getVersion());
        sqLiteStatement.bindString(11, TextUtils.isEmpty(info.getName_keyword_initial()) ? SearchUtils.initialSearchableString(info.getName()) : info.getName_keyword_initial());
        sqLiteStatement.bindString(12, TextUtils.isEmpty(info.getName_keyword_full()) ? SearchUtils.fullSearchableString(info.getName()) : info.getName_keyword_full());
        sqLiteStatement.bindString(13, TextUtils.isEmpty(info.getSupervisorId()) ? "" : info.getSupervisorId());
        sqLiteStatement.bindLong(14, info.getUserType().getValue());
        sqLiteStatement.bindString(15, TextUtils.isEmpty(info.getSupervisorName()) ? "" : info.getSupervisorName());
        sqLiteStatement.bindLong(16, info.getState().getValue());
        sqLiteStatement.bindLong(17, info.isExecutive() ? 1 : 0);
        sqLiteStatement.bindLong(18, info.getExtra1());
        sqLiteStatement.bindLong(19, info.getExtra2());
        sqLiteStatement.bindString(20, info.getExtra3());
        sqLiteStatement.bindString(21, TextUtils.isEmpty(info.getDuty_keyword_initial()) ? SearchUtils.initialSearchableString(info.getDuty()) : info.getDuty_keyword_initial());
        sqLiteStatement.bindString(22, TextUtils.isEmpty(info.getDuty_keyword_full()) ? SearchUtils.fullSearchableString(info.getDuty()) : info.getDuty_keyword_full());
        // With an alias, 23 and 24 hold alias pinyin, 25 the staff number and 26 the uid; without
        // one, 23 is the staff number and 24 the uid.
        if (!TextUtils.isEmpty(info.getAlias())) {
            sqLiteStatement.bindString(23, SearchUtils.initialSearchableString(info.getAlias()));
            sqLiteStatement.bindString(24, SearchUtils.fullSearchableString(info.getAlias()));
            sqLiteStatement.bindString(26, info.getUserId());
            if (info.getStaffNo() != null) {
                sqLiteStatement.bindString(25, info.getStaffNo());
            }
        } else {
            sqLiteStatement.bindString(24, info.getUserId());
            if (info.getStaffNo() != null) {
                sqLiteStatement.bindString(23, info.getStaffNo());
            }
        }
            sqLiteStatement.executeUpdateDelete();
        } catch (Exception e) {
            Log.e("updateStaffInfo", "exception", e);
        } finally {
            sqLiteStatement.close();
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    /**
     * Fetches every change since version and saves it, refreshes the IM user cache per record
     * unless version is -1, answers the callback, then stores the response timestamp as the new
     * STAFF version.
     */
    private void diffStaff(final long version, final Callback<List<StaffInfo>> callback) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "diffStaff db is not init");
            return;
        }
        // The long is formatted with %s, e.g. 1700 gives "/staffs/diff/1700".
        String path = String.format(STAFF_DIFF, version);
        RceLog.i(TAG, "Load testing - STAFF_DIFF - initial:" + path);
        taskDispatcher.getHttpClientHelper().get(path, new HttpClientHelper.Callback<InternalStaffList>() {
            @Override
            public void onSuccess(InternalStaffList staffList) {
                RceLog.i(TAG, "Load testing - STAFF_DIFF - response - onSuccess.");
                List<StaffInfo> staffInfoList = staffList.getStaffInfoList();
                if (staffInfoList != null && staffInfoList.size() > 0) {
                    saveDiffStaff(staffInfoList);
                    RceLog.i(TAG, "Load testing - STAFF_DIFF - storage - onFinish.");
                }

                // A version of -1 skips the per-user cache refresh.
                if (version != -1 && staffInfoList != null && staffInfoList.size() > 0) {
                    for (StaffInfo staffInfo : staffInfoList) {
                        UserInfo info = new UserInfo(
                                staffInfo.getUserId(),
                                staffInfo.getName(),
                                Uri.parse(TextUtils.isEmpty(staffInfo.getPortraitUrl()) ? "" : staffInfo.getPortraitUrl()));
                        info.setAlias(staffInfo.getAlias() == null ? "" : staffInfo.getAlias());
                        IMTask.IMKitApi.refreshUserInfoCache(info);
                    }
                }

                if (callback != null) {
                    callback.onSuccess(transferPortraits(staffInfoList));
                }

                // The stored timestamp is the base for the next diff and for the router's
                // comparison with message sent times.
                VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.STAFF, staffList.getTimestamp());

            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RceLog.i(TAG, "Load testing - STAFF_DIFF - response - onFail.");
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });

    }

    /**
     * Inserts or replaces the name and portraits of one deleted user.
     */
    private void saveDeletedStaff(StaffInfo info) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "saveDeletedStaff db is not init");
            return;
        }
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        database.beginTransaction();
        SQLiteStatement sqLiteStatement = database.compileStatement("INSERT OR REPLACE INTO t_deleted_user(uid, name, portrait_url, portrait_big_url) VALUES(?, ?, ?, ?)");
        sqLiteStatement.clearBindings();

        sqLiteStatement.bindString(1, info.getUserId());
        sqLiteStatement.bindString(2, info.getName());
        sqLiteStatement.bindString(3, info.getPortraitUrl());
        sqLiteStatement.bindString(4, info.getPortraitBigUrl());

        sqLiteStatement.executeInsert();
        sqLiteStatement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Posts the delete to the work handler; an empty id is ignored.
     */
    private void deleteStaff(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                deleteStaffById(id);
            }
        });
    }

    /**
     * Five deletes run in one transaction: the staff row, the star contact, group membership, the
     * conversation whose cid is the id, and organization membership.
     */
    private void deleteStaffById(final String id) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "deleteStaff db is not init");
            return;
        }

        if (TextUtils.isEmpty(id)) {
            return;
        }
        String[] sql = {"DELETE FROM t_staff WHERE uid = ?", "DELETE FROM t_fav_contact WHERE contact_id = ?", "DELETE FROM t_group_member WHERE staff_id = ?", "DELETE FROM t_conversation WHERE cid = ?", "DELETE FROM t_organization_member WHERE member_id = ?"};
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        database.beginTransaction();
        SQLiteStatement sqLiteStatement;
        for (int i = 0; i < sql.length; i++) {
            sqLiteStatement = database.compileStatement(sql[i]);
            sqLiteStatement.bindString(1, id);
            sqLiteStatement.executeUpdateDelete();
            sqLiteStatement.close();
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Deletes each record in turn, with one transaction per id.
     */
    private void deleteStaffs(List<StaffInfo> deletedStaffList) {
        if (deletedStaffList == null || deletedStaffList.size() == 0) {
            return;
        }
        for (StaffInfo info : deletedStaffList) {
            deleteStaffById(info.getUserId());
        }
    }

    /**
     * Stores name pinyin so searchRobotFromDBByKeyword and the file-robot searches can match on
     * it.
     */
    private void saveRobotInfoToDB(UserBasicInfo userBasicInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "saveRobotInfoToDB db is not init");
            return;
        }
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        database.beginTransaction();
        SQLiteStatement sqLiteStatement = database.compileStatement("INSERT OR REPLACE INTO t_robot(uid, name, portrait_url, user_type,name_pinyin_initial,name_pinyin_full) VALUES(?, ?, ?, ?, ?, ?)");
        sqLiteStatement.bindString(1, userBasicInfo.getId());
        sqLiteStatement.bindString(2, userBasicInfo.getName());
        sqLiteStatement.bindString(3, userBasicInfo.getPortraitUrl());
        sqLiteStatement.bindLong(4, userBasicInfo.getUserType().getValue());
        sqLiteStatement.bindString(5, SearchUtils.initialSearchableString(userBasicInfo.getName()));
        sqLiteStatement.bindString(6, SearchUtils.fullSearchableString(userBasicInfo.getName()));
        sqLiteStatement.executeInsert();
        sqLiteStatement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Entries with a null id are skipped. Since this is an UPDATE, aliases for staff not in
     * t_staff are dropped.
     */
    private void updateStaffAliasToDB(List<StaffAliasInfo> staffAliasInfoList) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "updateStaffAliasToDB db is not init");
            return;
        }
        if (staffAliasInfoList == null || staffAliasInfoList.size() == 0) {
            return;
        }
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        database.beginTransaction();
        SQLiteStatement sqLiteStatement = database.compileStatement("UPDATE t_staff SET alias = ?, alias_pinyin_initial = ?, alias_pinyin_full = ?  where uid = ? ");
        for (StaffAliasInfo aliasInfo : staffAliasInfoList) {
            if (aliasInfo.getId() == null) {
                continue;
            }
            sqLiteStatement.clearBindings();
            sqLiteStatement.bindString(1, aliasInfo.getAlias());
            sqLiteStatement.bindString(2, SearchUtils.initialSearchableString(aliasInfo.getAlias()));
            sqLiteStatement.bindString(3, SearchUtils.fullSearchableString(aliasInfo.getAlias()));
            sqLiteStatement.bindString(4, aliasInfo.getId());
            sqLiteStatement.executeUpdateDelete();
        }
        sqLiteStatement.close();
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Pushes each aliased staff into the IM user cache with the alias and a generated default
     * portrait rather than the stored portrait URL.
     */
    private void updateStaffAliasToChatsList(List<StaffAliasInfo> staffAliasInfoList) {
        if (staffAliasInfoList == null || staffAliasInfoList.size() == 0) {
            return;
        }
        for (StaffAliasInfo aliasInfo : staffAliasInfoList) {
            UserTask.getInstance().getStaffInfo(aliasInfo.getId(), new SimpleResultCallback<StaffInfo>() {
                @Override
                public void onSuccessOnUiThread(StaffInfo staffInfo) {
                    Uri defaultPortraitUrl = Uri.parse(DefaultPortraitGenerate.generateDefaultAvatar(staffInfo));
                    UserInfo info = new UserInfo(staffInfo.getUserId(),
                            staffInfo.getName(), Uri.parse(transferPortraitBase(defaultPortraitUrl.toString())));
                    info.setAlias(staffInfo.getAlias() == null ? "" : staffInfo.getAlias());
                    IMTask.IMKitApi.refreshUserInfoCache(info);
                }
            });
        }
    }

    /**
     * Runs on the work handler; records matching by mobile or tel are returned.
     */
    public void getStaffInfoListByPhoneNumber(final List<String> phoneNumberList, final SimpleResultCallback<List<StaffInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<StaffInfo> staffInfoList = getStaffInfoListByPhoneNumber(phoneNumberList);
                if (callback != null) {
                    callback.onSuccess(transferPortraits(staffInfoList));
                }
            }
        });
    }

    /**
     * The callback is invoked only when at least one row matches, and then with the first.
     */
    public void getStaffInfoByPhoneNumber(final String phoneNumber, final SimpleResultCallback<StaffInfo> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<String> list = new ArrayList<>();
                list.add(phoneNumber);
                List<StaffInfo> staffInfoList = getStaffInfoListByPhoneNumber(list);
                if (staffInfoList != null && staffInfoList.size() > 0) {
                    if (callback != null) {
                        callback.onSuccess(transferPortrait(staffInfoList.get(0)));
                    }
                }
            }
        });
    }

    /**
     * Synchronous; builds the IN lists by inlining each number in quotes, so a record matches when
     * its mobile or tel equals any given number.
     */
    private List<StaffInfo> getStaffInfoListByPhoneNumber(List<String> phoneNumberList) {
        List<StaffInfo> staffInfoList = new ArrayList<>();
        if (phoneNumberList == null || phoneNumberList.isEmpty()) {
            return transferPortraits(staffInfoList);
        }

        String sql = "SELECT t_staff.uid,\n" +
                "       t_staff.email,\n" +
                "       t_staff.name,\n" +
                "       t_staff.mobile,\n" +
                "       t_staff.tel,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_staff.portrait_big_url,\n" +
                "       t_staff.depart_id,\n" +
                "       t_staff.duty,\n" +
                "       t_staff.version,\n" +
                "       t_staff.user_type,\n" +
                "       t_depart.depart_path,\n" +
                "       t_depart.manager_id, \n" +
                "       t_depart.name AS depart_name,\n" +
                "       t_staff.alias,\n" +
                "       t_staff.supervisor_id,\n" +
                "       t_staff.supervisor_name,\n" +
                "       t_staff.executive_level\n" +
                "FROM t_staff\n" +
                "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                "LEFT JOIN t_fav_contact ON t_staff.uid = t_fav_contact.contact_id \n" +
                "WHERE t_staff.mobile IN ";

        String sub = "(";
        for (int i = 0; i < phoneNumberList.size(); i++) {
            if (i > 0) {
                sub += ",";
            }
            // Single quotes are doubled to keep the literal intact, e.g. O'Neil becomes 'O''Neil'.
            sub += "'" + String.valueOf(phoneNumberList.get(i)).replace("'", "''") + "'";
        }
        sub += ")";
        sql += sub;

        sql += " OR t_staff.tel IN ";

        sub = "(";
        for (int i = 0; i < phoneNumberList.size(); i++) {
            if (i > 0) {
                sub += ",";
            }
            sub += "'" + String.valueOf(phoneNumberList.get(i)).replace("'", "''") + "'";
        }
        sub += ")";
        sql += sub;

        sql += " ORDER BY CASE t_staff.uid \n";
        for (int i = 0; i < phoneNumberList.size(); i++) {
            String user_id = String.valueOf(phoneNumberList.get(i)).replace("'", "''");
            sql += "WHEN '" + user_id + "' THEN " + (i + 1) + "\n";
        }
        sql += "END";

        // No bound arguments, since every value is already inlined in the SQL.
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            StaffInfo staffInfo = new StaffInfo();
            staffInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            staffInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            staffInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            staffInfo.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            staffInfo.setTel(cursor.getString(cursor.getColumnIndex("tel")));
            staffInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            staffInfo.setPortraitBigUrl(cursor.getString(cursor.getColumnIndex("portrait_big_url")));
            staffInfo.setDepartmentId(cursor.getString(cursor.getColumnIndex("depart_id")));
            staffInfo.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
            staffInfo.setDepartmentName(cursor.getString(cursor.getColumnIndex("depart_name")));
            staffInfo.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
            staffInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            staffInfo.setUserType(UserType.valueOf(cursor.getInt(cursor.getColumnIndex("user_type"))));
            staffInfo.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
            staffInfo.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
            staffInfo.setSupervisorId(cursor.getString(cursor.getColumnIndex("supervisor_id")));
            staffInfo.setSupervisorName(cursor.getString(cursor.getColumnIndex("supervisor_name")));
            staffInfo.setExecutive(cursor.getInt(cursor.getColumnIndex("executive_level")) == 1);
            staffInfoList.add(staffInfo);
        }
        cursor.close();

        return transferPortraits(staffInfoList);
    }

    /**
     * An empty value fails at once with ARGUMENT_ERROR; here the callback is not null-checked.
     */
    public void searchStaffInfoByExtra3(final String extra3, final SimpleResultCallback<List<StaffInfo>> callback) {
        if (TextUtils.isEmpty(extra3)) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<StaffInfo> staffInfos = getContactsByExtra3FromDB(extra3);
                if (callback != null) {
                    callback.onSuccess(transferPortraits(staffInfos));
                }
            }
        });
    }

    /**
     * Exact match on the vchar_p3 column, with the value passed through DbHelper.sqliteEscape
     * before it is inlined.
     */
    private List<StaffInfo> getContactsByExtra3FromDB(final String extra3) {
        List<StaffInfo> staffInfos = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getContactsByExtra3FromDB db is not init");
            return staffInfos;
        }

        if (TextUtils.isEmpty(extra3)) {
            return staffInfos;
        }

        String sql = "SELECT t_staff.uid,\n" +
                "       t_staff.email,\n" +
                "       t_staff.name,\n" +
                "       t_staff.mobile,\n" +
                "       t_staff.tel,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_staff.portrait_big_url,\n" +
                "       t_staff.depart_id,\n" +
                "       t_staff.company_id,\n" +
                "       t_staff.duty,\n" +
                "       t_staff.version,\n" +
                "       t_staff.user_type,\n" +
                "       t_depart.depart_path,\n" +
                "       t_depart.manager_id, \n" +
                "       t_depart.name AS depart_name,\n" +
                "       t_staff.alias,\n" +
                "       t_staff.supervisor_id,\n" +
                "       t_staff.supervisor_name,\n" +
                "       t_staff.int_p1,\n" +
                "       t_staff.int_p2,\n" +
                "       t_staff.vchar_p3,\n" +
                "       t_staff.executive_level,\n" +
                "       t_staff.extra\n" +
                "FROM t_staff\n" +
                "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                "LEFT JOIN t_fav_contact ON t_staff.uid = t_fav_contact.contact_id \n" +
                "WHERE t_staff.vchar_p3 = '" + DbHelper.sqliteEscape(extra3) + '\'';
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            StaffInfo staffInfo = new StaffInfo();
            staffInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            staffInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            staffInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            staffInfo.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            staffInfo.setTel(cursor.getString(cursor.getColumnIndex("tel")));
            staffInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            staffInfo.setPortraitBigUrl(cursor.getString(cursor.getColumnIndex("portrait_big_url")));
            staffInfo.setDepartmentId(cursor.getString(cursor.getColumnIndex("depart_id")));
            staffInfo.setCompanyId(cursor.getString(cursor.getColumnIndex("company_id")));
            staffInfo.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
            staffInfo.setDepartmentName(cursor.getString(cursor.getColumnIndex("depart_name")));
            staffInfo.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
            staffInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            staffInfo.setUserType(UserType.valueOf(cursor.getInt(cursor.getColumnIndex("user_type"))));
            staffInfo.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
            staffInfo.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
            staffInfo.setSupervisorId(cursor.getString(cursor.getColumnIndex("supervisor_id")));
            staffInfo.setSupervisorName(cursor.getString(cursor.getColumnIndex("supervisor_name")));
            staffInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            staffInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            staffInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
            staffInfo.setExecutive(cursor.getInt(cursor.getColumnIndex("executive_level")) == 1);
            staffInfo.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
            staffInfos.add(staffInfo);
        }
        cursor.close();

        return transferPortraits(staffInfos);
    }

    /**
     * An empty keyword fails at once; with a null callback nothing is queried.
     */
    public void searchPosition(final String keyword, final int pageSize, final int pageOffset,
                               final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        if (TextUtils.isEmpty(keyword) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<SearchStaffInfo> list = searchPositionFromDb(keyword, pageSize, pageOffset);
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * GROUP BY duty gives one row per distinct duty with its staff count in column 5; the other
     * columns come from one row of that group. The '?' marks are text, replaced below, not bound
     * parameters.
     */
    private List<SearchStaffInfo> searchPositionFromDb(String keyword, int pageSize, int pageOffset) {
        List<SearchStaffInfo> staffInfos = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "searchPositionFromDb db is not init");
            return staffInfos;
        }
        if (TextUtils.isEmpty(keyword)) {
            return staffInfos;
        }
        // A key that escapes to empty yields no results.
        String escapedKey = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(escapedKey)) {
            return staffInfos;
        }


        String sql = "SELECT t_staff.uid, " +
                "t_staff.name, " +
                "t_staff.alias, " +
                "t_staff.portrait_url, " +
                "t_staff.duty, " +
                "count(t_staff.uid)," +
                " t_staff.executive_level," +
                " REPLACE(t_staff.duty_pinyin_full,'|','') as full," +
                " t_staff.mobile FROM t_staff " +
                "WHERE (t_staff.duty LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.duty_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.duty_pinyin_full LIKE '%$?%' ESCAPE '/') " +
                "GROUP BY t_staff.duty " +
                "ORDER BY full ASC, t_staff.uid ASC Limit " + pageSize + " Offset " + pageOffset;
        // Every '?' in the template becomes the escaped key in one pass, so the template must
        // contain no other question marks.
        sql = sql.replace("?", escapedKey);

        SearchStaffInfo staffInfo;
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, null);

        while (cursor.moveToNext()) {
            staffInfo = new SearchStaffInfo();
            staffInfo.setId(cursor.getString(0));
            staffInfo.setName(cursor.getString(1));
            staffInfo.setAlias(cursor.getString(2));
            staffInfo.setPortraitUrl(cursor.getString(3));
            String position = cursor.getString(4);
            staffInfo.setPosition(position);
            staffInfo.setCount(cursor.getInt(5));
            staffInfo.setExecutive(cursor.getInt(6) == 1);
            staffInfo.setPhoneNumber(cursor.getString(8));

            // Name and alias ranges are zeroed because only the duty is matched here.
            staffInfo.setNameMatchStart(0);
            staffInfo.setNameMatchEnd(0);
            staffInfo.setAliasMatchStart(0);
            staffInfo.setAliasMatchEnd(0);

            if (position != null) {
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(position, keyword);
                if (range != null) {
                    staffInfo.setPositionMatchStart(range.getStart());
                    // The stored end is the range end plus one; a range 7..9 is stored as 7 and
                    // 10.
                    staffInfo.setPositionMatchEnd(range.getEnd() + 1);
                }
            }

            staffInfos.add(staffInfo);
        }
        cursor.close();
        return staffInfos;
    }

    /**
     * Counts the groups the same WHERE and GROUP BY produce, i.e. the number of distinct matching
     * duties.
     */
    private int searchTotalPositionFromDb(String keyword) {
        List<SearchPositionInfo> positionInfos = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "searchTotalPositionFromDb db is not init");
            return 0;
        }
        if (TextUtils.isEmpty(keyword)) {
            return 0;
        }

        String escapedKey = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(escapedKey)) {
            return 0;
        }

        String sql = "SELECT count(*) From " +
                "(SELECT * " +
                " FROM t_staff " +
                "WHERE (t_staff.duty LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.duty_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.duty_pinyin_full LIKE '%$?%' ESCAPE '/') " +
                "GROUP BY t_staff.duty )";
        sql = sql.replace("?", escapedKey);

        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, null);
        // A count(*) query returns exactly one row, so the first row holds the total.
        cursor.moveToPosition(0);
        int count = (int) cursor.getLong(0);
        cursor.close();
        return count;
    }

    /**
     * Count twin of the row search: same WHERE, scope and visibility clauses, with no ordering or
     * paging.
     */
    private int searchAllStaffFromDb(String keyword, String departmentId, String groupId, List<String> staffIdList, SearchFilter filter) {
        List<SearchStaffInfo> staffInfos = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "searchStaffFromDb db is not init");
            return 0;
        }
        if (TextUtils.isEmpty(keyword)) {
            return 0;
        }

        String escapedKey = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(escapedKey)) {
            return 0;
        }
        SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();

        String sql = "";
        if (TextUtils.isEmpty(groupId)) {
            sql = "SELECT count(*) FROM t_staff " +
                    "LEFT JOIN t_depart ON depart_id = t_depart.uid " +
                    "WHERE ( t_staff.name LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' " +
                    "OR t_staff.alias LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/' " +
                    "OR t_staff.staff_no = '?'";
        } else {
            sql = "SELECT  count(*) FROM t_staff " +
                    "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid " +
                    "LEFT JOIN t_group_member ON t_staff.uid = t_group_member.staff_id " +
                    "WHERE ( t_staff.name LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/'" +
                    " OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/'" +
                    " OR t_staff.alias LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/' " +
                    "OR t_group_member.galias LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.staff_no = '?'";
        }

        // Phone columns are searched only for keys of 4 or more characters; "138" skips them and
        // "1380" adds them.
        if (!(escapedKey.length() < 4)) {
            sql += " OR t_staff.mobile LIKE '%?%' ESCAPE '/' OR t_staff.tel LIKE '%?%' ESCAPE '/'";
        }

        // The email pattern has no %, so only an address equal to the key matches; this also
        // closes the OR group.
        sql += " OR t_staff.email LIKE '?' ESCAPE '/') ";

        if (!TextUtils.isEmpty(departmentId)) {
            // Scopes to departments whose depart_path contains the department id.
            sql += "AND t_staff.depart_id IN (SELECT uid FROM t_depart WHERE depart_path like '%" + departmentId.replace("'", "''") + "%' )";
        }

        if (!TextUtils.isEmpty(groupId)) {
            sql += "AND t_group_member.group_id = '" + groupId.replace("'", "''") + "'";
        }
        if (staffIdList != null && staffIdList.size() > 0) {
            StringBuilder builder = new StringBuilder(" AND t_staff.uid IN (");
            for (int i = 0; i < staffIdList.size(); i++) {
                String id = String.valueOf(staffIdList.get(i)).replace("'", "''");
                if (i != staffIdList.size() - 1) {
                    builder.append("'").append(id).append("', ");
                } else {
                    builder.append("'").append(id).append("' ");
                }
            }
            builder.append(" )");
            sql += builder.toString();
        }

        // With no scope, non-visitors see user_type 0 plus user_type 1 only when listed in
        // t_friends, and visitors see only friends; without a cached own record no restriction is
        // added.
        if (TextUtils.isEmpty(departmentId) && TextUtils.isEmpty(groupId) && (staffIdList == null || staffIdList.size() == 0)) {
            StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
            if (myStaffInfo != null) {
                if (!UserType.VISITOR.equals(myStaffInfo.getUserType())) {
                    sql += "AND (t_staff.user_type = 0 OR (t_staff.user_type = 1  AND t_staff.uid IN (SELECT uid FROM t_friends)))";
                } else {
                    sql += "AND t_staff.uid IN (SELECT uid FROM t_friends)";
                }
            }
        }

        sql = sql.replace("?", escapedKey);
        Cursor cursor = database.rawQuery(sql, null);
        cursor.moveToPosition(0);
        int count = (int) cursor.getLong(0);
        cursor.close();
        return count;
    }

    /**
     * An empty keyword fails at once only when there is a callback; with a null callback nothing
     * is queried.
     */
    private void searchStaffFromDb(final String keyword, final String departmentId, final String groupId, final List<String> staffIdList,
                                   final SimpleResultCallback<List<SearchStaffInfo>> callback, final SearchFilter filter,
                                   final int pageSize, final int pageOffset) {
        if (TextUtils.isEmpty(keyword) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<SearchStaffInfo> list = searchStaffFromDb(keyword, departmentId, groupId, staffIdList, filter, pageSize, pageOffset);
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * Paging is disabled with -1 for both size and offset.
     */
    private List<SearchStaffInfo> searchStaffFromDb(String keyword, String departmentId, List<String> staffIdList) {
        return searchStaffFromDb(keyword, departmentId, null, staffIdList, null, -1, -1);
    }

    /**
     * Results sort by name pinyin with '|' removed, then uid; a pageSize of -1 adds no LIMIT.
     */
    private List<SearchStaffInfo> searchStaffFromDb(String keyword, String departmentId, String groupId, List<String> staffIdList, SearchFilter filter, int pageSize, int pageOffset) {
        List<SearchStaffInfo> staffInfos = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "searchStaffFromDb db is not init");
            return staffInfos;
        }
        if (TextUtils.isEmpty(keyword)) {
            return staffInfos;
        }

        String escapedKey = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(escapedKey)) {
            return staffInfos;
        }
        SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();

        String sql = "";
        if (TextUtils.isEmpty(groupId)) {
            sql = "SELECT t_staff.uid, " +
                    "t_staff.name, " +
                    "t_staff.alias, " +
                    "t_depart.name, " +
                    "t_staff.portrait_url , " +
                    "t_staff.executive_level, " +
                    "REPLACE(t_staff.name_pinyin_full,'|','') as full, " +
                    "t_staff.mobile, " +
                    "t_staff.email " +
                    "FROM t_staff " +
                    "LEFT JOIN t_depart ON depart_id = t_depart.uid " +
                    "WHERE ( t_staff.name LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' " +
                    "OR t_staff.alias LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/' " +
                    "OR t_staff.staff_no = '?'";
        } else {
            // The group variant also selects galias and matches it, so a member's group nickname
            // can hit.
            sql = "SELECT t_staff.uid, " +
                    "t_staff.name, " +
                    "t_staff.alias, " +
                    "t_depart.name, " +
                    "t_staff.portrait_url , " +
                    "t_staff.executive_level, " +
                    "REPLACE(t_staff.name_pinyin_full,'|','') as full, " +
                    "t_group_member.galias, " +
                    "t_staff.mobile, " +
                    "t_staff.email " +
                    "FROM t_staff " +
                    "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid " +
                    "LEFT JOIN t_group_member ON t_staff.uid = t_group_member.staff_id " +
                    "WHERE ( t_staff.name LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/'" +
                    " OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/'" +
                    " OR t_staff.alias LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/' " +
                    "OR t_group_member.galias LIKE '%?%' ESCAPE '/' " +
                    "OR t_staff.staff_no = '?'";
        }

        if (!(escapedKey.length() < 4)) {
            sql += " OR t_staff.mobile LIKE '%?%' ESCAPE '/' OR t_staff.tel LIKE '%?%' ESCAPE '/'";
        }

        sql += " OR t_staff.email LIKE '?' ESCAPE '/') ";

        if (!TextUtils.isEmpty(departmentId)) {
            sql += "AND t_staff.depart_id IN (SELECT uid FROM t_depart WHERE depart_path like '%" + departmentId.replace("'", "''") + "%' )";
        }

        if (!TextUtils.isEmpty(groupId)) {
            sql += "AND t_group_member.group_id = '" + groupId.replace("'", "''") + "'";
        }
        if (staffIdList != null && staffIdList.size() > 0) {
            StringBuilder builder = new StringBuilder(" AND t_staff.uid IN (");
            for (int i = 0; i < staffIdList.size(); i++) {
                String id = String.valueOf(staffIdList.get(i)).replace("'", "''");
                if (i != staffIdList.size() - 1) {
                    builder.append("'").append(id).append("', ");
                } else {
                    builder.append("'").append(id).append("' ");
                }
            }
            builder.append(" )");
            sql += builder.toString();
        }

        if (TextUtils.isEmpty(departmentId) && TextUtils.isEmpty(groupId) && (staffIdList == null || staffIdList.size() == 0)) {
            StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
            if (myStaffInfo != null) {
                if (!UserType.VISITOR.equals(myStaffInfo.getUserType())) {
                    sql += "AND (t_staff.user_type = 0 OR (t_staff.user_type = 1  AND t_staff.uid IN (SELECT uid FROM t_friends)))";
                } else {
                    sql += "AND t_staff.uid IN (SELECT uid FROM t_friends)";
                }
            }
        }

        // ORDER BY must precede the LIMIT added next.
        sql += " ORDER BY full asc, t_staff.uid asc";
        if (pageSize != -1) {
            sql += " Limit " + pageSize + " Offset " + pageOffset;
        }
        sql = sql.replace("?", escapedKey);
        Cursor cursor = database.rawQuery(sql, null);

        SearchStaffInfo staffInfo;
        while (cursor.moveToNext()) {
            staffInfo = new SearchStaffInfo();
            staffInfo.setId(cursor.getString(0));

            String name = cursor.getString(1);
            staffInfo.setName(name);
            if (name != null) {
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, keyword);
                if (range != null) {
                    staffInfo.setNameMatchStart(range.getStart());
                    staffInfo.setNameMatchEnd(range.getEnd() + 1);
                }
            }

            String alias = cursor.getString(2);
            String galias = null;
            // galias exists only in the group variant; getColumnIndex returns -1 otherwise.
            if (cursor.getColumnIndex("galias") != -1) {
                galias = cursor.getString(cursor.getColumnIndex("galias"));
            }

            // The staff alias wins; the group alias is used only when the staff alias is empty.
            if (!TextUtils.isEmpty(alias)) {
                staffInfo.setAlias(alias);

                SearchUtils.Range range = SearchUtils.rangeOfKeyword(alias, keyword);
                if (range != null) {
                    staffInfo.setAliasMatchStart(range.getStart());
                    staffInfo.setAliasMatchEnd(range.getEnd() + 1);
                }
            } else if (!TextUtils.isEmpty(galias)) {
                staffInfo.setAlias(galias);
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(galias, keyword);
                if (range != null) {
                    staffInfo.setAliasMatchStart(range.getStart());
                    staffInfo.setAliasMatchEnd(range.getEnd() + 1);
                }
            }
            // A start still at -1 after matching is changed to -2.
            if (staffInfo.getNameMatchStart() == -1) {
                staffInfo.setNameMatchStart(-2);
            }
            if (staffInfo.getAliasMatchStart() == -1) {
                staffInfo.setAliasMatchStart(-2);
            }
            staffInfo.setDepartName(cursor.getString(3));
            staffInfo.setPortraitUrl(cursor.getString(4));
            staffInfo.setExecutive(cursor.getInt(5) == 1);

            if (filter == null || (filter != null && filter.filter(staffInfo))) {

                staffInfos.add(staffInfo);
            }
        }
        cursor.close();

        return staffInfos;
    }

    /**
     * Adds up the rows of the union built by getAllStaffCountSearchSql, giving staff matches plus
     * matches for the one robot.
     */
    private int searchStaffAndFileCount(String keyword, String fileRobotId) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "searchStaffAndFileRobotFromDb db is not init");
            return 0;
        }

        if (TextUtils.isEmpty(keyword)) {
            return 0;
        }

        String escapedKey = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(escapedKey)) {
            return 0;
        }
        SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();

        String sql = getAllStaffCountSearchSql(escapedKey, fileRobotId);

        sql = sql.replace("?", escapedKey);
        Cursor cursor = database.rawQuery(sql, null);

        int total = 0;
        while (cursor.moveToNext()) {
            total += (int) cursor.getLong(0);
        }
        cursor.close();
        return total;
    }

    /**
     * A null fileRobotId becomes the text "null" through String.valueOf, which matches no robot
     * uid unless one is literally named so.
     */
    @NonNull
    private String getAllStaffCountSearchSql(String keyword, String fileRobotId) {
        String allStaffSearchSql = "SELECT count(*) FROM t_staff " +
                "LEFT JOIN t_depart ON depart_id = t_depart.uid " +
                "WHERE (t_staff.name LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' " +
                "OR t_staff.alias LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/' " +
                "OR t_staff.staff_no = '?'";
        if (!(keyword.length() < 4)) {
            allStaffSearchSql += " OR t_staff.mobile LIKE '%?%' ESCAPE '/' OR t_staff.tel LIKE '%?%' ESCAPE '/'";
        }
        allStaffSearchSql += " OR t_staff.email LIKE '?' ESCAPE '/') ";

        StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
        if (myStaffInfo != null) {
            if (!UserType.VISITOR.equals(myStaffInfo.getUserType())) {
                allStaffSearchSql += "AND (t_staff.user_type = 0 OR (t_staff.user_type = 1  AND t_staff.uid IN (SELECT uid FROM t_friends)))";
            } else {
                allStaffSearchSql += "AND t_staff.uid IN (SELECT uid FROM t_friends)";
            }
        }
        // The robot pinyin pattern has no '$', unlike the staff patterns.
        String fileRobotSql = "SELECT count(*) FROM t_robot WHERE  (name LIKE '%?%' ESCAPE '/' OR name_pinyin_initial LIKE '%?%' ESCAPE '/' OR name_pinyin_full LIKE '%?%' ESCAPE '/') AND uid = '" + String.valueOf(fileRobotId).replace("'", "''") + "'";
        String sql = allStaffSearchSql + " union " + fileRobotSql;
        return sql;
    }

    /**
     * Synchronous; every exit calls the callback, possibly with an empty list. The match range is
     * computed against the escaped key.
     */
    private void searchRobotFromDBByKeyword(final String keyword, final Callback<List<UserBasicInfo>> callback) {
        List<UserBasicInfo> userBasicInfoList = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "searchRobotFromDB db is not init");
            if (callback != null) {
                callback.onSuccess(userBasicInfoList);
            }
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            if (callback != null) {
                callback.onSuccess(userBasicInfoList);
            }
            return;
        }

        String escapedKey = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(escapedKey)) {
            if (callback != null) {
                callback.onSuccess(userBasicInfoList);
            }
            return;
        }

        String sql = "select uid, name, portrait_url, user_type from t_robot where " +
                " name like '%?%' ESCAPE '/' or name_pinyin_initial like '%?%' ESCAPE '/' or name_pinyin_full like '%?%' ESCAPE '/' ";
        sql = sql.replace("?", escapedKey);

        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            UserBasicInfo basicInfo = new UserBasicInfo();
            basicInfo.setId(cursor.getString(0));
            String name = cursor.getString(1);
            basicInfo.setName(name);
            basicInfo.setPortraitUrl(cursor.getString(2));
            basicInfo.setUserType(UserType.valueOf(cursor.getInt(3)));
            SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, escapedKey);
            if (range != null) {
                basicInfo.setMatchStart(range.getStart());
                basicInfo.setMatchEnd(range.getEnd() + 1);
            }
            userBasicInfoList.add(basicInfo);
        }
        cursor.close();

        if (callback != null) {
            callback.onSuccess(userBasicInfoList);
        }
    }

    /**
     * Posts to the work handler; the callback is not null-checked.
     */
    public void searchStaffAndFileRobotFromDb(String keyword, String fileRobotId,
                                              int pageSize, int pageOffset, SimpleResultCallback<List<SearchStaffInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<SearchStaffInfo> staffInfoList = searchStaffAndFileRobotFromDb(keyword, fileRobotId, pageSize, pageOffset);
                callback.onSuccess(staffInfoList);
            }
        });
    }

    /**
     * Robot rows carry NULL alias, executive and department columns; getInt on NULL reads 0, so a
     * robot is never executive. Rows with an empty id are dropped.
     */
    private List<SearchStaffInfo> searchStaffAndFileRobotFromDb(String keyword, String fileRobotId, int pageSize, int pageOffset) {
        List<SearchStaffInfo> staffInfos = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            return staffInfos;
        }
        if (TextUtils.isEmpty(keyword)) {
            return staffInfos;
        }

        String escapedKey = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(escapedKey)) {
            return staffInfos;
        }
        SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();
        String sql = getStaffSearchSql(escapedKey, fileRobotId);
        // LIMIT and OFFSET follow the ORDER BY that getStaffSearchSql ends with.
        sql += " Limit " + pageSize + " Offset " + pageOffset;
        sql = sql.replace("?", escapedKey);
        Cursor cursor = database.rawQuery(sql, null);

        SearchStaffInfo staffInfo;
        while (cursor.moveToNext()) {
            staffInfo = new SearchStaffInfo();
            staffInfo.setId(cursor.getString(0));

            String name = cursor.getString(1);
            staffInfo.setName(name);
            if (name != null) {
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, keyword);
                if (range != null) {
                    staffInfo.setNameMatchStart(range.getStart());
                    staffInfo.setNameMatchEnd(range.getEnd() + 1);
                }
            }
            staffInfo.setPortraitUrl(cursor.getString(2));

            String alias = cursor.getString(3);
            if (!TextUtils.isEmpty(alias)) {
                staffInfo.setAlias(alias);
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(alias, keyword);
                if (range != null) {
                    staffInfo.setAliasMatchStart(range.getStart());
                    staffInfo.setAliasMatchEnd(range.getEnd() + 1);
                }
            }

            if (staffInfo.getNameMatchStart() == -1) {
                staffInfo.setNameMatchStart(-2);
            }
            if (staffInfo.getAliasMatchStart() == -1) {
                staffInfo.setAliasMatchStart(-2);
            }

            staffInfo.setExecutive(cursor.getInt(4) == 1);
            staffInfo.setDepartName(cursor.getString(5));

            if (!TextUtils.isEmpty(staffInfo.getId()))
                staffInfos.add(staffInfo);
        }
        cursor.close();

        return staffInfos;
    }

    /**
     * Both halves of the union select seven columns in the same order, and the final ORDER BY full
     * sorts the combined rows.
     */
    @NonNull
    private String getStaffSearchSql(String keyword, String fileRobotId) {
        String allStaffSearchSql = "SELECT t_staff.uid, t_staff.name, t_staff.portrait_url, t_staff.alias, t_staff.executive_level, t_depart.name," +
                "REPLACE(t_staff.name_pinyin_full,'|','') as full FROM t_staff " +
                "LEFT JOIN t_depart ON depart_id = t_depart.uid " +
                "WHERE (t_staff.name LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.name_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.name_pinyin_full LIKE '%$?%' ESCAPE '/' " +
                "OR t_staff.alias LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.alias_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.alias_pinyin_full LIKE '%$?%' ESCAPE '/' " +
                "OR t_staff.staff_no = '?'";
        if (!(keyword.length() < 4)) {
            allStaffSearchSql += " OR t_staff.mobile LIKE '%?%' ESCAPE '/' OR t_staff.tel LIKE '%?%' ESCAPE '/'";
        }
        allStaffSearchSql += " OR t_staff.email LIKE '?' ESCAPE '/') ";
        StaffInfo myStaffInfo = CacheTask.getInstance().getMyStaffInfo();
        if (myStaffInfo != null) {
            if (!UserType.VISITOR.equals(myStaffInfo.getUserType())) {
                allStaffSearchSql += "AND (t_staff.user_type = 0 OR (t_staff.user_type = 1  AND t_staff.uid IN (SELECT uid FROM t_friends)))";
            } else {
                allStaffSearchSql += "AND t_staff.uid IN (SELECT uid FROM t_friends)";
            }
        }

        String fileRobotSql = "SELECT uid, name, portrait_url, null, null, null,REPLACE(name_pinyin_full,'|','') as full FROM t_robot WHERE  (name LIKE '%?%' ESCAPE '/' OR name_pinyin_initial LIKE '%?%' ESCAPE '/' OR name_pinyin_full LIKE '%?%' ESCAPE '/') AND uid = '" + String.valueOf(fileRobotId).replace("'", "''") + "'";
        String sql = allStaffSearchSql + " union " + fileRobotSql;
        sql += " ORDER BY full asc";
        return sql;
    }

    /**
     * Called on the main thread it moves to a worker thread; otherwise it runs on the caller's
     * thread, and the callback fires on that thread.
     */
    public void searchRobotFromDB(final String keyword, final SimpleResultCallback<List<UserBasicInfo>> callback) {
        long pageTread = Thread.currentThread().getId();
        long mainThreadId = Looper.getMainLooper().getThread().getId();
        //判断当前执行线程是否是主线程
        if (pageTread == mainThreadId) {
            ThreadManager.getInstance().runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    searchRobotFromDBByKeyword(keyword, callback);
                }
            });
        } else {
            searchRobotFromDBByKeyword(keyword, callback);
        }
    }

    /**
     * Synchronous; the ORDER BY CASE returns rows in idList order, e.g. [b, a] maps b to 1 and a
     * to 2. Ids with no row are simply missing, and a duplicated id sorts by its first position.
     */
    public List<StaffInfo> getStaffInfoList(List<String> idList) {
        List<StaffInfo> staffInfos = new ArrayList<>();
        if (taskDispatcher == null || taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getStaffInfoList db is not init");
            return staffInfos;
        }

        if (idList == null || idList.isEmpty()) {
            return staffInfos;
        }

        String sql = "SELECT t_staff.uid,\n" +
                "       t_staff.email,\n" +
                "       t_staff.name,\n" +
                "       t_staff.mobile,\n" +
                "       t_staff.tel,\n" +
                "       t_staff.portrait_url,\n" +
                "       t_staff.portrait_big_url,\n" +
                "       t_staff.depart_id,\n" +
                "       t_staff.company_id,\n" +
                "       t_staff.duty,\n" +
                "       t_staff.version,\n" +
                "       t_staff.user_type,\n" +
                "       t_depart.depart_path,\n" +
                "       t_depart.manager_id, \n" +
                "       t_depart.name AS depart_name,\n" +
                "       t_staff.alias,\n" +
                "       t_staff.supervisor_id,\n" +
                "       t_staff.supervisor_name,\n" +
                "       t_staff.int_p1,\n" +
                "       t_staff.int_p2,\n" +
                "       t_staff.vchar_p3,\n" +
                "       t_staff.executive_level,\n" +
                "       t_staff.extra,\n" +
                "       t_staff.staff_no\n" +
                "FROM t_staff\n" +
                "LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid\n" +
                "LEFT JOIN t_fav_contact ON t_staff.uid = t_fav_contact.contact_id \n" +
                "WHERE t_staff.uid IN ";

        String sub = "(";
        for (int i = 0; i < idList.size(); i++) {
            if (i > 0) {
                sub += ",";
            }
            sub += "'" + String.valueOf(idList.get(i)).replace("'", "''") + "'";
        }
        sub += ")";
        sql += sub;

        sql += " ORDER BY CASE t_staff.uid \n";
        for (int i = 0; i < idList.size(); i++) {
            String user_id = String.valueOf(idList.get(i)).replace("'", "''");
            sql += "WHEN '" + user_id + "' THEN " + (i + 1) + "\n";
        }
        sql += "END";

        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            StaffInfo staffInfo = new StaffInfo();
            staffInfo.setId(cursor.getString(cursor.getColumnIndex("uid")));
            staffInfo.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            staffInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
            staffInfo.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
            staffInfo.setTel(cursor.getString(cursor.getColumnIndex("tel")));
            staffInfo.setPortraitUrl(cursor.getString(cursor.getColumnIndex("portrait_url")));
            staffInfo.setPortraitBigUrl(cursor.getString(cursor.getColumnIndex("portrait_big_url")));
            staffInfo.setDepartmentId(cursor.getString(cursor.getColumnIndex("depart_id")));
            staffInfo.setCompanyId(cursor.getString(cursor.getColumnIndex("company_id")));
            staffInfo.setManagerId(cursor.getString(cursor.getColumnIndex("manager_id")));
            staffInfo.setDepartmentName(cursor.getString(cursor.getColumnIndex("depart_name")));
            staffInfo.setDuty(cursor.getString(cursor.getColumnIndex("duty")));
            staffInfo.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
            staffInfo.setUserType(UserType.valueOf(cursor.getInt(cursor.getColumnIndex("user_type"))));
            staffInfo.setDepartPath(cursor.getString(cursor.getColumnIndex("depart_path")));
            staffInfo.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
            staffInfo.setSupervisorId(cursor.getString(cursor.getColumnIndex("supervisor_id")));
            staffInfo.setSupervisorName(cursor.getString(cursor.getColumnIndex("supervisor_name")));
            staffInfo.setExtra1(cursor.getInt(cursor.getColumnIndex("int_p1")));
            staffInfo.setExtra2(cursor.getInt(cursor.getColumnIndex("int_p2")));
            staffInfo.setExtra3(cursor.getString(cursor.getColumnIndex("vchar_p3")));
            staffInfo.setExecutive(cursor.getInt(cursor.getColumnIndex("executive_level")) == 1);
            staffInfo.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
            staffInfo.setStaffNo(cursor.getString(cursor.getColumnIndex("staff_no")));

            staffInfos.add(staffInfo);
        }
        cursor.close();
        return transferPortraits(staffInfos);
    }

    /**
     * Runs on a worker thread. Keys longer than 6 characters use the mobile search; shorter ones
     * issue name searches of type 0 and type 1, so the callback can fire twice with separate
     * lists.
     */
    public void searchStaffByKeywordFromServer(final String keyword, String fileRobotId,
                                               int pageSize, int pageOffset,
                                               final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        ThreadManager.getInstance().runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // For example "1380013" (7 characters) goes to the mobile search, while "zhang"
                // (5) goes to the name searches.
                if (keyword.length() > 6) {
                    searchStaffFromServerByMobile(keyword, callback);
                } else {
                    searchStaffFromServerByName(keyword, 0, callback);
                    searchStaffFromServerByName(keyword, 1, callback);
                }
            }
        });
    }

    public void searchStaffByPositionFromServer(String keyword, @NonNull final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        // The keyword is appended directly as the duty_name query value.
        String path = STAFF_SEARCH_BY_POSITION + "?duty_name=" + keyword;
        taskDispatcher.getHttpClientHelper().get(path, new HttpClientHelper.Callback<SearchStaffByPositionRepo>() {

            @Override
            public void onSuccess(SearchStaffByPositionRepo repos) {
                List<SearchStaffInfo> staffInfoList;
                if (repos == null) {
                    staffInfoList = new ArrayList<>();
                } else {
                    staffInfoList = convertSearchStaffByPositionRepos(repos);
                }
                callback.onSuccess(staffInfoList);
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                RLog.i(TAG, "errorCode = " + errorCode);
                callback.onFail(errorCode);
            }
        });
    }

    /**
     * Each entry's organization path becomes an OrganizationPathInfo list, empty when the server
     * sends none; executive is 1.
     */
    private List<SearchStaffInfo> convertSearchStaffByPositionRepos(SearchStaffByPositionRepo repos) {
        List<SearchStaffInfo> searchStaffInfoList = new ArrayList<>();
        for (SearchStaffByPositionRepo.DataBean dataBean : repos.getData()) {
            SearchStaffInfo searchStaffInfo = new SearchStaffInfo();
            searchStaffInfo.setId(dataBean.getId());
            searchStaffInfo.setName(dataBean.getName());
            searchStaffInfo.setPortraitUrl(dataBean.getPortraitUrl());
            searchStaffInfo.setExecutive(dataBean.getExecutive() == 1);

            List<SearchStaffByPositionRepo.DataBean.OrgPathBean> orgPathBeanList = dataBean.getOrgPath();
            List<OrganizationPathInfo> organizationPathInfos = new ArrayList<>();
            if (orgPathBeanList != null && !orgPathBeanList.isEmpty()) {
                for (SearchStaffByPositionRepo.DataBean.OrgPathBean orgPathBean : orgPathBeanList) {
                    OrganizationPathInfo organizationPathInfo = new OrganizationPathInfo();
                    organizationPathInfo.setId(orgPathBean.getId());
                    organizationPathInfo.setName(orgPathBean.getName());
                    organizationPathInfos.add(organizationPathInfo);
                }
            }
            searchStaffInfo.setOrganizationPathInfoList(organizationPathInfos);
            searchStaffInfoList.add(searchStaffInfo);
        }
        return searchStaffInfoList;
    }

    /**
     * The body holds a one-element keyword list serialized with Gson; an empty response reports an
     * empty list, and on failure the code is logged.
     */
    public void searchPositionFromServer(final String keyword, final int pageSize, final int pageOffset,
                                         final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        if (TextUtils.isEmpty(keyword) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }
        SearchKeywordBody body = new SearchKeywordBody();
        List<String> keywords = new ArrayList<>();
        keywords.add(keyword);
        body.setKeywords(keywords);
        String gsonObject = new Gson().toJson(body);

        taskDispatcher.getHttpClientHelper().post(POSITION_SEARCH, gsonObject, new HttpClientHelper.ResultCallback<List<SearchPositionRepo>>() {
            @Override
            public void onSuccess(List<SearchPositionRepo> result) {
                List<SearchStaffInfo> staffInfoList;
                if (result != null && !result.isEmpty()) {
                    staffInfoList = convertSearchPositionInfoFromSearchKeywordRepo(result);
                } else {
                    staffInfoList = new ArrayList<>();
                }

                if (callback != null) {
                    callback.onSuccess(staffInfoList);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode, List<SearchPositionRepo> result) {
                RLog.d(TAG, "errorCode = " + errorCode);
            }
        });
    }

    /**
     * Each item's name is the position; its count and match range come from the server item's own
     * keyword.
     */
    private List<SearchStaffInfo> convertSearchPositionInfoFromSearchKeywordRepo(List<SearchPositionRepo> result) {
        List<SearchStaffInfo> staffInfoList = new ArrayList<>();
        for (SearchPositionRepo searchPositionRepo : result) {
            SearchStaffInfo searchStaffInfo = new SearchStaffInfo();
            searchStaffInfo.setName(searchPositionRepo.getName());
            searchStaffInfo.setCount(searchPositionRepo.getCount());
            SearchUtils.Range range = SearchUtils.rangeOfKeyword(searchPositionRepo.getName(), searchPositionRepo.getKeyword());
            if (range != null) {
                searchStaffInfo.setNameMatchStart(range.getStart());
                searchStaffInfo.setNameMatchEnd(range.getEnd() + 1);
            }
            staffInfoList.add(searchStaffInfo);
        }
        return staffInfoList;
    }

    /**
     * An empty keyword fails at once; with a null callback nothing is queried.
     */
    public void searchPositionInfosFromDb(final String keyword, final int pageSize, final int pageOffset,
                                          final SimpleResultCallback<List<SearchPositionInfo>> callback) {
        if (TextUtils.isEmpty(keyword) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<SearchPositionInfo> list = searchPositionInfosFromDb(keyword, pageSize, pageOffset);
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * Same grouped query as searchPositionFromDb, turned into SearchPositionInfo groups; a new
     * group starts whenever the duty changes from the previous row.
     */
    private List<SearchPositionInfo> searchPositionInfosFromDb(String keyword, int pageSize, int pageOffset) {
        List<SearchPositionInfo> positionInfos = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "searchPositionInfosFromDb db is not init");
            return positionInfos;
        }
        if (TextUtils.isEmpty(keyword)) {
            return positionInfos;
        }
        String escapedKey = DbHelper.sqliteEscape(keyword);
        if (TextUtils.isEmpty(escapedKey)) {
            return positionInfos;
        }


        String sql = "SELECT t_staff.uid, " +
                "t_staff.name, " +
                "t_staff.alias, " +
                "t_staff.portrait_url, " +
                "t_staff.duty, " +
                "count(t_staff.uid)," +
                " t_staff.executive_level," +
                " REPLACE(t_staff.duty_pinyin_full,'|','') as full," +
                " t_staff.mobile FROM t_staff " +
                "WHERE (t_staff.duty LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.duty_pinyin_initial LIKE '%?%' ESCAPE '/' " +
                "OR t_staff.duty_pinyin_full LIKE '%$?%' ESCAPE '/') " +
                "GROUP BY t_staff.duty " +
                "ORDER BY full ASC, t_staff.uid ASC Limit " + pageSize + " Offset " + pageOffset;
        sql = sql.replace("?", escapedKey);

        SearchPositionInfo positionInfo = null;
        SearchStaffInfo staffInfo;
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, null);

        // Starts empty and is paired with the null check, so the first row opens the first group.
        String lastName = "";
        while (cursor.moveToNext()) {
            String name = cursor.getString(4);
            if (positionInfo == null || !lastName.equals(name)) {
                positionInfo = new SearchPositionInfo();
                positionInfo.setPosition(name);
                if (name != null) {
                    SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, keyword);
                    if (range != null) {
                        positionInfo.setPositionMatchStart(range.getStart());
                        positionInfo.setPositionMatchEnd(range.getEnd() + 1);
                    }
                }
                positionInfos.add(positionInfo);
                lastName = name;
            }

            staffInfo = new SearchStaffInfo();
            staffInfo.setId(cursor.getString(0));
            staffInfo.setName(cursor.getString(1));
            staffInfo.setAlias(cursor.getString(2));
            staffInfo.setPortraitUrl(cursor.getString(3));
            staffInfo.setPosition(name);
            staffInfo.setExecutive(cursor.getInt(6) == 1);
            staffInfo.setPhoneNumber(cursor.getString(8));

            staffInfo.setNameMatchStart(0);
            staffInfo.setNameMatchEnd(0);
            staffInfo.setAliasMatchStart(0);
            staffInfo.setAliasMatchEnd(0);

            positionInfo.addSearchStaffInfos(staffInfo);
            // Column 5 is the group's staff count from count(t_staff.uid), set on each row of the
            // group.
            positionInfo.setStaffCount(cursor.getInt(5));
        }
        cursor.close();
        return positionInfos;
    }


    /**
     * Exact email match (partialMatch false); an empty response reports an empty list.
     */
    private void searchStaffFromServerByEmail(final String keyword, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        SearchKeywordBody body = new SearchKeywordBody();
        List<String> keywords = new ArrayList<>();
        keywords.add(keyword);
        body.setKeywords(keywords);
        body.setPartialMatch(false);
        String gsonObject = new Gson().toJson(body);

        taskDispatcher.getHttpClientHelper().post(STAFF_EMAIL_SEARCH, gsonObject, new HttpClientHelper.ResultCallback<List<SearchStaffKeywordRepo>>() {
            @Override
            public void onSuccess(List<SearchStaffKeywordRepo> result) {
                List<SearchStaffInfo> staffInfoList;
                if (result != null && !result.isEmpty()) {
                    staffInfoList = convertSearchStaffInfoFromSearchKeywordRepo(result);
                } else {
                    staffInfoList = new ArrayList<>();
                }
                callback.onSuccess(staffInfoList);
            }

            @Override
            public void onFail(RceErrorCode errorCode, List<SearchStaffKeywordRepo> result) {
                RLog.i(TAG, "errorCode = " + errorCode);
            }
        });
    }

    /**
     * Partial mobile match; the callback is invoked only when the server returns at least one
     * result.
     */
    private void searchStaffFromServerByMobile(final String keyword, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        SearchKeywordBody body = new SearchKeywordBody();
        List<String> keywords = new ArrayList<>();
        keywords.add(keyword);
        body.setKeywords(keywords);
        body.setPartialMatch(true);
        String gsonObject = new Gson().toJson(body);

        taskDispatcher.getHttpClientHelper().post(STAFF_MOBILE_SEARCH, gsonObject, new HttpClientHelper.ResultCallback<List<SearchStaffKeywordRepo>>() {

            @Override
            public void onSuccess(List<SearchStaffKeywordRepo> result) {
                List<SearchStaffInfo> staffInfoList;
                if (result != null && !result.isEmpty()) {
                    staffInfoList = convertSearchStaffInfoFromSearchKeywordRepo(result);
                    callback.onSuccess(staffInfoList);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode, List<SearchStaffKeywordRepo> result) {
                RLog.i(TAG, "errorCode = " + errorCode);
            }
        });
    }

    /**
     * The type value is sent in the body; the callback is invoked only for a non-empty result.
     */
    public void searchStaffFromServerByName(String keyword, int type, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        SearchKeywordBody body = new SearchKeywordBody();
        List<String> keywords = new ArrayList<>();
        keywords.add(keyword);
        body.setKeywords(keywords);
        body.setType(type);
        String gsonObject = new Gson().toJson(body);

        taskDispatcher.getHttpClientHelper().postByTag(STAFF_SEARCH, gsonObject, new HttpClientHelper.ResultCallback<List<SearchStaffKeywordRepo>>() {
            @Override
            public void onSuccess(List<SearchStaffKeywordRepo> result) {
                List<SearchStaffInfo> staffInfoList;
                if (result != null && !result.isEmpty()) {
                    staffInfoList = convertSearchStaffInfoFromSearchKeywordRepo(result);
                    callback.onSuccess(staffInfoList);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode, List<SearchStaffKeywordRepo> result) {
                RLog.i(TAG, "errorCode = " + errorCode);
            }
        });
    }

    /**
     * Match ranges come from each item's own keyword, with the end stored one past the range end.
     */
    private List<SearchStaffInfo> convertSearchStaffInfoFromSearchKeywordRepo(List<SearchStaffKeywordRepo> result) {
        List<SearchStaffInfo> staffInfoList = new ArrayList<>();
        for (SearchStaffKeywordRepo keywordRepo : result) {
            SearchStaffInfo staffInfo = new SearchStaffInfo();
            staffInfo.setId(keywordRepo.getId());
            staffInfo.setName(keywordRepo.getName());
            staffInfo.setPortraitUrl(keywordRepo.getPortraitUrl());
            SearchUtils.Range range = SearchUtils.rangeOfKeyword(keywordRepo.getName(), keywordRepo.getKeyword());
            if (range != null) {
                staffInfo.setNameMatchStart(range.getStart());
                staffInfo.setNameMatchEnd(range.getEnd() + 1);
            }
            staffInfo.setExecutive(keywordRepo.getIsExecutive() == 1);

            List<SearchStaffKeywordRepo.OrgPathBean> orgPathBeanList = keywordRepo.getOrgPathBeanList();
            List<OrganizationPathInfo> organizationPathInfos = new ArrayList<>();
            if (orgPathBeanList != null && !orgPathBeanList.isEmpty()) {
                for (SearchStaffKeywordRepo.OrgPathBean orgPathBean : orgPathBeanList) {
                    OrganizationPathInfo organizationPathInfo = new OrganizationPathInfo();
                    organizationPathInfo.setId(orgPathBean.getId());
                    organizationPathInfo.setName(orgPathBean.getName());
                    organizationPathInfos.add(organizationPathInfo);
                }
            }
            staffInfo.setOrganizationPathInfoList(organizationPathInfos);
            staffInfoList.add(staffInfo);
        }
        return staffInfoList;
    }

    /**
     * Both the department id and a non-empty id list are required; either missing fails with
     * ARGUMENT_ERROR.
     */
    public void searchStaffFromDepartmentAndInList(String keyword, String departmentId, List<String> staffIdList, SimpleResultCallback<List<SearchStaffInfo>> callback) {
        if (TextUtils.isEmpty(departmentId)) {
            if (callback != null) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
            return;
        }
        if (staffIdList == null || staffIdList.size() == 0) {
            if (callback != null) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
            return;
        }

        searchStaffFromDb(keyword, departmentId, null, staffIdList, callback, null, -1, -1);
    }

    /**
     * Synchronous twin that returns an empty list where the async version fails.
     */
    List<SearchStaffInfo> searchStaffFromDepartmentAndInList(String keyword, String departmentId, List<String> staffIdList) {
        if (TextUtils.isEmpty(departmentId)) {
            return new ArrayList<>();
        }
        if (staffIdList == null || staffIdList.size() == 0) {
            return new ArrayList<>();
        }
        return searchStaffFromDb(keyword, departmentId, staffIdList);
    }

    /**
     * Requires both a group id and a keyword.
     */
    public void searchStaffFromGroup(String keyword, String groupId, SimpleResultCallback<List<SearchStaffInfo>> callback) {

        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(keyword)) {
            if (callback != null) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
            return;
        }

        searchStaffFromDb(keyword, null, groupId, null, callback, null, -1, -1);
    }

    /**
     * Takes groupId before keyword, the reverse of the async version.
     */
    List<SearchStaffInfo> searchStaffFromGroup(String groupId, String keyword) {
        return searchStaffFromDb(keyword, null, groupId, null, null, -1, -1);
    }

    /**
     * An empty department id fails only when there is a callback.
     */
    public void searchStaffFromDepartment(String keyword, String departmentId, SimpleResultCallback<List<SearchStaffInfo>> callback) {
        if (TextUtils.isEmpty(departmentId) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }
        searchStaffFromDb(keyword, departmentId, null, null, callback, null, -1, -1);
    }

    List<SearchStaffInfo> searchStaffFromDepartment(String keyword, String departmentId) {
        if (TextUtils.isEmpty(departmentId)) {
            return new ArrayList<>();
        }
        return searchStaffFromDb(keyword, departmentId, null);
    }

    /**
     * Requires a non-empty id list to scope the search.
     */
    public void searchStaffInList(String keyword, List<String> staffIdList, SimpleResultCallback<List<SearchStaffInfo>> callback) {
        if (staffIdList == null || staffIdList.size() == 0) {
            if (callback != null) {
                callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            }
            return;
        }

        searchStaffFromDb(keyword, null, null, staffIdList, callback, null, -1, -1);
    }

    public List<SearchStaffInfo> searchStaffInList(String keyword, List<String> staffIdList) {
        if (staffIdList == null || staffIdList.size() == 0) {
            return new ArrayList<>();
        }
        return searchStaffFromDb(keyword, null, staffIdList);
    }

    /**
     * Matches duty exactly, unlike the LIKE-based position search.
     */
    public void searchStaffInDuty(final String duty, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
        if (TextUtils.isEmpty(duty) && callback != null) {
            callback.onFail(RceErrorCode.ARGUMENT_ERROR);
            return;
        }
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<SearchStaffInfo> list = searchStaffInPositionFromDb(duty);
                    callback.onSuccess(list);
                }
            }
        });
    }

    /**
     * Returns every staff whose duty equals the escaped text, ordered by name pinyin; the mobile
     * is at column 7.
     */
    private List<SearchStaffInfo> searchStaffInPositionFromDb(String position) {
        List<SearchStaffInfo> staffInfos = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "searchStaffInPositionFromDb db is not init");
            return staffInfos;
        }
        if (TextUtils.isEmpty(position)) {
            return staffInfos;
        }
        SQLiteDatabase database = taskDispatcher.getDbHelper().getReadableDatabase();

        String escapeDuty = DbHelper.sqliteEscape(position);
        if (TextUtils.isEmpty(escapeDuty)) {
            return staffInfos;
        }
        String sql = "SELECT t_staff.uid, t_staff.name, t_staff.alias, t_staff.portrait_url, " +
                "t_staff.duty, " +
                " t_staff.executive_level," +
                " REPLACE(t_staff.duty_pinyin_full,'|','') as full," +
                " t_staff.mobile FROM t_staff WHERE t_staff.duty = '?' ";


        sql += " ORDER BY t_staff.name_pinyin_full ASC";


        sql = sql.replace("?", escapeDuty);
        Cursor cursor = database.rawQuery(sql, null);

        SearchStaffInfo staffInfo;
        while (cursor.moveToNext()) {
            staffInfo = new SearchStaffInfo();
            staffInfo.setId(cursor.getString(0));
            staffInfo.setName(cursor.getString(1));
            staffInfo.setAlias(cursor.getString(2));
            staffInfo.setPortraitUrl(cursor.getString(3));
            staffInfo.setPosition(cursor.getString(4));
            staffInfo.setExecutive(cursor.getInt(5) == 1);
            staffInfo.setPhoneNumber(cursor.getString(7));

            staffInfo.setNameMatchStart(0);
            staffInfo.setNameMatchEnd(0);
            staffInfo.setAliasMatchStart(0);
            staffInfo.setAliasMatchEnd(0);

            String duty = cursor.getString(4);
            if (duty != null) {
                SearchUtils.Range range = SearchUtils.rangeOfKeyword(duty, position);
                if (range != null) {
                    staffInfo.setPositionMatchStart(range.getStart());
                    staffInfo.setPositionMatchEnd(range.getEnd() + 1);
                }
            }

            staffInfos.add(staffInfo);
        }
        cursor.close();

        return staffInfos;
    }

    /**
     * Returns the server's user record unchanged, without saving it.
     */
    public void getUserBaseInfo(final String userId, SimpleResultCallback<UserBasicInfo> callback) {
        String path = String.format(USER_INFO, userId);
        taskDispatcher.getHttpClientHelper().get(path, new HttpClientHelper.Callback<UserBasicInfo>() {
            @Override
            public void onSuccess(UserBasicInfo userBasicInfo) {
                if (callback != null) {
                    callback.onSuccess(userBasicInfo);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Server update only; updateCurrentVisitorName handles the local copy.
     */
    public void visitorModifyName(final String userId, final String userName, final BooleanResultCallback callback) {
        String path = String.format(VISITOR_MODIFY_NAME, userId);
        Map<String, String> params = new HashMap<>();
        params.put("name", userName);
        taskDispatcher.getHttpClientHelper().put(path, params, new HttpClientHelper.Callback<GsonBaseInfo>() {
            @Override
            public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(RceErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Newest-starred first by update_dt; returns null without a database.
     */
    private List<StaffInfo> getStarContactListFromDB(Filter filter) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getStarContactListFromDB db is not init");
            return null;
        }

        String sql = "SELECT t_staff.uid," +
                "       t_staff.email," +
                "       t_staff.name," +
                "       t_staff.mobile," +
                "       t_staff.tel," +
                "       t_staff.portrait_url," +
                "       t_staff.depart_id," +
                "       t_staff.duty," +
                "       t_depart.name," +
                "       t_depart.depart_path," +
                "       t_staff.alias," +
                "       t_staff.executive_level," +
                "       t_staff.user_type" +
                " FROM t_staff" +
                " LEFT JOIN t_depart ON t_staff.depart_id = t_depart.uid" +
                " LEFT JOIN t_fav_contact ON t_staff.uid = t_fav_contact.contact_id" +
                " WHERE t_staff.uid IN" +
                "     ( SELECT t_fav_contact.contact_id FROM t_fav_contact )" +
                " ORDER BY t_fav_contact.update_dt DESC";
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, new String[]{});
        List<StaffInfo> starStaffInfoList = new ArrayList<>();
        while (cursor.moveToNext()) {
            StaffInfo staffInfo = new StaffInfo();

            staffInfo.setId(cursor.getString(0));
            staffInfo.setEmail(cursor.getString(1));
            staffInfo.setName(cursor.getString(2));
            staffInfo.setMobile(cursor.getString(3));
            staffInfo.setTel(cursor.getString(4));
            staffInfo.setPortraitUrl(cursor.getString(5));
            staffInfo.setDepartmentId(cursor.getString(6));
            staffInfo.setDuty(cursor.getString(7));
            staffInfo.setDepartmentName(cursor.getString(8));
            staffInfo.setDepartPath(cursor.getString(9));
            staffInfo.setAlias(cursor.getString(10));
            staffInfo.setExecutive(cursor.getInt(11) == 1);
            staffInfo.setUserType(UserType.valueOf(cursor.getInt(12)));

            if (filter != null) {
                if (filter.filter(staffInfo)) {
                    starStaffInfoList.add(staffInfo);
                }
            } else {
                starStaffInfoList.add(staffInfo);
            }
        }
        cursor.close();
        transferPortraits(starStaffInfoList);
        return starStaffInfoList;
    }

    /**
     * Upserts each contact, then deletes every row not in the new list in a second transaction; an
     * empty list clears the table. Local {a, b, c} with server [b, d] ends as {b, d}.
     */
    private void saveStarContactListToDB(List<FavContactInfo> favContactInfoList) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "saveStarContactListToDB db is not init");
            return;
        }

        List<String> favIDList = new ArrayList<>();
        SQLiteDatabase database = taskDispatcher.getDbHelper().getWritableDatabase();
        database.beginTransaction();

        SQLiteStatement sqLiteStatement = database.compileStatement("INSERT OR REPLACE INTO t_fav_contact (contact_id, create_dt, update_dt) VALUES (?, ?, ?)");
        for (FavContactInfo favContactInfo : favContactInfoList) {
            favIDList.add(favContactInfo.getId());
            sqLiteStatement.clearBindings();
            sqLiteStatement.bindString(1, favContactInfo.getId());
            sqLiteStatement.bindLong(2, favContactInfo.getCreate_dt());
            sqLiteStatement.bindLong(3, favContactInfo.getUpdate_dt());
            sqLiteStatement.executeInsert();
        }
        sqLiteStatement.close();
        database.setTransactionSuccessful();
        database.endTransaction();

        String sql = "";
        if (favIDList.size() > 0) {
            sql = "DELETE FROM t_fav_contact WHERE contact_id NOT IN (";

            for (int i = 0; i < favIDList.size(); i++) {
                String fav_id = String.valueOf(favIDList.get(i)).replace("'", "''");
                if (i == favIDList.size() - 1) {
                    sql += "'" + fav_id + "')";
                } else {
                    sql += "'" + fav_id + "', ";
                }
            }
        } else {
            sql = "DELETE FROM t_fav_contact";
        }
        database.beginTransaction();
        database.execSQL(sql);
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Expects each item's name to hold a position name, as
     * convertSearchPositionInfoFromSearchKeywordRepo produces; count becomes the staff count.
     */
    public List<SearchPositionInfo> convertSearchPositionInfoByStaffInfoList(String keyword, List<SearchStaffInfo> staffInfoList) {
        List<SearchPositionInfo> positionInfoList = new ArrayList<>();
        for (SearchStaffInfo staffInfo : staffInfoList) {
            SearchPositionInfo positionInfo = new SearchPositionInfo();
            positionInfo.setStaffCount(staffInfo.getCount());
            positionInfo.setPosition(staffInfo.getName());
            positionInfo.addSearchStaffInfos(staffInfo);
            SearchUtils.Range range = SearchUtils.rangeOfKeyword(staffInfo.getName(), keyword);
            if (range != null) {
                positionInfo.setPositionMatchStart(range.getStart());
                positionInfo.setPositionMatchEnd(range.getEnd() + 1);
            }
            positionInfoList.add(positionInfo);
        }
        return positionInfoList;
    }

    /**
     * A loaded cache answers at once on the caller's thread; otherwise it is built on the work
     * handler and answered there.
     */
    public void getAllExecutiveIds(@NonNull final SimpleResultCallback<TreeSet<String>> callback) {
        if (executiveIdSet == null) {
            taskDispatcher.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    getAllExecutiveIdsFromDb();
                    callback.onSuccess(executiveIdSet);
                }
            });
        } else {
            callback.onSuccess(executiveIdSet);
        }
    }

    /**
     * Built once per load: executives listed as friends are skipped, and without a database an
     * empty set is cached until cleared.
     */
    public TreeSet<String> getAllExecutiveIdsFromDb() {
        if (executiveIdSet == null) {
            executiveIdSet = new TreeSet<>();
            if (taskDispatcher.getDbHelper() == null) {
                RceLog.e(TAG, "getAllExecutiveIdsFromDb db is not init");
                return executiveIdSet;
            }
            try {
                String sql = "SELECT uid FROM t_staff WHERE executive_level = 1";
                Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, null);
                List<String> friendList = FriendTask.getInstance().getFriendIdList();
                while (cursor.moveToNext()) {
                    String id = cursor.getString(0);
                    if (friendList != null && friendList.contains(id)) {
                        continue; // 如果是自己好友，那么忽略
                    }
                    executiveIdSet.add(id);
                }
            } catch (Exception e) {
                RceLog.e(TAG, "getAllExecutiveIdsFromDb : " + e.getMessage());
            }
        }
        return executiveIdSet;
    }

    /**
     * Drops one id from a loaded cache and returns whether it was present; with no cache loaded it
     * returns false.
     */
    public boolean refreshExecutiveIds(String staffId) {
        if (executiveIdSet != null) {
            return executiveIdSet.remove(staffId);
        }
        return false;
    }

    /**
     * Rewrites both portrait URLs in place and returns the same object; null or empty URLs become
     * "".
     */
    private StaffInfo transferPortrait(StaffInfo info) {
        if (info == null) {
            return null;
        }
        String url = info.getPortraitUrl();
        String bigUrl = info.getPortraitBigUrl();

        url = transferPortraitBase(url);
        bigUrl = transferPortraitBase(bigUrl);

        info.setPortraitUrl(url);
        info.setPortraitBigUrl(bigUrl);
        return info;
    }

    /**
     * Rewrites each non-null record in place and returns the same list.
     */
    private List<StaffInfo> transferPortraits(List<StaffInfo> staffInfos) {
        if (staffInfos == null || staffInfos.isEmpty()) {
            return staffInfos;
        }
        for (int i = 0; i < staffInfos.size(); i++) {
            StaffInfo staffInfo = staffInfos.get(i);
            if (staffInfo != null) {
                transferPortrait(staffInfo);
            }
        }
        return staffInfos;
    }

    /**
     * Same isolation rewrite as the loading router, without its http check: an intercepted URL is
     * kept as it was.
     */
    private String transferPortraitBase(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        NetIsolationUtil.IsolationResult result = NetIsolationUtil.isIMIsolationDetection(url);
        if (!result.isIntercept()) {
            url = result.getUrl();
        }
        return url;
    }
}
