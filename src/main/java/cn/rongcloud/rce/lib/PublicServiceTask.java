/*
 * Keeps a local SQLite cache of public service accounts and their menus in step with the server
 * and the IM SDK, and answers lookups and searches from it. A singleton registers hooks in onInit:
 * a profile provider for the IM kit, a router for PublicServiceInfoUpdateMessage pushes, and a
 * menu click listener that forwards clicks as events. Lookups ask the server first, write the
 * answer to t_public_service and t_public_service_menu, and fall back to the cached rows when the
 * request fails. The shared set deletePublicService holds ids that pushes marked as removed or
 * disabled, so that late server answers for those ids are not written back. onPrepareSyncData
 * pulls subscription changes since the stored version.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.PublicServiceInfoUpdateMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;
import cn.rongcloud.rce.lib.model.PublicServiceMenuInfo;
import cn.rongcloud.rce.lib.model.SearchAppInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.InternalPublicServiceSubscriptionsList;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.EscapeUtil;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import io.rong.imkit.IMCenter;
import io.rong.imkit.RongIM;
import io.rong.imkit.feature.publicservice.IPublicServiceMenuClickListener;
import io.rong.imkit.feature.publicservice.PublicServiceManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.publicservice.model.PublicServiceMenu;
import io.rong.imlib.publicservice.model.PublicServiceMenuItem;
import io.rong.imlib.publicservice.model.PublicServiceProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Singleton task. Its only instance comes from getInstance, and its database and HTTP access go
 * through the taskDispatcher that onInit receives.
 */
public class PublicServiceTask extends ITask {
    /**
     * The %s is filled by String.format with the long sync version, so version 0 gives
     * "/apps/subscriptions/apps?menu=1&update_dt=0".
     */
    private static final String APPS_SUBSCRIPTIONS_LIST = "/apps/subscriptions/apps?menu=1&update_dt=%s";
    /**
     * Single-service endpoint. For id "x1", the %s gives "/apps/x1?menu=1", which asks for the
     * menu along with the info.
     */
    private static final String APPS_INFO = "/apps/%s?menu=1";
    /**
     * Menu-only endpoint, formatted with the service id in the same way as APPS_INFO.
     */
    private static final String APPS_MENU = "/apps/%s/menu";

    /**
     * Ids that a push marked as unsubscribed or disabled. addApp and
     * getPublicServiceInfoFromServer skip database writes for these ids, and an "add" or enable
     * push takes an id back out. It is cleared on re-login, logout and inactivity, so the mark
     * lasts only for the current session.
     */
    private Set<String> deletePublicService = new HashSet<>();

    /**
     * The holder class is loaded only when getInstance first touches it, so the instance is
     * created lazily, once, by class initialisation.
     */
    private static class SingletonHolder {
        static PublicServiceTask sInstance = new PublicServiceTask();
    }

    public static PublicServiceTask getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Private, so getInstance is the only way to obtain the task.
     */
    private PublicServiceTask() {
    }

