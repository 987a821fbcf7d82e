/*
 * Keeps the signed-in user's friend list and friend requests in step between the server and the
 * local tables t_friends, t_friend_request and t_staff, and answers friend queries from those
 * tables. onPrepareSyncData pulls both lists from the version stored for each. Every response is
 * written to the database before the new version is saved, and a stored version of 0 makes the
 * friend list rewrite its table in full. FriendNotificationMessage pushes, routed in the handler
 * registered by onInit, refresh requests, fetch newly accepted friends and remove deleted ones.
 * Two in-memory caches sit in front of t_friends: the lazily loaded friend id list and the one-way
 * flag map. Both are adjusted by those pushes. curUserType, set at sync time, decides whether
 * friend and request data is also copied into t_staff.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.rongcloud.common.manager.ThreadManager;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.db.DbHelper;
import cn.rongcloud.rce.lib.db.VersionHelper;
import cn.rongcloud.rce.lib.db.adapter.SQLiteDatabase;
import cn.rongcloud.rce.lib.db.adapter.SQLiteStatement;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.message.FriendNotificationMessage;
import cn.rongcloud.rce.lib.model.Event;
import cn.rongcloud.rce.lib.model.FriendInfo;
import cn.rongcloud.rce.lib.model.FriendRelationship;
import cn.rongcloud.rce.lib.model.FriendRequestInfo;
import cn.rongcloud.rce.lib.model.FriendStatus;
import cn.rongcloud.rce.lib.model.SearchStaffInfo;
import cn.rongcloud.rce.lib.model.StaffInfo;
import cn.rongcloud.rce.lib.model.UserBasicInfo;
import cn.rongcloud.rce.lib.model.UserType;
import cn.rongcloud.rce.lib.model.internal.GsonBaseInfo;
import cn.rongcloud.rce.lib.model.internal.InternalFriendRequestInfo;
import cn.rongcloud.rce.lib.model.internal.InternalFriendsInfo;
import cn.rongcloud.rce.lib.model.response.SearchStaffByAccountRepo;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.SearchUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Single shared instance from getInstance. Its work runs on whatever thread calls it: the callers'
 * threads, HTTP callbacks and the dispatcher's work handler.
 */
public class FriendTask extends ITask {
  private static final String TAG = "FriendTask";
  /**
   * Endpoints with %s are formatted with an id or a version before use. FRIEND_DELETE and
   * FRIEND_INFO are the same path and differ only in the HTTP method sent, DELETE or GET.
   */
  private static final String FRIEND_INVITE = "/friends/invite";
  private static final String FRIEND_DELETE = "/friends/%s"; // 删除好友
  private static final String FRIENDS = "/friends?version=%s";
  private static final String FRIEND_INFO = "/friends/%s"; // 获取好友详情
  private static final String FRIENDS_REQUEST_LIST = "/friends/request_list?version=%s";
  private static final String FRIEND_REQUEST_DELETE = "/friends/request_list/%s";
  private static final String FRIEND_SEARCH = "/user/search/mobile";
  private static final String FRIEND_SEARCH_BY_USERNAME = "/user/search/username";
  private static final String FRIEND_KEYWORD_SEARCH = "/staffs/search";
  private static final String FRIEND_CLEAR_UNREAD = "/friends/clear_unread";
  private static final String FRIEND_ACCEPT = "/friends/accept/%s";

  /**
   * Maps a friend uid to its is_both_friend flag. It is filled lazily by isFriendUnidirectional
   * and by server fetches in the notification router. Entries are removed only when the current
   * user deletes that friend.
   */
  private Map<String, Boolean> bothFriendCache = new HashMap<>();

  /**
   * Holds the last count of unread request rows read from t_friend_request. It is set to 0 when
   * the user clears unread requests.
   */
  private int requestUnReadCount;
  /**
   * Lazily loaded copy of the uids in t_friends. Null means it has not been loaded yet, and unInit
   * resets it to null so the next getFriendIdList reloads it.
   */
  private List<String> friendIdList;
  /**
   * Set in onPrepareSyncData. Until then it is null, so the VISITOR checks that compare against it
   * are false.
   */
  private UserType curUserType;

  /**
   * Empties the whole request table in one transaction. It is used before a full (version 0)
   * request list is stored.
   */
  private void clearFriendRequest() {
    DbHelper dbHelper = taskDispatcher.getDbHelper();
    if (dbHelper != null) {
      SQLiteDatabase db = dbHelper.getWritableDatabase();
      db.beginTransaction();

      String deleteAll = " DELETE FROM t_friend_request ";
      SQLiteStatement stmt = db.compileStatement(deleteAll);
      stmt.executeUpdateDelete();
      stmt.close();

      db.setTransactionSuccessful();
      db.endTransaction();
    }
  }

  /**
   * Builds FriendInfo objects from account-search results, keeping their order. Both the create
   * and update times are taken from the result's update time, and the numeric user type is mapped
   * through UserType.valueOf.
   */
  private List<FriendInfo> convertFriendInfoList(List<SearchStaffByAccountRepo> list) {
    List<FriendInfo> frList = new LinkedList<>();
    FriendInfo info = null;
    for (int i = 0; i < list.size(); i++) {
      SearchStaffByAccountRepo tempRepo = list.get(i);
      info = new FriendInfo();
      info.setId(tempRepo.getId());
      info.setName(tempRepo.getName());
      info.setCreate_dt(tempRepo.getUpdateDt());
      info.setPortraitUrl(tempRepo.getPortraitUrl());
      info.setTel(tempRepo.getMobile());
      info.setUpdate_dt(tempRepo.getUpdateDt());
      info.setUserType(UserType.valueOf(tempRepo.getUserType().intValue()));
      frList.add(info);
    }
    return frList;
  }

  /**
   * Returns null for a null input; otherwise copies id, name, phone, portrait and user type into a
   * new StaffInfo.
   */
  private StaffInfo convertFriendInfoToStaffInfo(FriendInfo friendInfo) {
    StaffInfo staffInfo = null;
    if (friendInfo != null) {
      staffInfo = new StaffInfo();
      staffInfo.setId(friendInfo.getId());
      staffInfo.setName(friendInfo.getName());
      staffInfo.setMobile(friendInfo.getTel());
      staffInfo.setPortraitUrl(friendInfo.getPortraitUrl());
      staffInfo.setUserType(friendInfo.getUserType());
    }
    return staffInfo;
  }

  /**
   * Runs on the dispatcher's work handler so the database work stays off the calling thread. The
   * steps are: drop a visitor star contact, delete the t_friends row, then remove any pending
   * request both locally and on the server.
   */
  private void deleteFriendFromDb(String uid) {
    taskDispatcher.getWorkHandler().post(new Runnable() {
      @Override
      public void run() {
        doDeleteStarVisitor(uid);
        doDeleteFriend(uid);
        deleteFriendRequestByUid(uid);
      }
    });
  }

  /**
   * The request id must be read before the local row is deleted, because the server delete needs
   * it and the row is its only local source. If no request row exists, nothing is sent.
   */
  private void deleteFriendRequestByUid(String uid) {
    String requestId = getRequestIdByUid(uid);
    if (requestId != null) {
      deleteFriendRequestFromDb(uid);
      deleteFriendRequestFromServer(requestId);
    }
  }