    @Override
    protected void onInit(Context context, TaskDispatcher taskDispatcher) {
        super.onInit(context, taskDispatcher);
        // The provider always returns null at once. The real profile reaches the IM kit later
        // through refreshPublicServiceProfile in getPublicServiceProfileSyncToIM.
        RongIM.setPublicServiceProfileProvider(new PublicServiceManager.PublicServiceProfileProvider() {
            @Override
            public PublicServiceProfile getPublicServiceProfile(Conversation.PublicServiceType publicServiceType, String targetId) {
                return getPublicServiceProfileSyncToIM(publicServiceType, targetId);
            }
        });
        IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
            @Override
            public boolean onReceived(Message message, int left, boolean hasPackage, boolean offline) {
                if (message.getContent() instanceof PublicServiceInfoUpdateMessage) {
                    PublicServiceInfoUpdateMessage appStateUpdateMessage = (PublicServiceInfoUpdateMessage) message.getContent();
                    String publicServiceId = appStateUpdateMessage.getTargetId();
                    switch (appStateUpdateMessage.getInfoType()) {
                        case PUBLIC_SERVICE_CHANGE:
                            if ("add".equals(appStateUpdateMessage.getAction())) { // 添加关注
                                // The id leaves the deleted set before addApp starts its fetch.
                                // Otherwise the fetch's save guards would see the old mark and
                                // drop the re-added service.
                                deletePublicService.remove(publicServiceId);
                                addApp(publicServiceId);
                            } else if ("del".equals(appStateUpdateMessage.getAction())) { // 移除关注
                                // The id is marked before the row is deleted. A fetch still in
                                // flight for this id will then skip its insert and not bring the
                                // row back.
                                deletePublicService.add(publicServiceId);
                                deletePublicServiceInfo(publicServiceId);
                                // Removes the local conversation with this service. Passing null
                                // means no completion callback.
                                IMCenter.getInstance().removeConversation(Conversation.ConversationType.APP_PUBLIC_SERVICE, publicServiceId, null);
                            }
                            break;
                        case PUBLIC_SERVICE_STATE:
                            // The enable flag reuses the same add/remove paths. The only
                            // difference is that disabling goes through onAppDisabled.
                            if (appStateUpdateMessage.getEnable()) {
                                deletePublicService.remove(publicServiceId);
                                addApp(publicServiceId);
                            } else {
                                deletePublicService.add(publicServiceId);
                                onAppDisabled(publicServiceId);
                            }
                            break;
                    }

                    // Posts only when left is 0, the last message of a batch, so a burst of pushes
                    // produces one event. The event carries that last message's id and enable
                    // flag, even for a PUBLIC_SERVICE_CHANGE push.
                    if (left == 0) {
                        EventBus.getDefault().post(new Event.PublicServiceDisabledEvent(appStateUpdateMessage.getTargetId(), appStateUpdateMessage.getEnable()));
                    }
                    // 需拦截
                    return true;
                }

                return false;
            }
        });
        // Returning true tells the IM kit the click is handled. The event hands the conversation
        // type, id and item to whoever opens the web view.
        PublicServiceManager.getInstance().setPublicServiceMenuClickListener(new IPublicServiceMenuClickListener() {
            @Override
            public boolean onClick(Conversation.ConversationType conversationType, String publicServiceId, PublicServiceMenuItem item) {
                EventBus.getDefault().post(new Event.StartToWebViewAcEvent(conversationType, publicServiceId, item));
                return true;
            }
        });
    }

    /**
     * Fetches through getPublicServiceInfo, which already writes the row and its menu unless the
     * id is marked deleted. The save here checks the set again on the UI thread, because a "del"
     * push can arrive between the request and this callback.
     */
    private void addApp(String publicServiceId) {
        getPublicServiceInfo(publicServiceId, new SimpleResultCallback<PublicServiceInfo>() {
            @Override
            public void onSuccessOnUiThread(PublicServiceInfo publicServiceInfo) {
                if (!deletePublicService.contains(publicServiceInfo.getId())) {
                    savePublicServiceInfo(publicServiceInfo);
                }
            }
        });
    }

    /**
     * Deletes only the t_public_service row with this uid. Any t_public_service_menu row for the
     * same uid is not touched here.
     */
    private void deletePublicServiceInfo(String id) {
        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        db.delete("t_public_service", "uid = ?", new String[]{id});
    }

    /**
     * Removes the conversation before the cached row. The id was already added to
     * deletePublicService by the caller.
     */
    private void onAppDisabled(String appId) {
        IMCenter.getInstance().removeConversation(Conversation.ConversationType.APP_PUBLIC_SERVICE, appId, null);
        deletePublicServiceInfo(appId);
    }

    /**
     * Runs the query on the work handler and calls callback.onSuccess on that thread. A null
     * callback means the query is never run.
     */
    public void searchApp(final String keyword, final SimpleResultCallback<List<SearchAppInfo>> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    List<SearchAppInfo> searchAppInfos = searchAppFromDb(keyword);
                    callback.onSuccess(searchAppInfos);
                }
            }
        });
    }

    /**
     * Finds active services (state 0) whose name, pinyin initials or full pinyin contain the
     * keyword. Results are ordered by type, then by creation time, and each carries the match span
     * within the display name.
     */
    private List<SearchAppInfo> searchAppFromDb(String keyword) {
        List<SearchAppInfo> list = new ArrayList<>();
        String searchKeyword = EscapeUtil.escapeChar(keyword);

        // For keyword "ab", the arguments are "%ab%", "%ab%" and "%$ab%". The third pattern, for
        // name_pinyin_full, needs a "$" directly before the keyword.
        String queryArgs[] = new String[]{"%" + searchKeyword + "%",
                "%" + searchKeyword + "%",
                "%$" + searchKeyword + "%"};

        String query = "SELECT " +
                "uid, " +
                "name, " +
                "portrait_url, " +
                "home_page_url " +
                "FROM t_public_service " +
                "WHERE " +
                "state = 0 " +
                "AND (name LIKE ? OR name_pinyin_initial LIKE ? OR name_pinyin_full LIKE ?) " +
                "ORDER BY type, " +
                "create_dt ASC";
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery(query, queryArgs);
        while (cursor.moveToNext()) {
            SearchAppInfo searchAppInfo = new SearchAppInfo();
            searchAppInfo.setTargetId(cursor.getString(0));
            String name = cursor.getString(1);
            searchAppInfo.setName(name);
            searchAppInfo.setPortraitUrl(cursor.getString(2));
            searchAppInfo.setHomePageUrl(cursor.getString(3));

            // The span is looked up in the display name only. A row that matched only through a
            // pinyin column may give a null range, and its match start and end are then left
            // unset.
            SearchUtils.Range range = SearchUtils.rangeOfKeyword(name, searchKeyword);
            if (range != null) {
                searchAppInfo.setNameMatchStart(range.getStart());
                // The stored end is one past range.getEnd(). If the range is 2..4, nameMatchStart
                // is 2 and nameMatchEnd is 5.
                searchAppInfo.setNameMatchEnd(range.getEnd() + 1);
            }

            list.add(searchAppInfo);
        }
        cursor.close();
        return list;
    }

    @Override
    protected void onReLogin(ReLoginType reLoginType) {
        // Deleted marks belong to one session, so they are dropped before the base class handles
        // the re-login.
        deletePublicService.clear();
        super.onReLogin(reLoginType);
    }

    @Override
    protected void onLogout() {
        // Same reset on logout, so a later account starts with an empty deleted set.
        deletePublicService.clear();
        super.onLogout();
    }

    @Override
    protected void onInactive() {
        // Same reset when the task goes inactive.
        deletePublicService.clear();
        super.onInactive();
    }

    /**
     * Builds a profile for the IM kit; the publicServiceType argument is not used. A null callback
     * returns at once with no request. The server is asked first (which also refreshes the cache),
     * and the local row is used only when the request fails.
     */
    public void getPublicServiceProfile(Conversation.PublicServiceType publicServiceType, final String targetId, final SimpleResultCallback<PublicServiceProfile> callback) {
        if (callback == null) {
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                getPublicServiceInfoFromServer(targetId, new Callback<PublicServiceInfo>() {
                    @Override
                    public void onSuccess(PublicServiceInfo publicServiceInfo) {
                        if (publicServiceInfo != null) {
                            PublicServiceProfile publicServiceProfile = new PublicServiceProfile();
                            publicServiceProfile.setTargetId(publicServiceInfo.getId());
                            publicServiceProfile.setName(publicServiceInfo.getName());
                            publicServiceProfile.setIntroduction(publicServiceInfo.getDescription());
                            // A missing portrait URL becomes an empty Uri rather than a null one.
                            publicServiceProfile.setPortraitUri(publicServiceInfo.getPortraitUrl() == null ? Uri.parse("") : Uri.parse(publicServiceInfo.getPortraitUrl()));
                            // A menu is attached only when the server reports it enabled and its
                            // content is non-empty JSON.
                            if (publicServiceInfo.getMenuInfo() != null && publicServiceInfo.getMenuInfo().isMenuEnable()) {
                                String menuContent = publicServiceInfo.getMenuInfo().getMenuContent();
                                if (!TextUtils.isEmpty(menuContent)) {
                                    try {
                                        PublicServiceMenu publicServiceMenu = new PublicServiceMenu(new JSONArray(menuContent));
                                        publicServiceProfile.setMenu(publicServiceMenu);
                                    } catch (JSONException jsonException) {
                                        jsonException.printStackTrace();
                                    }
                                }
                            }
                            publicServiceProfile.setPublicServiceType(Conversation.ConversationType.APP_PUBLIC_SERVICE);
                            callback.onSuccess(publicServiceProfile);
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode code) {
                        // Fallback to the cached row. onFail is reported only when there is no row
                        // for this id either.
                        PublicServiceProfile profile = getPublicServiceProfile(targetId);
                        if (profile == null) {
                            callback.onFail(code);
                        } else {
                            callback.onSuccess(profile);
                        }
                    }
                });
            }
        });
    }

    /**
     * Server-only variant. Unlike getPublicServiceProfile, it sets no portrait and attaches the
     * menu whenever content is present, whether or not it is enabled.
     */
    public void getPublicServiceProfileFromServer(final String id, final SimpleResultCallback<PublicServiceProfile> callback) {
        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                getPublicServiceInfoFromServer(id, new Callback<PublicServiceInfo>() {
                    @Override
                    public void onSuccess(PublicServiceInfo publicServiceInfo) {
                        if (publicServiceInfo != null && callback != null) {
                            PublicServiceProfile publicServiceProfile = new PublicServiceProfile();
                            publicServiceProfile.setTargetId(publicServiceInfo.getId());
                            publicServiceProfile.setName(publicServiceInfo.getName());
                            publicServiceProfile.setIntroduction(publicServiceInfo.getDescription());
                            if (publicServiceInfo.getMenuInfo() != null) {
                                String menuContent = publicServiceInfo.getMenuInfo().getMenuContent();
                                if (!TextUtils.isEmpty(menuContent)) {
                                    try {
                                        PublicServiceMenu publicServiceMenu = new PublicServiceMenu(new JSONArray(menuContent));
                                        publicServiceProfile.setMenu(publicServiceMenu);
                                    } catch (JSONException jsonException) {
                                        jsonException.printStackTrace();
                                    }
                                }
                            }
                            publicServiceProfile.setPublicServiceType(Conversation.ConversationType.APP_PUBLIC_SERVICE);
                            if (callback != null) {
                                callback.onSuccess(publicServiceProfile);
                            }
                        }
                    }

                    @Override
                    public void onFail(RceErrorCode code) {

                    }
                });
            }
        });
    }

    /**
     * Reads the cached profile for one id, or returns null when there is no row or the database
     * helper is missing. The LEFT JOIN keeps services that have no menu row; they simply get no
     * menu.
     */
    private PublicServiceProfile getPublicServiceProfile(String targetId) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getPublicServiceProfile db is not init");
            return null;
        }

        PublicServiceProfile publicServiceProfile = null;
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT t_public_service.uid,\n" +
                "       t_public_service.name,\n" +
                "       t_public_service.portrait_url,\n" +
                "       t_public_service.description,\n" +
                "       t_public_service_menu.menu,\n" +
                "       t_public_service_menu.menu_enable,\n" +
                "       t_public_service_menu.input_enable\n" +
                "FROM t_public_service\n" +
                "LEFT JOIN t_public_service_menu ON t_public_service.uid = t_public_service_menu.uid\n" +
                "WHERE t_public_service.uid = ? ", new String[]{targetId});
        if (cursor.moveToFirst()) {
            publicServiceProfile = new PublicServiceProfile();
            publicServiceProfile.setTargetId(cursor.getString(0));
            publicServiceProfile.setName(cursor.getString(1));
            // The save methods store an empty string instead of null for portrait_url, so cached
            // rows give an empty Uri.
            Uri uri = Uri.parse(cursor.getString(2));
            publicServiceProfile.setPortraitUri(uri);
            publicServiceProfile.setIntroduction(cursor.getString(3));
            publicServiceProfile.setPublicServiceType(Conversation.ConversationType.APP_PUBLIC_SERVICE);
            // Column 5 is menu_enable. The menu JSON in column 4 is parsed only when that flag is
            // stored as exactly 1.
            boolean hasMenu = cursor.getInt(5) == 1;
            if (hasMenu) {
                String publicServiceMenuString = cursor.getString(4);
                if (!TextUtils.isEmpty(publicServiceMenuString)) {
                    try {
                        PublicServiceMenu publicServiceMenu = new PublicServiceMenu(new JSONArray(publicServiceMenuString));
                        publicServiceProfile.setMenu(publicServiceMenu);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }

                }
            }
        }
        cursor.close();

        return publicServiceProfile;
    }

    /**
     * Throws IllegalArgumentException on the caller's thread for an empty id; otherwise the work
     * runs on the work handler. The result comes from the server, or from the cached row if the
     * request fails. Each result is also pushed to the IM kit as a profile, but only when a
     * callback was given.
     */
    public void getPublicServiceInfo(final String id, final SimpleResultCallback<PublicServiceInfo> callback) {
        if (TextUtils.isEmpty(id)) {
            throw new IllegalArgumentException("public service id is empty : ");
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                getPublicServiceInfoFromServer(id, new Callback<PublicServiceInfo>() {
                    @Override
                    public void onSuccess(PublicServiceInfo publicServiceInfo) {
                        if (callback != null) {
                            callback.onSuccess(publicServiceInfo);
                            // The callback runs before the IM kit is refreshed. The profile keeps
                            // the menu only if the server marked it enabled.
                            PublicServiceProfile building = transferToProfile(publicServiceInfo);
                            RongIM.getInstance().refreshPublicServiceProfile(building);

                        }

                    }

                    @Override
                    public void onFail(RceErrorCode code) {
                        // The cached PublicServiceInfo has no menu info, so the profile built from
                        // it has no menu.
                        PublicServiceInfo info = getPublicServiceInfoFromDb(id);
                        if (info != null) {
                            if (callback != null) {
                                callback.onSuccess(info);
                                PublicServiceProfile building = transferToProfile(info);
                                RongIM.getInstance().refreshPublicServiceProfile(building);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Converts server or cached info into an IM profile. Null input returns null. The menu is
     * attached only when it is enabled and parses as JSON, and a null portrait becomes an empty
     * Uri.
     */
    public PublicServiceProfile transferToProfile(PublicServiceInfo info) {
        if (info == null) {
            return null;
        }
        PublicServiceProfile publicServiceProfile = new PublicServiceProfile();
        publicServiceProfile.setTargetId(info.getId());
        publicServiceProfile.setName(info.getName());
        publicServiceProfile.setIntroduction(info.getDescription());
        if (info.getMenuInfo() != null && info.getMenuInfo().isMenuEnable()) {
            String menuContent = info.getMenuInfo().getMenuContent();
            if (!TextUtils.isEmpty(menuContent)) {
                try {
                    PublicServiceMenu publicServiceMenu = new PublicServiceMenu(new JSONArray(menuContent));
                    publicServiceProfile.setMenu(publicServiceMenu);
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        }
        publicServiceProfile.setPortraitUri(info.getPortraitUrl() == null ? Uri.parse("") : Uri.parse(info.getPortraitUrl()));
        publicServiceProfile.setPublicServiceType(Conversation.ConversationType.APP_PUBLIC_SERVICE);
        return publicServiceProfile;
    }

    /**
     * Returns the cached row for one id regardless of its state, without menu data. The result is
     * null when there is no row or the database helper is missing.
     */
    public PublicServiceInfo getPublicServiceInfoFromDb(String id) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getPublicServiceInfoFromDb db is not init");
            return null;
        }

        PublicServiceInfo publicServiceInfo = null;
        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT t_public_service.uid,\n" +
                "       t_public_service.name,\n" +
                "       t_public_service.portrait_url,\n" +
                "       t_public_service.description, \n" +
                "       t_public_service.home_page_url \n" +
                "FROM t_public_service\n" +
                "WHERE t_public_service.uid = ? ", new String[]{id});
        if (cursor.moveToFirst()) {
            publicServiceInfo = new PublicServiceInfo();
            publicServiceInfo.setId(cursor.getString(0));
            publicServiceInfo.setName(cursor.getString(1));
            publicServiceInfo.setPortraitUrl(cursor.getString(2));
            publicServiceInfo.setDescription(cursor.getString(3));
            publicServiceInfo.setHomePageUrl(cursor.getString(4));
        }
        cursor.close();

        return publicServiceInfo;
    }

    /**
     * An empty id returns immediately and calls nothing back. On success the answer is written to
     * the cache unless the id is marked deleted, and the callback then gets it either way.
     */
    public void getPublicServiceInfoFromServer(final String id, final Callback<PublicServiceInfo> callback) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        String apiPath = String.format(APPS_INFO, id);
        taskDispatcher.getHttpClientHelper().get(apiPath, new HttpClientHelper.Callback<PublicServiceInfo>() {
            @Override
            public void onSuccess(PublicServiceInfo publicServiceInfo) {
                if (publicServiceInfo != null) {
                    // 如果被删除tag，返回成功，不刷数据库
                    if (!deletePublicService.contains(publicServiceInfo.getId())) {
                        // Wraps the single result in a list so that the batch saver writes the
                        // info row and its menu row in one transaction.
                        List<PublicServiceInfo> publicServiceInfoList = new ArrayList<>(1);
                        publicServiceInfoList.add(publicServiceInfo);
                        savePublicServiceSubscriptionsList(publicServiceInfoList);
                    }
                    if (callback != null) {
                        callback.onSuccess(publicServiceInfo);
                    }
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * A null or empty id list gets an empty list at once on the caller's thread. Otherwise the
     * cache is read on the work handler and the callback runs there.
     */
    public void getPublicServiceInfoList(final List<String> ids, final Callback<List<PublicServiceInfo>> callback) {
        if (ids == null || ids.size() == 0) {
            if (callback != null) {
                callback.onSuccess(new ArrayList<PublicServiceInfo>());
            }
            return;
        }

        taskDispatcher.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                List<PublicServiceInfo> publicServiceInfoList = getPublicServiceInfoList(ids);
                if (callback != null) {
                    callback.onSuccess(publicServiceInfoList);
                }
            }
        });
    }

    /**
     * Always returns null straight away. When the profile arrives on the UI thread, it is handed
     * to PublicServiceManager and the conversation list is told to refresh.
     */
    public PublicServiceProfile getPublicServiceProfileSyncToIM(Conversation.PublicServiceType type, final String targetId) {
        getInstance().getPublicServiceProfile(type, targetId, new SimpleResultCallback<PublicServiceProfile>() {
            @Override
            public void onSuccessOnUiThread(PublicServiceProfile publicServiceProfileBuilding) {
                if (publicServiceProfileBuilding != null) {
                    PublicServiceManager.getInstance().refreshPublicServiceProfile(publicServiceProfileBuilding);
                    EventBus.getDefault().post(new Event.OnUpdateConversationListEvent());
                }
            }
        });

        return null;
    }

    /**
     * Builds the IN list by hand. For ids ["a", "b'c"], the clause is ('a','b''c'): each single
     * quote is doubled, so every id stays one SQL string literal. A null id is appended as the
     * text 'null'. Rows come back in database order, and ids with no cached row are simply missing
     * from the result.
     */
    private List<PublicServiceInfo> getPublicServiceInfoList(List<String> ids) {
        StringBuilder builder = new StringBuilder("(");
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                builder.append(",");
            }
            String uid = ids.get(i);
            // 转义单引号，避免拼接 SQL 时被注入
            if (uid != null) {
                uid = uid.replace("'", "''");
            }
            builder.append("'");
            builder.append(uid);
            builder.append("'");
        }
        builder.append(")");

        String query = "SELECT t_public_service.uid,\n" +
                "       t_public_service.name,\n" +
                "       t_public_service.portrait_url,\n" +
                "       t_public_service.description, \n" +
                "       t_public_service.home_page_url \n" +
                "FROM t_public_service\n" +
                "WHERE t_public_service.uid IN " + builder.toString();

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        // There are no bind arguments because the ids are already written into the query text.
        Cursor cursor = db.rawQuery(query, null);

        List<PublicServiceInfo> publicServiceInfoList = new ArrayList<>();
        PublicServiceInfo publicServiceInfo;
        while (cursor.moveToNext()) {
            publicServiceInfo = new PublicServiceInfo();
            publicServiceInfo.setId(cursor.getString(0));
            publicServiceInfo.setName(cursor.getString(1));
            publicServiceInfo.setPortraitUrl(cursor.getString(2));
            publicServiceInfo.setDescription(cursor.getString(3));
            publicServiceInfo.setHomePageUrl(cursor.getString(4));
            publicServiceInfoList.add(publicServiceInfo);
        }
        cursor.close();
        return publicServiceInfoList;
    }

    /**
     * Saves a non-null menu first, then passes the result to the callback even when it is null.
     */
    private void getPublicServiceMenuInfoFromServer(final String id, final Callback<PublicServiceMenuInfo> callback) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        String apiPath = String.format(APPS_MENU, id);
        taskDispatcher.getHttpClientHelper().get(apiPath, new HttpClientHelper.Callback<PublicServiceMenuInfo>() {
            @Override
            public void onSuccess(PublicServiceMenuInfo info) {
                if (info != null) {
                    savePublicServiceMenuInfo(info);
                }

                if (callback != null) {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * Writes one service row, replacing any row with the same key. It also stores name-derived
     * pinyin strings, which searchAppFromDb matches against. The menu table is not written here.
     */
    private void savePublicServiceInfo(PublicServiceInfo publicServiceInfo) {

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String query;

        db.beginTransaction();

        query = "INSERT OR REPLACE INTO t_public_service(uid, name, portrait_url, " +
                "description, state, create_dt, update_dt, type, home_page_url, name_pinyin_initial, name_pinyin_full) " +
                "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement sqLiteStatement = db.compileStatement(query);
        sqLiteStatement.clearBindings();
        String name = publicServiceInfo.getName();
        String initialSearchableString = SearchUtils.initialSearchableString(name);
        String fullSearchableString = SearchUtils.fullSearchableString(name);
        sqLiteStatement.bindString(1, publicServiceInfo.getId());
        sqLiteStatement.bindString(2, publicServiceInfo.getName());
        // Null portrait, description and home page are stored as empty strings. Readers such as
        // getPublicServiceProfile rely on portrait_url never being null.
        sqLiteStatement.bindString(3, publicServiceInfo.getPortraitUrl() == null ? "" : publicServiceInfo.getPortraitUrl());
        sqLiteStatement.bindString(4, publicServiceInfo.getDescription() == null ? "" : publicServiceInfo.getDescription());
        // State is stored as its numeric value, and searchAppFromDb lists only rows whose state is
        // 0.
        sqLiteStatement.bindLong(5, publicServiceInfo.getState().getValue());
        sqLiteStatement.bindLong(6, publicServiceInfo.getCreateDt());
        sqLiteStatement.bindLong(7, publicServiceInfo.getUpdateDt());
        sqLiteStatement.bindLong(8, publicServiceInfo.getType().getValue());
        sqLiteStatement.bindString(9, publicServiceInfo.getHomePageUrl() == null ? "" : publicServiceInfo.getHomePageUrl());
        sqLiteStatement.bindString(10, initialSearchableString);
        sqLiteStatement.bindString(11, fullSearchableString);
        sqLiteStatement.executeInsert();
        sqLiteStatement.close();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Stores one menu row, with menu_enable and input_enable as 1 or 0 so the readers' "== 1"
     * checks work. A missing database helper is logged and nothing is written.
     */
    private void savePublicServiceMenuInfo(PublicServiceMenuInfo publicServiceMenuInfo) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "savePublicServiceMenuInfo db is not init");
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String query;

        db.beginTransaction();

        query = "INSERT OR REPLACE INTO t_public_service_menu(uid, menu, menu_enable, " +
                "input_enable, update_dt) " +
                "VALUES(?, ?, ?, ?, ?)";
        SQLiteStatement sqLiteStatement = db.compileStatement(query);
        sqLiteStatement.clearBindings();
        sqLiteStatement.bindString(1, publicServiceMenuInfo.getId());
        sqLiteStatement.bindString(2, publicServiceMenuInfo.getMenuContent());
        sqLiteStatement.bindLong(3, publicServiceMenuInfo.isMenuEnable() ? 1 : 0);
        sqLiteStatement.bindLong(4, publicServiceMenuInfo.isInputEnable() ? 1 : 0);
        sqLiteStatement.bindLong(5, publicServiceMenuInfo.getUpdateDt());
        sqLiteStatement.executeInsert();
        sqLiteStatement.close();

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Writes every service and its menu in one transaction, reusing two compiled statements row by
     * row after clearing their bindings. Because endTransaction sits in finally and
     * setTransactionSuccessful comes last, an exception part-way rolls back the whole batch. A
     * null list writes nothing, and an empty list commits an empty transaction.
     */
    private void savePublicServiceSubscriptionsList(List<PublicServiceInfo> publicServiceInfoList) {
        if (publicServiceInfoList == null) {
            return;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
        String query;

        db.beginTransaction();
        try {

        query = "INSERT OR REPLACE INTO t_public_service(uid, name, portrait_url, " +
                "description, state, create_dt, update_dt, type, home_page_url, name_pinyin_initial, name_pinyin_full) " +
                "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        SQLiteStatement sqLiteStatement = db.compileStatement(query);

        query = "INSERT OR REPLACE INTO t_public_service_menu(uid, menu, menu_enable, " +
                "input_enable, update_dt) " +
                "VALUES(?, ?, ?, ?, ?)";
        SQLiteStatement menuStatement = db.compileStatement(query);

        for (PublicServiceInfo publicServiceInfo : publicServiceInfoList) {
            sqLiteStatement.clearBindings();
            String name = publicServiceInfo.getName();
            String initialSearchableString = SearchUtils.initialSearchableString(name);
            String fullSearchableString = SearchUtils.fullSearchableString(name);
            sqLiteStatement.bindString(1, publicServiceInfo.getId());
            sqLiteStatement.bindString(2, publicServiceInfo.getName());
            sqLiteStatement.bindString(3, publicServiceInfo.getPortraitUrl() == null ? "" : publicServiceInfo.getPortraitUrl());
            sqLiteStatement.bindString(4, publicServiceInfo.getDescription() == null ? "" : publicServiceInfo.getDescription());
            sqLiteStatement.bindLong(5, publicServiceInfo.getState().getValue());
            sqLiteStatement.bindLong(6, publicServiceInfo.getCreateDt());
            sqLiteStatement.bindLong(7, publicServiceInfo.getUpdateDt());
            sqLiteStatement.bindLong(8, publicServiceInfo.getType().getValue());
            sqLiteStatement.bindString(9, publicServiceInfo.getHomePageUrl() == null ? "" : publicServiceInfo.getHomePageUrl());
            sqLiteStatement.bindString(10, initialSearchableString);
            sqLiteStatement.bindString(11, fullSearchableString);
            sqLiteStatement.executeInsert();

            // A menu row is written only when the service carries menu info, and empty menu
            // content is stored as "".
            if (publicServiceInfo.getMenuInfo() != null) {
                PublicServiceMenuInfo publicServiceMenuInfo = publicServiceInfo.getMenuInfo();
                menuStatement.clearBindings();
                menuStatement.bindString(1, publicServiceMenuInfo.getId());
                menuStatement.bindString(2, TextUtils.isEmpty(publicServiceMenuInfo.getMenuContent()) ? "" : publicServiceMenuInfo.getMenuContent());
                menuStatement.bindLong(3, publicServiceMenuInfo.isMenuEnable() ? 1 : 0);
                menuStatement.bindLong(4, publicServiceMenuInfo.isInputEnable() ? 1 : 0);
                menuStatement.bindLong(5, publicServiceMenuInfo.getUpdateDt());
                menuStatement.executeInsert();
            }
        }

        // Both statements are closed before the commit is marked, so the transaction ends after
        // every statement is finished.
        sqLiteStatement.close();
        menuStatement.close();

        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    protected void onPrepareSyncData(UserType userType, final SyncDataResultCallback callback) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "onPrepareSyncData db is not init");
            taskDispatcher.handleSyncResult(callback, PublicServiceTask.this, 0, RceErrorCode.UNKNOWN);
            return;
        }

        final long psVersion = VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.PUBLIC_SERVICE);
        getPublicServiceSubscriptionsList(psVersion, new Callback<List<PublicServiceInfo>>() {
            @Override
            public void onSuccess(List<PublicServiceInfo> appGroupInfos) {
                taskDispatcher.handleSyncResult(callback, PublicServiceTask.this, psVersion, RceErrorCode.SUCCESS);
            }

            @Override
            public void onFail(RceErrorCode code) {
                taskDispatcher.handleSyncResult(callback, PublicServiceTask.this, psVersion, code);
            }
        });
    }

    /**
     * On success the server's update_dt is stored as the new version, and then the returned
     * services and menus are saved. The callback receives the list, or null if the body was null.
     * A missing database helper returns without any request or callback.
     */
    private void getPublicServiceSubscriptionsList(final long updateDt, final Callback<List<PublicServiceInfo>> callback) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "getPublicServiceSubscriptionsList db is not init");
            return;
        }

        String apiPath = String.format(APPS_SUBSCRIPTIONS_LIST, updateDt);
        taskDispatcher.getHttpClientHelper().get(apiPath, new HttpClientHelper.Callback<InternalPublicServiceSubscriptionsList>() {
            @Override
            public void onSuccess(InternalPublicServiceSubscriptionsList internalGroupSearchInfos) {
                if (internalGroupSearchInfos != null) {
                    VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.PUBLIC_SERVICE, internalGroupSearchInfos.getUpdateDt());
                    savePublicServiceSubscriptionsList(internalGroupSearchInfos.getPublicServiceInfoList());
                }

                if (callback != null) {
                    callback.onSuccess(internalGroupSearchInfos != null ? internalGroupSearchInfos.getPublicServiceInfoList() : null);
                }
            }

            @Override
            public void onFail(RceErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * True when the cached menu row has menu_enable or input_enable set to 1. Returns false when
     * there is no row, when targetId is empty, or when the database helper is missing.
     */
    public boolean isExtensionEnable(String targetId) {
        if (taskDispatcher.getDbHelper() == null) {
            RceLog.e(TAG, "isExtensionEnable db is not init");
            return false;
        }

        if (TextUtils.isEmpty(targetId)) {
            return false;
        }

        SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT t_public_service_menu.menu_enable, \n" +
                "t_public_service_menu.input_enable \n" +
                "FROM t_public_service_menu\n" +
                "WHERE t_public_service_menu.uid = ? ", new String[]{targetId});
        boolean isMenuEnable = false;
        boolean isInputEnable = false;
        if (cursor.moveToFirst()) {
            isMenuEnable = cursor.getInt(0) == 1;
            isInputEnable = cursor.getInt(1) == 1;
        }
        cursor.close();
        return isMenuEnable || isInputEnable;
    }

}