  /**
   * Deletes every request row for this uid, not just one request id.
   */
  private void deleteFriendRequestFromDb(String uid) {
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "deleteFriendRequestFromDb db is not init");
      return;
    }
    SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
    db.beginTransaction();

    String sql = "DELETE FROM t_friend_request WHERE uid = ?;";
    SQLiteStatement stmt = db.compileStatement(sql);
    stmt.bindString(1, uid);
    stmt.executeUpdateDelete();
    stmt.close();

    db.setTransactionSuccessful();
    db.endTransaction();
  }

  /**
   * Fire-and-forget server delete: both callbacks are empty, so success or failure leaves local
   * state unchanged.
   */
  private void deleteFriendRequestFromServer(String requestId) {
    String uri = String.format(FRIEND_REQUEST_DELETE, requestId);
    taskDispatcher.getHttpClientHelper().delete(uri, null,
        new HttpClientHelper.Callback<GsonBaseInfo>() {
          @Override
          public void onSuccess(GsonBaseInfo gsonBaseInfo) {

          }

          @Override
          public void onFail(RceErrorCode error) {

          }
        });
  }

  /**
   * Deleting a uid that is not present affects zero rows and is harmless.
   */
  private void doDeleteFriend(String uid) {
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "doDeleteFriend db is not init");
      return;
    }
    SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
    db.beginTransaction();

    String sql = "DELETE FROM t_friends WHERE uid = ?;";
    SQLiteStatement stmt = db.compileStatement(sql);
    stmt.bindString(1, uid);
    stmt.executeUpdateDelete();
    stmt.close();

    db.setTransactionSuccessful();
    db.endTransaction();
  }

  /**
   * Removes the uid from starred contacts only if either that staff record or the current user is
   * a VISITOR. When the delete reports true, it calls onStarContactChanged on the UI thread.
   */
  private void doDeleteStarVisitor(final String uid) {
    StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(uid);
    if ((staffInfo != null && UserType.VISITOR.equals(staffInfo.getUserType())) || UserType.VISITOR
        .equals(curUserType)) {
      UserTask.getInstance().deleteStarContact(uid, new BooleanResultCallback() {
        @Override
        public void onTrueOnUiThread() {
          UserTask.getInstance().onStarContactChanged();
        }
      });
    }
  }

  /**
   * Unlike saveFriends, this clears t_friends first, so after it runs the table holds exactly the
   * given list. It does not touch t_staff.
   */
  private void fullUpdateFriends(List<FriendInfo> friendInfoList) {
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "saveFriends db is not init");
      return;
    }
    SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
    db.beginTransaction();
    // 清空之前的好友关系
    db.execSQL("DELETE FROM t_friends");
    String sql =
        "INSERT OR REPLACE INTO t_friends(uid, create_dt, update_dt, is_both_friend) VALUES (?,?,?,?)";
    SQLiteStatement stmt = db.compileStatement(sql);
    // A null list leaves the table empty after the DELETE above, and the transaction still
    // commits.
    if (friendInfoList != null) {
      for (FriendInfo friendInfo : friendInfoList) {
        // Clearing per row keeps a null create or update time from reusing the previous friend's
        // bound value; an unbound parameter is stored as NULL.
        stmt.clearBindings();
        stmt.bindString(1, friendInfo.getId());
        if (friendInfo.getCreate_dt() != null) {
          stmt.bindLong(2, friendInfo.getCreate_dt().longValue());
        }
        if (friendInfo.getUpdate_dt() != null) {
          stmt.bindLong(3, friendInfo.getUpdate_dt().longValue());
        }
        // is_both_friend
        stmt.bindLong(4, friendInfo.isBothFriend() ? 1 : 0);
        stmt.executeInsert();
      }
    }
    stmt.close();

    db.setTransactionSuccessful();
    db.endTransaction();
  }

  /**
   * Fetches one friend, stores it through saveFriends (which also updates t_staff under the
   * visitor rule), then hands it to the callback. A null server body calls neither callback
   * method.
   */
  private void getFriendInfoFromServer(String id, final SimpleResultCallback<FriendInfo> callback) {
    String uri = String.format(FRIEND_INFO, id);
    taskDispatcher.getHttpClientHelper().get(uri, new HttpClientHelper.Callback<FriendInfo>() {
      @Override
      public void onSuccess(FriendInfo friendInfoResponse) {
        if (friendInfoResponse != null) {
          List<FriendInfo> friendInfoList = new ArrayList<>();
          friendInfoList.add(friendInfoResponse);
          saveFriends(friendInfoList);
          if (callback != null) {
            callback.onSuccess(friendInfoResponse);
          }
        }
      }

      @Override
      public void onFail(RceErrorCode error) {
        if (callback != null) {
          callback.onFail(error);
        }
      }
    });
  }

  /**
   * Only friends that also have a t_staff row are returned, because the query starts from t_staff.
   * The LEFT JOIN keeps friends with no department, whose department name comes back null.
   */
  private List<StaffInfo> getFriendListFromDB() {
    List<StaffInfo> friendList = new ArrayList<>();
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "getFriendListFromDB db is not init");
      return friendList;
    }
    // Column order here fixes the cursor indexes 0 to 6 read below.
    String sql = "SELECT t_staff.uid,\n"
        + "       t_staff.name,\n"
        + "       t_staff.mobile,\n"
        + "       t_staff.portrait_url,\n"
        + "       t_staff.user_type,\n"
        + "       t_staff.alias,\n"
        + "       t_depart.name\n"
        + "FROM t_staff\n"
        + " left join t_depart on t_staff.depart_id = t_depart.uid"
        + " WHERE t_staff.uid IN\n"
        + "    ( SELECT t_friends.uid FROM t_friends )";
    Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, new String[] {});

    while (cursor.moveToNext()) {
      StaffInfo friend = new StaffInfo();
      friend.setId(cursor.getString(0));
      friend.setName(cursor.getString(1));
      friend.setTel(cursor.getString(2));
      friend.setPortraitUrl(cursor.getString(3));
      friend.setUserType(UserType.valueOf(cursor.getInt(4)));
      friend.setAlias(cursor.getString(5));
      friend.setDepartmentName(cursor.getString(6));
      friendList.add(friend);
    }
    cursor.close();

    return friendList;
  }

  /**
   * 获取密友信息
   */
  private FriendRequestInfo getFriendRequestInfo(String uid) {
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "getFriendRequestInfo db is not init");
      return null;
    }
    String sql = "SELECT t_friend_request.uid,\n"
        + "       t_staff.name,\n"
        + "       t_staff.portrait_url,\n"
        + "       t_friend_request.requestId,\n"
        + "       t_friend_request.content,\n"
        + "       t_friend_request.state\n"
        + "FROM t_friend_request LEFT JOIN t_staff ON t_staff.uid = t_friend_request.uid\n"
        + "WHERE (t_friend_request.state = ? OR t_friend_request.state = ? OR t_friend_request.state = ?) AND t_friend_request.uid = ? ";
    Cursor cursor =
        taskDispatcher.getDbHelper()
            .getReadableDatabase()
            .rawQuery(
                sql,
                new String[] {
                    String.valueOf(FriendStatus.INVITED.getValue()),
                    String.valueOf(FriendStatus.ACCEPT.getValue()),
                    String.valueOf(FriendStatus.TIME_OUT.getValue()),
                    uid
                });
    FriendRequestInfo requestInfo = null;
    if (cursor.moveToNext()) {
      requestInfo = new FriendRequestInfo();
      requestInfo.setUid(cursor.getString(0));
      requestInfo.setName(cursor.getString(1));
      requestInfo.setPortraitUrl(cursor.getString(2));
      requestInfo.setRequestId(cursor.getString(3));
      requestInfo.setContent(cursor.getString(4));
      requestInfo.setState(FriendStatus.getFriendStatus(cursor.getInt(5)));
    }
    cursor.close();

    return requestInfo;
  }

  /**
   * 获取密友请求列表
   */
  private List<FriendRequestInfo> getFriendRequestListFromDb() {
    List<FriendRequestInfo> requestList = new ArrayList<>();
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "getFriendRequestListFromDb db is not init");
      return requestList;
    }
    String sql = "SELECT t_friend_request.uid,\n"
        + "       t_staff.name,\n"
        + "       t_staff.portrait_url,\n"
        + "       t_friend_request.requestId,\n"
        + "       t_friend_request.content,\n"
        + "       t_friend_request.state,\n"
        + "       t_friend_request.read_state FROM t_friend_request LEFT JOIN t_staff ON t_staff.uid = t_friend_request.uid\n"
        + "WHERE t_friend_request.state = ? OR t_friend_request.state = ? OR t_friend_request.state = ?";
    Cursor cursor =
        taskDispatcher.getDbHelper()
            .getReadableDatabase()
            .rawQuery(
                sql,
                new String[] {
                    String.valueOf(FriendStatus.INVITED.getValue()),
                    String.valueOf(FriendStatus.ACCEPT.getValue()),
                    String.valueOf(FriendStatus.TIME_OUT.getValue())
                });

    while (cursor.moveToNext()) {
      FriendRequestInfo requestInfo = new FriendRequestInfo();
      requestInfo.setUid(cursor.getString(0));
      requestInfo.setName(cursor.getString(1));
      requestInfo.setPortraitUrl(cursor.getString(2));
      requestInfo.setRequestId(cursor.getString(3));
      requestInfo.setContent(cursor.getString(4));
      requestInfo.setState(FriendStatus.getFriendStatus(cursor.getInt(5)));
      requestInfo.setRead_state(cursor.getInt(6));
      requestList.add(requestInfo);
    }
    cursor.close();

    return requestList;
  }

  /**
   * Requests friends changed since the given version. A non-empty response is merged by
   * saveFriends before the callback runs. The version is saved only after the callback, so a
   * version of 0 can still be told apart in onPrepareSyncData's callback. A missing database
   * returns without calling the callback.
   */
  private void getFriendsList(final long version, final Callback<List<FriendInfo>> callback) {
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "getFriendsList db is not init");
      return;
    }
    String uri = String.format(FRIENDS, version);
    taskDispatcher.getHttpClientHelper().get(uri, new HttpClientHelper.Callback<InternalFriendsInfo>() {
      @Override
      public void onSuccess(InternalFriendsInfo friendsResponse) {
        // A null list skips the save but is still passed to the callback.
        List<FriendInfo> friendInfoList = friendsResponse.getFriendInfoList();
        if (friendInfoList != null && friendInfoList.size() > 0) {
          saveFriends(friendInfoList);
        }
        //通知ui刷新好友列表接口
        if (callback != null) {
          callback.onSuccess(friendInfoList);
        }
        VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FRIEND, friendsResponse.getVersion());
      }

      @Override
      public void onFail(RceErrorCode error) {
        if (callback != null) {
          callback.onFail(error);
        }
      }
    });
  }

  /**
   * Fetches requests changed since the given version. Stores the response, recounts unread rows,
   * posts the new count, calls the callback and finally saves the server's version. Calling with
   * 0, as the notification router does, forces a full list.
   */
  private void getFriendsRequestList(final long version, final Callback<List<FriendRequestInfo>> callback) {
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "getFriendsRequestList db is not init");
      return;
    }
    String uri = String.format(FRIENDS_REQUEST_LIST, version);
    taskDispatcher.getHttpClientHelper()
        .get(
            uri,
            new HttpClientHelper.Callback<InternalFriendRequestInfo>() {
              @Override
              public void onSuccess(InternalFriendRequestInfo internalFriendRequestInfo) {
                List<FriendRequestInfo> friendRequestInfoList =
                    internalFriendRequestInfo.getFriendRequestInfoList();
                if (friendRequestInfoList != null && friendRequestInfoList.size() > 0) {
                  // The request table is cleared only when a full (version 0) response returns
                  // rows. An empty or delta response keeps the old local requests, but the unread
                  // count is still recalculated.
                  if (version == 0) {
                    clearFriendRequest();
                  }
                  saveFriendRequest(friendRequestInfoList);
                }

                requestUnReadCount = getFriendRequestUnreadCount();
                friendRequestUnreadCountChanged(requestUnReadCount);
                //通知ui刷新好友请求列表接口
                if (callback != null) {
                  callback.onSuccess(friendRequestInfoList);
                }

                VersionHelper.setVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FRIEND_REQUEST, internalFriendRequestInfo.getVersion());
              }

              @Override
              public void onFail(RceErrorCode error) {
                // On failure the count is refreshed from the database, but no unread-count event
                // is posted.
                requestUnReadCount = getFriendRequestUnreadCount();
                if (callback != null) {
                  callback.onFail(error);
                }
              }
            });
  }

  /**
   * The instance is created on first access through the holder class.
   */
  public static FriendTask getInstance() {
    return SingleTonHolder.sIns;
  }

  /**
   * If several rows share the uid, the loop keeps the request id from the last row the cursor
   * returns. Null means no row.
   */
  private String getRequestIdByUid(String uid) {
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "getRequestIdByUid db is not init");
      return null;
    }
    SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
    String sql = "SELECT requestId FROM t_friend_request WHERE uid = ?;";
    Cursor cursor = db.rawQuery(sql, new String[] {uid});
    String result = null;
    while (cursor.moveToNext()) {
      result = cursor.getString(cursor.getColumnIndex("requestId"));
    }
    cursor.close();

    return result;
  }

  /**
   * Reverse lookup of the same table; it returns null if the request was never stored locally, for
   * example one skipped by saveFriendRequest.
   */
  private String getUidByRequestId(String requestId) {
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "getUidByRequestId db is not init");
      return null;
    }
    SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
    String sql = "SELECT uid FROM t_friend_request WHERE requestId = ?;";
    Cursor cursor = db.rawQuery(sql, new String[] {requestId});
    String result = null;
    while (cursor.moveToNext()) {
      result = cursor.getString(cursor.getColumnIndex("uid"));
    }
    cursor.close();

    return result;
  }

  /**
   * True if t_friends has any row for the id; it reads the table directly and ignores the
   * in-memory id list.
   */
  private boolean isFiendRelationShip(String id) {
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "isFiendRelationShip db is not init");
      return false;
    }
    String sql = "SELECT * FROM t_friends WHERE uid = ?;";
    Cursor cursor =
        taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, new String[] {id});
    boolean isFriend = false;
    if (cursor.getCount() > 0) {
      isFriend = true;
    }
    cursor.close();
    return isFriend;
  }

  /**
   * Rows in INVITE or ACCEPTED state are skipped. Every row in the list, including skipped ones,
   * is still offered to saveFriendRequestInfoIntoStaff afterwards.
   */
  private void saveFriendRequest(List<FriendRequestInfo> friendRequestInfoList) {
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "saveFriendRequest db is not init");
      return;
    }
    SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
    db.beginTransaction();

    String sql =
        "INSERT OR REPLACE INTO t_friend_request(uid, requestId, content, state, read_state, create_dt, update_dt) VALUES (?, ?, ?, ?, ?, ?, ?)";
    SQLiteStatement stmt = db.compileStatement(sql);
    for (FriendRequestInfo requestInfo : friendRequestInfoList) {
      if (requestInfo.getState() == FriendStatus.INVITE || requestInfo.getState() == FriendStatus.ACCEPTED) continue;
      // FriendStatus == INVITE|| FriendStatus == ACCEPTED don't insert db.
      stmt.clearBindings();
      stmt.bindString(1, requestInfo.getUid());
      stmt.bindString(2, requestInfo.getRequestId());
      // content 非空，默认为空字符串
      stmt.bindString(3, TextUtils.isEmpty(requestInfo.getContent()) ? "" : requestInfo.getContent());
      stmt.bindLong(4, requestInfo.getState().getValue());
      // read_state
      stmt.bindLong(5, requestInfo.getRead_state());
      if (requestInfo.getCreate_dt() != null) {
        stmt.bindLong(6, requestInfo.getCreate_dt().longValue());
      }
      if (requestInfo.getUpdate_dt() != null) {
        stmt.bindLong(7, requestInfo.getUpdate_dt().longValue());
      }

      stmt.executeInsert();
    }
    stmt.close();

    db.setTransactionSuccessful();
    db.endTransaction();
    saveFriendRequestInfoIntoStaff(friendRequestInfoList);
  }

  /**
   * INSERT OR IGNORE adds a staff row only for a uid not yet in t_staff, so existing staff data is
   * never overwritten. Rows are written only when the current user or the requester is a VISITOR.
   */
  private void saveFriendRequestInfoIntoStaff(List<FriendRequestInfo> friendRequestInfoList) {
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "saveFriendRequestInfoIntoStaff db is not init");
      return;
    }
    SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
    db.beginTransaction();

    String sql = "INSERT OR IGNORE INTO t_staff(uid, name, portrait_url, name_pinyin_initial, name_pinyin_full, user_type) VALUES (?, ?, ?, ?, ?, ?)";
    SQLiteStatement stmt = db.compileStatement(sql);
    for (FriendRequestInfo requestInfo : friendRequestInfoList) {
      if (UserType.VISITOR.equals(curUserType) || UserType.VISITOR
          .equals(requestInfo.getUserType())) {
        stmt.clearBindings();
        stmt.bindString(1, requestInfo.getUid());
        stmt.bindString(2, requestInfo.getName());
        if (requestInfo.getPortraitUrl() != null) {
          stmt.bindString(3, requestInfo.getPortraitUrl());
        }
        // The initial and full pinyin strings are what the search queries match with LIKE.
        stmt.bindString(4, SearchUtils.initialSearchableString(requestInfo.getName()));
        stmt.bindString(5, SearchUtils.fullSearchableString(requestInfo.getName()));
        stmt.bindLong(6, requestInfo.getUserType().getValue());

        stmt.executeInsert();
      }
    }
    stmt.close();

    db.setTransactionSuccessful();
    db.endTransaction();
  }

  /**
   * Merges friends into t_friends without removing others, then copies them into t_staff. Callers
   * pass non-empty lists, though an empty one would only commit an empty transaction.
   */
  private void saveFriends(List<FriendInfo> friendInfoList) {
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "saveFriends db is not init");
      return;
    }
    SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
    db.beginTransaction();

    String sql =
        "INSERT OR REPLACE INTO t_friends(uid, create_dt, update_dt, is_both_friend) VALUES (?,?,?,?)";
    SQLiteStatement stmt = db.compileStatement(sql);
    for (FriendInfo friendInfo : friendInfoList) {
      stmt.clearBindings();
      stmt.bindString(1, friendInfo.getId());
      if (friendInfo.getCreate_dt() != null) {
        stmt.bindLong(2, friendInfo.getCreate_dt().longValue());
      }
      if (friendInfo.getUpdate_dt() != null) {
        stmt.bindLong(3, friendInfo.getUpdate_dt().longValue());
      }
      // is_both_friend
      stmt.bindLong(4, friendInfo.isBothFriend() ? 1 : 0);
      stmt.executeInsert();
    }

    stmt.close();

    db.setTransactionSuccessful();
    db.endTransaction();

    saveFriendsInfoIntoStaff(friendInfoList);
  }

  /**
   * Writes staff rows only when the current user or the friend is a VISITOR. On a conflict,
   * SQLite's REPLACE deletes the old row first, so columns not listed here, such as alias, lose
   * their old values.
   */
  private void saveFriendsInfoIntoStaff(List<FriendInfo> friendInfoList) {
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "saveFriendsInfoIntoStaff db is not init");
      return;
    }
    SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
    db.beginTransaction();

    // Seven placeholders: mobile and portrait stay NULL when absent because bindings are cleared
    // per row.
    String sql =
        "INSERT OR REPLACE INTO t_staff(uid, name, mobile, portrait_url, name_pinyin_initial, name_pinyin_full,user_type) VALUES (?, ?, ?, ?, ?, ?, ?)";
    SQLiteStatement stmt = db.compileStatement(sql);
    for (FriendInfo friendInfo : friendInfoList) {
      if (UserType.VISITOR.equals(curUserType) || UserType.VISITOR
          .equals(friendInfo.getUserType())) {
        stmt.clearBindings();
        stmt.bindString(1, friendInfo.getId());
        stmt.bindString(2, friendInfo.getName());
        if (friendInfo.getTel() != null) {
          stmt.bindString(3, friendInfo.getTel());
        }
        if (friendInfo.getPortraitUrl() != null) {
          stmt.bindString(4, friendInfo.getPortraitUrl());
        }
        stmt.bindString(5, SearchUtils.initialSearchableString(friendInfo.getName()));
        stmt.bindString(6, SearchUtils.fullSearchableString(friendInfo.getName()));
        stmt.bindLong(7, friendInfo.getUserType().getValue());

        stmt.executeInsert();
      }
    }
    stmt.close();

    db.setTransactionSuccessful();
    db.endTransaction();
  }

  /**
   * Same visitor filter and columns as saveFriendsInfoIntoStaff, but for search results.
   */
  private void saveSearchInfoIntoStaff(List<FriendInfo> friendInfoList) {
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "saveSearchInfoIntoStaff db is not init");
      return;
    }
    SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
    db.beginTransaction();
    // 插入的时候不能覆盖已经存在的记录
    String sql = "INSERT OR IGNORE INTO t_staff(uid, name, mobile, portrait_url, name_pinyin_initial, name_pinyin_full,user_type) VALUES (?, ?, ?, ?, ?, ?, ?)";
    SQLiteStatement stmt = db.compileStatement(sql);
    for (FriendInfo friendInfo : friendInfoList) {
      if (UserType.VISITOR.equals(curUserType) || UserType.VISITOR
          .equals(friendInfo.getUserType())) {
        stmt.clearBindings();
        stmt.bindString(1, friendInfo.getId());
        stmt.bindString(2, friendInfo.getName());
        if (friendInfo.getTel() != null) {
          stmt.bindString(3, friendInfo.getTel());
        }
        if (friendInfo.getPortraitUrl() != null) {
          stmt.bindString(4, friendInfo.getPortraitUrl());
        }
        stmt.bindString(5, SearchUtils.initialSearchableString(friendInfo.getName()));
        stmt.bindString(6, SearchUtils.fullSearchableString(friendInfo.getName()));
        stmt.bindLong(7, friendInfo.getUserType().getValue());

        stmt.executeInsert();
      }
    }
    stmt.close();

    db.setTransactionSuccessful();
    db.endTransaction();
  }

  /**
   * Searches only uids present in t_friends, matching the key against name, alias, their pinyin
   * forms, mobile, tel and email. Results are ordered by full pinyin. Empty input, or a missing
   * database, gives an empty list.
   */
  private List<SearchStaffInfo> searchFriendsFromDb(String targetKey) {
    List<SearchStaffInfo> matchStaffs = new ArrayList<>();
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "searchFriendsFromDb db is not init");
      return matchStaffs;
    }

    if (TextUtils.isEmpty(targetKey)) {
      return matchStaffs;
    }

    // The key is escaped so that %, _ and / typed by the user are matched literally under ESCAPE
    // '/'.
    String key = escapeLikePattern(targetKey);
    if (TextUtils.isEmpty(key)) {
      return matchStaffs;
    }

    // 好友记录查询
    StringBuilder builder = new StringBuilder();
    builder.append(
        "SELECT t_staff.uid, t_staff.name, t_staff.alias, t_staff.portrait_url FROM t_staff WHERE ");
    builder.append(
        "t_staff.uid IN (SELECT uid FROM t_friends) AND ");
    builder.append("(t_staff.name LIKE ? ESCAPE \'/\' OR ");
    builder.append(
        "t_staff.name_pinyin_initial LIKE ? ESCAPE \'/\' OR ");
    builder.append(
        "t_staff.name_pinyin_full LIKE ? ESCAPE \'/\' OR ");
    builder.append("t_staff.alias LIKE ? ESCAPE \'/\' OR ");
    builder.append("t_staff.alias_pinyin_initial LIKE ? ESCAPE \'/\' OR ");
    builder.append(
        "t_staff.alias_pinyin_full LIKE ? ESCAPE \'/\' OR ");
    builder.append(
        "t_staff.mobile LIKE ? ESCAPE \'/\' OR ");
    builder.append(
        "t_staff.tel LIKE ? ESCAPE \'/\' OR ");
    builder.append("t_staff.email LIKE ? ESCAPE \'/\')");
    builder.append(" ORDER BY t_staff.name_pinyin_full");
    String sqlStr = builder.toString();
    // The pinyin-full pattern needs a literal $ right before the key, so it only matches where a $
    // precedes the key in the stored value.
    String contains = "%" + key + "%";
    String pinyinFull = "%$" + key + "%";
    String number = "%%%" + key + "%%";
    // The nine arguments follow the nine placeholders in order: name, initials, pinyin full,
    // alias, alias initials, alias pinyin full, mobile, tel, email. The last one, "%" + key,
    // matches only emails ending with the key.
    String[] args = new String[] {
        contains, contains, pinyinFull, contains, contains, pinyinFull, number, number, "%" + key
    };

    Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sqlStr, args);
    while (cursor.moveToNext()) {
      String uid = cursor.getString(0);
      String name = cursor.getString(1);
      String alias = cursor.getString(2);
      String portraitUrl = cursor.getString(3);

      SearchStaffInfo searchStaffInfo = new SearchStaffInfo();
      searchStaffInfo.setId(uid);
      searchStaffInfo.setName(name);
      //计算name中关键字覆盖范围
      if (name != null) {
        // Highlight ranges use the raw targetKey, not the escaped one. The end passed on is
        // getEnd() plus one, so a range 2..4 is stored as start 2, end 5.
        SearchUtils.Range nameRange = SearchUtils.rangeOfKeyword(name, targetKey);
        if (nameRange != null) {
          searchStaffInfo.setNameMatchStart(nameRange.getStart());
          searchStaffInfo.setNameMatchEnd(nameRange.getEnd() + 1);
        }
      }
      //计算alias中关键字覆盖范围
      if (alias != null) {
        searchStaffInfo.setAlias(alias);
        SearchUtils.Range aliasRange = SearchUtils.rangeOfKeyword(alias, targetKey);
        if (aliasRange != null) {
          searchStaffInfo.setAliasMatchStart(aliasRange.getStart());
          searchStaffInfo.setAliasMatchEnd(aliasRange.getEnd() + 1);
        }
      }
      searchStaffInfo.setPortraitUrl(portraitUrl);
      matchStaffs.add(searchStaffInfo);
    }
    cursor.close();

    return matchStaffs;
  }

  /**
   * Slashes must be doubled first; otherwise the slashes added for % and _ would themselves be
   * doubled. Example: 50%_a/b becomes 50%_a//b, then 50/%_a//b, then 50/%/_a//b.
   */
  private static String escapeLikePattern(String value) {
    return value.replace("/", "//").replace("%", "/%").replace("_", "/_");
  }

  /**
   * Dropping the id list makes the next getFriendIdList reload it from t_friends.
   */
  private void unInit() {
    if (friendIdList != null) {
      friendIdList.clear();
      friendIdList = null;
    }
  }

  /**
   * Sets the state on every request row of the uid, unlike updateFriendRequestStatus, which
   * targets one request id.
   */
  private void updateFriendRequestByUid(String uid, FriendStatus friendStatus) {
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "updateFriendRequestByUid db is not init");
      return;
    }
    SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
    db.beginTransaction();

    String sql = "UPDATE t_friend_request SET state = ? WHERE uid = ?;";
    SQLiteStatement stmt = db.compileStatement(sql);
    stmt.bindLong(1, friendStatus.getValue());
    stmt.bindString(2, uid);
    stmt.executeUpdateDelete();
    stmt.close();

    db.setTransactionSuccessful();
    db.endTransaction();
  }

  /**
   * Marks every unread request row (read_state 0) as read, in one statement inside a transaction.
   */
  private void updateFriendRequestUnreadCount() {
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "updateFriendRequestUnreadCount db is not init");
      return;
    }
    SQLiteDatabase db = taskDispatcher.getDbHelper().getReadableDatabase();
    db.beginTransaction();

    String sql = "UPDATE t_friend_request SET read_state = 1  \n"
        + "where read_state = 0";
    SQLiteStatement stmt = db.compileStatement(sql);
    stmt.executeUpdateDelete();
    stmt.close();

    db.setTransactionSuccessful();
    db.endTransaction();
  }

  /**
   * After the server accepts, the sender's uid is looked up locally from the request id, and that
   * friend is fetched and stored. Info and accept events are posted when the fetch succeeds. The
   * local request is marked ACCEPT, and the callback reports true without waiting for the fetch.
   */
  public void acceptRequest(final String requestId, final BooleanResultCallback callback) {
    String uri = String.format(FRIEND_ACCEPT, requestId);
    taskDispatcher.getHttpClientHelper().post(uri, new HttpClientHelper.Callback<GsonBaseInfo>() {
      @Override
      public void onSuccess(GsonBaseInfo baseInfo) {
        final String uid = getUidByRequestId(requestId);
        getFriendInfoFromServer(uid, new SimpleResultCallback<FriendInfo>() {
          @Override
          public void onSuccessOnUiThread(FriendInfo friendInfo) {
            EventBus.getDefault().post(new Event.FriendInfoEvent(friendInfo));
            EventBus.getDefault().post(new Event.FriendAcceptRequestEvent(uid));
          }
        });
        updateFriendRequestStatus(requestId, FriendStatus.ACCEPT);
        if (callback != null) {
          callback.onSuccess(true);
        }
      }

      @Override
      public void onFail(RceErrorCode error) {
        // A timed-out request is marked TIME_OUT locally so the list shows it as expired; any
        // other error leaves the row unchanged.
        if (error.equals(RceErrorCode.FRIEND_REQUEST_TIMEOUT)){
          updateFriendRequestStatus(requestId, FriendStatus.TIME_OUT);
        }
        if (callback != null) {
          callback.onFail(error);
        }
      }
    });
  }

  /**
   * 清空没有读的好友请求数量记录并更新到服务端
   */
  public void clearFriendRequestUnreadCount(final BooleanResultCallback callback) {
    // Local state changes first: the count is zeroed, the event is posted, then rows are marked
    // read. A later server failure reaches the callback but does not undo them.
    requestUnReadCount = 0;
    friendRequestUnreadCountChanged(requestUnReadCount);
    updateFriendRequestUnreadCount();
    Map<String, Object> params = new HashMap<>();
    taskDispatcher.getHttpClientHelper()
        .put(
            FRIEND_CLEAR_UNREAD,
            params,
            new HttpClientHelper.Callback<GsonBaseInfo>() {
              @Override
              public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                  callback.onSuccess(true);
                }
              }

              @Override
              public void onFail(RceErrorCode error) {
                if (callback != null) {
                  callback.onFail(error);
                }
              }
            });
  }

  /**
   * Only asks the server to delete. Local rows and caches are removed by the ACTION_DELETE branch
   * in onInit, when a friend notification names the current user as operator.
   */
  public void deleteFriend(String id, final BooleanResultCallback callback) {
    String uri = String.format(FRIEND_DELETE, id);
    taskDispatcher.getHttpClientHelper().delete(uri, new HttpClientHelper.Callback<GsonBaseInfo>() {
      @Override
      public void onSuccess(GsonBaseInfo baseInfo) {
        if (callback != null) {
          callback.onSuccess(true);
        }
      }

      @Override
      public void onFail(RceErrorCode error) {
        if (callback != null) {
          callback.onFail(error);
        }
      }
    });
  }

  /**
   * The event is posted from the UI handler's thread, whichever thread reports the count.
   */
  public void friendRequestUnreadCountChanged(final int unreadCount) {
    // 通知好友请求的未读数变化
    TaskManager.getInstance().getUiHandler().post(new Runnable() {
      @Override
      public void run() {
        EventBus.getDefault().post(new Event.FriendRequestEvent(unreadCount));
      }
    });
  }

  /**
   * 获取文件传输助手信息
   */
  public void getFileTransferHelperInfo(final Callback<UserBasicInfo> callback) {
    // An empty robot id fails at once with USER_NOT_FOUND.
    String robotId = FeatureConfigManager.getInstance().getFileTransferRobotId();
    if (TextUtils.isEmpty(robotId)) {
      callback.onFail(RceErrorCode.USER_NOT_FOUND);
      return;
    }

    // A cached robot record is used first. If it is missing, the server fetch answers only on
    // success; a failed fetch reaches no callback here.
    UserBasicInfo dbResult = UserTask.getInstance().getRobotUserInfoFromDb(robotId);
    if (dbResult != null && callback != null) {
      callback.onSuccess(dbResult);
    } else {
      UserTask.getInstance().getRobotUserInfo(robotId, new SimpleResultCallback<UserBasicInfo>() {
        @Override
        public void onSuccessOnUiThread(UserBasicInfo userBasicInfo) {
          if (callback != null) {
            callback.onSuccess(userBasicInfo);
          }
        }
      });
    }
  }

  /**
   * Returns the cached list, building it from t_friends on the first call after startup or unInit.
   * If the database is not ready and nothing is cached, the result is null.
   */
  public List<String> getFriendIdList() {
    // 好友缓存列表为空时从数据库中读取
    if (friendIdList == null && taskDispatcher.getDbHelper() != null) {
      friendIdList = new ArrayList<>();
      String uidSql = "SELECT uid FROM t_friends";
      Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(uidSql, null);
      while (cursor.moveToNext()) {
        String uid = cursor.getString(0);
        friendIdList.add(uid);
      }
      cursor.close();
    }

    return friendIdList;
  }

  /**
   * 获取好友详情，优先从本地读，本地没有就从服务器请求
   */
  public void getFriendInfo(final String id, final SimpleResultCallback<StaffInfo> callback) {
    taskDispatcher.getWorkHandler().post(new Runnable() {
      @Override
      public void run() {
        final StaffInfo staffInfo = UserTask.getInstance().getStaffInfoFromDB(id);
        if (staffInfo != null && !TextUtils.isEmpty(staffInfo.getName()) && callback != null) {
          callback.onSuccess(staffInfo);
          return;
        }
        getFriendInfoFromServer(id, new SimpleResultCallback<FriendInfo>() {
          @Override
          public void onSuccessOnUiThread(FriendInfo friendInfo) {
            if (friendInfo == null || TextUtils.isEmpty(friendInfo.getName())
                || callback == null) {
              RceLog.e(TAG, "'" + id + "' Friend_NOT_FOUND");
              if (callback != null) {
                callback.onFail(RceErrorCode.FRIEND_NOT_FOUND);
              }
            } else {
              StaffInfo info = convertFriendInfoToStaffInfo(friendInfo);
              callback.onSuccess(info);
            }
          }
        });
      }
    });
  }

  /**
   * Reads on the work handler; the list comes from getFriendListFromDB, so friends without a
   * t_staff row are left out.
   */
  public void getFriendList(final SimpleResultCallback<List<StaffInfo>> callback) {
    taskDispatcher.getWorkHandler().post(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          List<StaffInfo> staffInfoList = getFriendListFromDB();
          callback.onSuccess(staffInfoList);
        }
      }
    });
  }

  /**
   * 获取与用户的好友关系
   */
  public void getFriendRelationShip(final String uid, final SimpleResultCallback<FriendRelationship> callback) {
    taskDispatcher.getWorkHandler().post(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          boolean isFriend = isFiendRelationShip(uid);
          FriendRelationship relationship = new FriendRelationship(isFriend);
          // 获取个人信息
          relationship.setStaffInfo(UserTask.getInstance().getStaffInfoFromDB(uid));
          if (isFriend) {
            callback.onSuccess(relationship);
          } else {
            // 如果不是密友的情况下 判断是否是密友邀请
            FriendRequestInfo requestInfo = getFriendRequestInfo(uid);
            if (requestInfo != null) {
              relationship.setStatus(requestInfo.getState());
              relationship.setContent(requestInfo.getContent());
              relationship.setRequestId(requestInfo.getRequestId());
            }
            callback.onSuccess(relationship);
          }
        }
      }
    });
  }

  public void getFriendRequestList(final SimpleResultCallback<List<FriendRequestInfo>> callback) {
    taskDispatcher.getWorkHandler().post(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          List<FriendRequestInfo> list = getFriendRequestListFromDb();
          callback.onSuccess(list);
        }
      }
    });
  }

  /**
   * 获取好友请求列表中未读的数量
   */
  public int getFriendRequestUnreadCount() {
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "getFriendRequestUnreadCount db is not init");
      return 0;
    }
    String sql = "SELECT read_state\n"
        + "FROM t_friend_request \n"
        + "where read_state = 0";
    Cursor cursor =
        taskDispatcher.getDbHelper().getReadableDatabase().rawQuery(sql, new String[] {});
    int count = cursor.getCount();
    cursor.close();

    return count;
  }

  public int getRequestUnReadCountFromDb() {
    return getFriendRequestUnreadCount();
  }

  /**
   * 发送好友邀请
   */
  public void inviteFriend(final String targetUserId, String msg, final BooleanResultCallback callback) {
    Map<String, Object> params = new HashMap<>();
    params.put("id", targetUserId);
    params.put("content", msg);
    taskDispatcher.getHttpClientHelper()
        .post(
            FRIEND_INVITE,
            params,
            new HttpClientHelper.Callback<GsonBaseInfo>() {

              @Override
              public void onSuccess(GsonBaseInfo gsonBaseInfo) {
                if (callback != null) {
                  callback.onSuccess(true);
                }
              }

              @Override
              public void onFail(RceErrorCode error) {
                // When the server says the friendship already exists, the friend is fetched and
                // saved locally so local data catches up. The error is still passed to the
                // callback.
                if (error.getValue() == RceErrorCode.FRIEND_ALREADY_CREATED.getValue()) {
                  getFriendInfoFromServer(targetUserId, null);
                }
                callback.onFail(error);
              }
            });
  }

  /**
   * Answers from t_friends on the work handler, unlike isFriend(String), which uses the cached id
   * list.
   */
  public void isFriend(final String id, final SimpleResultCallback<Boolean> callback) {
    taskDispatcher.getWorkHandler().post(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          boolean isFriend = isFiendRelationShip(id);
          callback.onSuccess(isFriend);
        }
      }
    });
  }

  /**
   * 判断是否单向好友
   */
  public boolean isFriendUnidirectional(String uid) {
    if (isFriend(uid)) {
      if (!bothFriendCache.containsKey(uid)) {
        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase().rawQuery("SELECT is_both_friend FROM t_friends WHERE uid = ?;",
            new String[]{uid});
        while (cursor.moveToNext()) {
          bothFriendCache.put(uid, cursor.getInt(0) == 1);
        }
        cursor.close();
      }

      // When the uid is in the id list but has no t_friends row, nothing is cached and the friend
      // is not reported as one-way.
      Boolean isBothFriend = bothFriendCache.get(uid);
      return isBothFriend != null && !isBothFriend;
    }
    return false;
  }

  @Override
  public void onInactive() {
    unInit();
    super.onInactive();
  }

  /**
   * Registers the friend notification type so it can be decoded, then adds a router. The router
   * returns true for friend notifications, marking them handled, and false for every other
   * message.
   */
  @Override
  public void onInit(Context context, TaskDispatcher taskDispatcher) {
    super.onInit(context, taskDispatcher);

    RongIMClient.registerMessageType(FriendNotificationMessage.class);

    IMTask.getInstance().addReceiveMessageRouter(new IMTask.ReceiveMessageRouter() {
      @Override
      public boolean onReceived(
          io.rong.imlib.model.Message message,
          int i,
          boolean hasPackage,
          boolean isOffline) {
        if (message.getContent() instanceof FriendNotificationMessage) {
          FriendNotificationMessage friendNotificationMessage =
              (FriendNotificationMessage) message.getContent();

          String operatorId = friendNotificationMessage.getOperatorUserId();
          String targetId = friendNotificationMessage.getTargetUserId();
          StaffInfo staffInfo = CacheTask.getInstance().getMyStaffInfo();
          // The current uid comes from the cached staff info when it has a non-empty user id, and
          // otherwise from CacheTask's stored user id.
          String uid = (staffInfo != null && staffInfo.getUserId() != null && !staffInfo.getUserId()
              .isEmpty()) ? staffInfo.getUserId() : CacheTask.getInstance().getUserId();
          RceLog.d(TAG, "onReceived friendNotificationMessage :" + friendNotificationMessage.getActionType());

          switch (friendNotificationMessage.getActionType()) {
            case ACTION_ADD:
              // A new invitation reloads the full request list from version 0, which clears and
              // rewrites the request table when rows come back.
              getFriendsRequestList(0, null);
              break;
            case ACTION_ACCEPT: {
              String id = operatorId.equals(uid) ? targetId : operatorId;
              // The id is appended only when the list is already loaded; a null list will pick up
              // the row from t_friends when it is next built.
              if (friendIdList != null && !friendIdList.contains(id)) {
                friendIdList.add(id);
                UserTask.getInstance().refreshExecutiveIds(id);
              }
              getFriendInfoFromServer(id, new SimpleResultCallback<FriendInfo>() {
                @Override
                public void onSuccessOnUiThread(FriendInfo friendInfo) {
                  bothFriendCache.put(friendInfo.getId(), friendInfo.isBothFriend());
                  EventBus.getDefault().post(new Event.FriendInfoEvent(friendInfo));
                }
              });
              getFriendsRequestList(0, null);
              // The tip text is looked up by resource name at run time. The "by you" string takes
              // the target's name, and the other string takes the operator's name.
              InformationNotificationMessage tipMessage = InformationNotificationMessage.obtain(
                  operatorId.equals(uid) ?
                      String.format(context.getResources().getString(context.getResources()
                              .getIdentifier("rce_add_friends_agreed_by_you", "string", context.getPackageName())),
                          friendNotificationMessage.getTargetUserName()) :
                      String.format(context.getResources().getString(context.getResources()
                              .getIdentifier("rce_add_friends_agreed", "string", context.getPackageName())),
                          friendNotificationMessage.getOperatorUerName()));

              // The tip is stored as a sent outgoing message in the private conversation with the
              // new friend, stamped with the notification's sent time.
              IMTask.IMKitApi.insertOutgoingMessage(Conversation.ConversationType.PRIVATE, id, io.rong.imlib.model.Message.SentStatus.SENT, tipMessage, message.getSentTime(), null);
            } break;

            case ACTION_DELETE:
              if (operatorId.equals(uid)) {
                deleteFriendFromDb(targetId);
                if (friendIdList != null) {
                  friendIdList.remove(targetId);
                }
                if (bothFriendCache != null) {
                  bothFriendCache.remove(targetId);
                }
                IMTask.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, targetId, null);
              } else {
                getFriendInfoFromServer(operatorId, new SimpleResultCallback<FriendInfo>() {
                  @Override
                  public void onSuccessOnUiThread(FriendInfo friendInfo) {
                    bothFriendCache.put(friendInfo.getId(), friendInfo.isBothFriend());
                  }
                });
              }
              break;
            default:
              break;
          }
          return true;
        }
        return false;
      }
    });
  }

  @Override
  public void onLogout() {
    unInit();
    super.onLogout();
  }

  /**
   * Two sync results are expected, one from the friend list and one from the request list started
   * in onPrepareSyncData; each reports once through handleSyncResult.
   */
  @Override
  public int onSyncDataCount(UserType userType) {
    return 2;
  }

  @Override
  public void onPrepareSyncData(UserType userType, SyncDataResultCallback callback) {
    // With no database, a single UNKNOWN result is reported and neither request is sent.
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "onPrepareSyncData db is not init");
      taskDispatcher.handleSyncResult(callback, this, 0, RceErrorCode.UNKNOWN);
      return;
    }

    // Stored before the requests start, so the staff-table writes in their responses use this user
    // type.
    curUserType = userType;
    long friendVersion =
        VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FRIEND);
    long friendRequestListVersion =
        VersionHelper.getVersion(taskDispatcher.getDbHelper(), VersionHelper.ServiceType.FRIEND_REQUEST);

    // 漫游同步密友
    // 获取已经是密友的列表
    getFriendsList(
        friendVersion,
        new Callback<List<FriendInfo>>() {
          @Override
          public void onSuccess(List<FriendInfo> friendInfoList) {
            RceLog.i(TAG, "getFriendsList : " + friendInfoList);
            // Sync success is reported before fullUpdateFriends rewrites the table.
            // A null list leaves t_friends empty.
            taskDispatcher.handleSyncResult(
                callback, FriendTask.this, friendVersion, RceErrorCode.SUCCESS);
            // A full response at version 0 wipes t_friends and rewrites it; a delta response at a
            // non-zero version was already merged by saveFriends.
            if (friendVersion == 0) {
              fullUpdateFriends(friendInfoList);
            }
          }

          @Override
          public void onFail(RceErrorCode error) {
            taskDispatcher.handleSyncResult(callback, FriendTask.this, friendVersion, error);
          }
        });
    // 漫游同步密友请求
    getFriendsRequestList(
        friendRequestListVersion,
        new Callback<List<FriendRequestInfo>>() {

          @Override
          public void onSuccess(List<FriendRequestInfo> friendRequestInfoList) {
            RceLog.i(TAG, "getFriendsRequestList : " + friendRequestInfoList);
            taskDispatcher.handleSyncResult(
                callback, FriendTask.this, friendRequestListVersion, RceErrorCode.SUCCESS);
          }

          @Override
          public void onFail(RceErrorCode error) {
            taskDispatcher.handleSyncResult(
                callback, FriendTask.this, friendRequestListVersion, error);
          }
        });
  }

  @Override
  public void onReLogin(ReLoginType reLoginType) {
    unInit();
    super.onReLogin(reLoginType);
  }

  /**
   * Searches by username for user_type 1. An empty or null result fails with USER_NOT_FOUND.
   * Otherwise the results are converted, stored in t_staff under the visitor rule, and the first
   * one is returned.
   */
  public void searchFriendsJWithAccount(String username, final SimpleResultCallback<FriendInfo> callback) {
    Map<String, Object> map = new HashMap<>();
    map.put("username", username);
    map.put("user_type", 1);

    taskDispatcher.getHttpClientHelper()
        .post(
            FRIEND_SEARCH_BY_USERNAME,
            map,
            new HttpClientHelper.Callback<List<SearchStaffByAccountRepo>>() {
              @Override
              public void onSuccess(List<SearchStaffByAccountRepo> friendInfoResponse) {
                if (friendInfoResponse == null || friendInfoResponse.isEmpty()) {
                  callback.onFail(RceErrorCode.USER_NOT_FOUND);
                  return;
                }
                List<FriendInfo> friendInfoList = convertFriendInfoList(friendInfoResponse);
                saveSearchInfoIntoStaff(friendInfoList);
                if (friendInfoList != null && friendInfoList.size() > 0) {
                  callback.onSuccess(friendInfoList.get(0));
                } else {
                  callback.onSuccess(null);
                }
              }

              @Override
              public void onFail(RceErrorCode error) {
                callback.onFail(error);
              }
            });
  }

  /**
   * Searches user types 0 and 1 by a one-element keyword array. Results go into t_staff under the
   * visitor rule, and only the first match is returned, or null when there is none.
   */
  public void searchFriendsWithMobile(String mobile, final SimpleResultCallback<FriendInfo> callback) {
    Map<String, Object> map = new HashMap<>();
    map.put("user_type", new int[]{0, 1});
    map.put("keywords", new String[] {mobile});
    taskDispatcher.getHttpClientHelper()
        .post(
            FRIEND_SEARCH,
            map,
            new HttpClientHelper.Callback<List<FriendInfo>>() {
              @Override
              public void onSuccess(List<FriendInfo> friendInfoList) {
                saveSearchInfoIntoStaff(friendInfoList);
                if (friendInfoList != null && friendInfoList.size() > 0) {
                  callback.onSuccess(friendInfoList.get(0));
                } else {
                  callback.onSuccess(null);
                }
              }

              @Override
              public void onFail(RceErrorCode error) {
                callback.onFail(error);
              }
            });
  }

  /**
   * An empty name fails with ARGUMENT_ERROR only when a callback is given. The search itself runs
   * on the work handler through searchFriendsFromDb.
   */
  public void searchFriendsWithName(final String name, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
    if (TextUtils.isEmpty(name) && callback != null) {
      callback.onFail(RceErrorCode.ARGUMENT_ERROR);
      return;
    }
    taskDispatcher.getWorkHandler().post(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          List<SearchStaffInfo> list = searchFriendsFromDb(name);
          callback.onSuccess(list);
        }
      }
    });
  }

  /**
   * Keyword search for type 1 with with_orgs "0". Like the mobile search, it stores results in
   * t_staff and returns the first match or null.
   */
  public void searchFriendsWithStaffNo(String staffNo, final SimpleResultCallback<FriendInfo> callback) {
    Map<String, Object> map = new HashMap<>();
    map.put("keywords", new String[] {staffNo});
    map.put("with_orgs", "0");
    map.put("type", 1);

    taskDispatcher.getHttpClientHelper()
        .post(
            FRIEND_KEYWORD_SEARCH,
            map,
            new HttpClientHelper.Callback<List<FriendInfo>>() {
              @Override
              public void onSuccess(List<FriendInfo> friendInfoResponse) {
                saveSearchInfoIntoStaff(friendInfoResponse);
                if (friendInfoResponse != null && friendInfoResponse.size() > 0) {
                  callback.onSuccess(friendInfoResponse.get(0));
                } else {
                  callback.onSuccess(null);
                }
              }

              @Override
              public void onFail(RceErrorCode error) {
                callback.onFail(error);
              }
            });
  }

  /**
   * Uses the cached id list, loading it from t_friends if needed.
   */
  public boolean isFriend(String uid) {
    return getFriendIdList().contains(uid);
  }

  /**
   * Searches all of t_staff, not only friends, on the ThreadManager work thread, and leaves out
   * rows with user_type 2. Results are ordered by full pinyin and capped at limit rows.
   */
  public void searchStaffFromDbByAlias(final String targetKey, final long limit, final SimpleResultCallback<List<SearchStaffInfo>> callback) {
    ThreadManager.getInstance().runOnWorkThread(new Runnable() {
      @Override
      public void run() {
        List<SearchStaffInfo> list = new ArrayList<>();
        if (taskDispatcher.getDbHelper() == null) {
          RceLog.e(TAG, "searchFriendsFromDb db is not init");
          return;
        }

        if (TextUtils.isEmpty(targetKey)) {
          return;
        }

        String key = escapeLikePattern(targetKey);
        if (TextUtils.isEmpty(key)) {
          return;
        }

        String contains = "%" + key + "%";
        String pinyinFull = "%$" + key + "%";
        List<String> args = new ArrayList<>();

        // 好友记录查询
        StringBuilder builder = new StringBuilder();
        builder.append(
            "SELECT t_staff.uid, t_staff.name, t_staff.alias, t_staff.portrait_url FROM t_staff WHERE ");
        builder.append(
            "(t_staff.name LIKE ? ESCAPE \'/\' OR ");
        args.add(contains);
        builder.append(
            "t_staff.name_pinyin_initial LIKE ? ESCAPE \'/\' OR ");
        args.add(contains);
        builder.append(
            "t_staff.name_pinyin_full LIKE ? ESCAPE \'/\' OR ");
        args.add(pinyinFull);
        builder.append("t_staff.alias LIKE ? ESCAPE \'/\' OR ");
        args.add(contains);
        builder.append("t_staff.alias_pinyin_initial LIKE ? ESCAPE \'/\'");
        args.add(contains);
        // The uid is searched only for keys of four or more characters after escaping. With
        // "abcd", seven arguments are bound; with "abc", six.
        if (key.length() >= 4) {
          builder.append(" OR t_staff.uid LIKE ? ESCAPE \'/\'");
          args.add(contains);
        }

        builder.append(" OR ");

        // alias_pinyin_full closes the OR group. Its argument is added after the optional uid
        // argument, which keeps arguments and placeholders in the same order.
        builder.append(
            "t_staff.alias_pinyin_full LIKE ? ESCAPE \'/\') AND t_staff.user_type <> ");
        args.add(pinyinFull);
        builder.append(2);

        // limit is appended as a number into the SQL text rather than bound as an argument.
        builder.append(" ORDER BY t_staff.name_pinyin_full limit ").append(limit);
        String sqlStr = builder.toString();

        Cursor cursor = taskDispatcher.getDbHelper().getReadableDatabase()
            .rawQuery(sqlStr, args.toArray(new String[0]));
        while (cursor.moveToNext()) {
          String uid = cursor.getString(0);
          String name = cursor.getString(1);
          String alias = cursor.getString(2);
          String portraitUrl = cursor.getString(3);

          SearchStaffInfo searchStaffInfo = new SearchStaffInfo();
          searchStaffInfo.setId(uid);
          searchStaffInfo.setName(name);
          //计算name中关键字覆盖范围
          if (name != null) {
            SearchUtils.Range nameRange = SearchUtils.rangeOfKeyword(name, targetKey);
            if (nameRange != null) {
              searchStaffInfo.setNameMatchStart(nameRange.getStart());
              searchStaffInfo.setNameMatchEnd(nameRange.getEnd() + 1);
            }
          }
          //计算alias中关键字覆盖范围
          if (alias != null) {
            searchStaffInfo.setAlias(alias);
            SearchUtils.Range aliasRange = SearchUtils.rangeOfKeyword(alias, targetKey);
            if (aliasRange != null) {
              searchStaffInfo.setAliasMatchStart(aliasRange.getStart());
              searchStaffInfo.setAliasMatchEnd(aliasRange.getEnd() + 1);
            }
          }
          searchStaffInfo.setPortraitUrl(portraitUrl);
          list.add(searchStaffInfo);
        }
        cursor.close();

        if (callback != null) {
          callback.onSuccess(list);
        }
      }
    });
  }

  /**
   * Updates the state of the request row or rows with this request id. acceptRequest uses it to
   * record ACCEPT or TIME_OUT.
   */
  public void updateFriendRequestStatus(String requestId, FriendStatus friendStatus) {
    if (taskDispatcher.getDbHelper() == null) {
      RceLog.e(TAG, "updateFriendRequestStatus db is not init");
      return;
    }

    SQLiteDatabase db = taskDispatcher.getDbHelper().getWritableDatabase();
    db.beginTransaction();

    String sql = "UPDATE t_friend_request SET state = ? WHERE requestId = ?";
    SQLiteStatement stmt = db.compileStatement(sql);
    stmt.bindLong(1, friendStatus.getValue());
    stmt.bindString(2, requestId);
    stmt.executeUpdateDelete();
    stmt.close();

    db.setTransactionSuccessful();
    db.endTransaction();
  }

  private FriendTask() {

  }

  /**
   * Holder class: the instance is built when the holder is first loaded, which happens on the
   * first getInstance call.
   */
  private static class SingleTonHolder {
    private static FriendTask sIns = new FriendTask();
  }
}
