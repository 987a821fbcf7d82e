package io.rongcloud.moment.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.rong.common.RLog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.SyncReadStatusMessage;
import io.rongcloud.moment.lib.database.MomentsDao;
import io.rongcloud.moment.lib.message.MomentsCommentMessage;
import io.rongcloud.moment.lib.message.MomentsUpdateMessage;
import io.rongcloud.moment.lib.model.FeedRepoContainer;
import io.rongcloud.moment.lib.model.PrivacySettings;
import io.rongcloud.moment.lib.model.rcmsg.CommentMessageData;
import io.rongcloud.moment.lib.model.rcmsg.PraiseMessageData;
import io.rongcloud.moment.lib.model.rcmsg.RcMessageData;
import io.rongcloud.moment.lib.model.repo.CommentIdTime;
import io.rongcloud.moment.lib.model.repo.CommentRecord;
import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.FeedIdsRequest;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.FeedSyncInfo;
import io.rongcloud.moment.lib.model.repo.HasNewData;
import io.rongcloud.moment.lib.model.repo.LatestMessageSummary;
import io.rongcloud.moment.lib.model.repo.PraiseRepo;
import io.rongcloud.moment.lib.model.request.FeedIdRequest;
import io.rongcloud.moment.lib.model.request.UserIdPair;
import io.rongcloud.moment.lib.model.status.GsonBaseResult;
import io.rongcloud.moment.lib.net.MomentApi;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentCallback;
import io.rongcloud.moment.lib.net.callback.NetCallback;
import io.rongcloud.moment.lib.net.callback.ProgressCallback2;
import io.rongcloud.moment.lib.net.callback.UploadProgressListener;
import io.rongcloud.moment.lib.util.BackgroundExecutor;
import io.rongcloud.moment.lib.util.MainThreadExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 朋友圈SDK主管理类
 *
 * SDK全局初始化, 实例是单例对象, 风险请自己把控
 */
public class MomentManager {
    private static final String TAG = "d";
    private MomentsDao localStore;
    private static MomentManager sInstance = new MomentManager();

    private Context appContext;
    /**
     * 朋友圈的客户端
     */
    private MomentApi momentClient;

    private HashSet<MomentListener> listeners = new HashSet<>();

    private FileKeyProvider fileUploader;

    private String currentUserId;
    private String currentPublicId;
    private String appSecret;
    private String appKey;

    private SharedPreferences prefs;
    private static final String COVER_PREF_KEY = "header_cover_image";
    private int unreadCount;

    private String latestTargetId;
    public static final String SYSTEM_ID = "moments_system_id";
    public static final String PUBLIC_ID = "moments_public_id";
    private static final int CACHE_VERSION = 1;

    private MomentManager() {
    }

    /**
     * 获取朋友圈SDK单例
     *
     * @return 返回朋友圈SDK的单例
     */
    public static MomentManager getInstance() {
        return sInstance;
    }

    /**
     * 刷新未读
     * @param targetId 未读人的userId
     */
    private void refreshUnreadCount(final String targetId) {
        fetchUnreadInfo(new MomentCallback<LatestMessageSummary>() {
            @Override
            public void onSuccessOnUiThread(final LatestMessageSummary data) {
                int count = data.getCount();
                unreadCount = count;
                latestTargetId = targetId;
                for (MomentListener listener : listeners) {
                    if (data != null && data.getLatestMessage() != null) {
                        listener.onItemUpdated(data.getLatestMessage().getUserId(), count);
                    } else {
                        listener.onItemUpdated(latestTargetId, count);
                    }

                }
            }
        });
    }

    /**
     * 通知数据源更新
     * @param repo 实体对象
     */
    private void notifyPraise(final PraiseRepo repo) {
        MainThreadExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (MomentListener listener : listeners) {
                    listener.onPraiseReceived(repo);
                }
            }
        });
    }

    /**
     * 通知数据源更新
     * @param repo 实体对象
     */
    private void notifyComment(final CommentRepo repo) {
        MainThreadExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (MomentListener listener : listeners) {
                    listener.onCommentReceived(repo);
                }
            }
        });
    }

    public String getLatestTargetId(){
        return latestTargetId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * 加载评论列表, 拉取成功以后会加载到本地数据库
     * @param readIndex 最新已读的评论ID
     * @param callback 回调函数
     */
    public void getComments(long readIndex, final MomentCallback<List<CommentRepo>> callback) {
        momentClient.getComments(readIndex, new NetCallback<List<CommentRepo>>() {
            @Override
            public void onSuccess(List<CommentRepo> repos) {
                if (callback != null) {
                    callback.onSuccess(repos);
                }
                localStore.saveComments(repos);
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 获取上下文
     *
     * @return 上下文
     */
    public Context getContext() {
        return appContext.getApplicationContext();
    }

    /**
     * 获取Shared Preferences中的字符串
     *
     * @param key 键值
     * @return 字符串
     */
    public String readStringPref(String key) {
        if (prefs != null) {
            return prefs.getString(appKey + ";;;" + key, "");
        }
        return "";
    }

    /**
     * 获取当前用户ID
     *
     * @return 用户ID
     */
    public String getUserId() {
        return currentUserId;
    }

    public void getCachedFeedIds(final List<Long> feedIds, final NetCallback<List<Long>> callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<Long> times = localStore.getFeedUpdateTimes(feedIds);
                callback.onSuccess(times);
            }
        });
    }

    /**
     * 获取单条feed
     *
     * @param feedId   feed ID
     * @param callback 回调函数
     */
    public void getFeed(String feedId, long version, final MomentCallback<FeedRepo> callback) {
        momentClient.getFeed(feedId, new NetCallback<FeedRepo>() {
            @Override
            public void onSuccess(FeedRepo result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
                localStore.saveFeeds(Collections.singletonList(result));
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    public void getFeedDetail(String feedId, final MomentCallback<HasNewData> callback) {
        momentClient.getLatestFeed(feedId, new NetCallback<HasNewData>() {
            @Override
            public void onSuccess(HasNewData hasNew) {
                if (callback != null) {
                    callback.onSuccess(hasNew);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    public void getLocalFeedsByIds(final List<String> list, final NetCallback<List<FeedSyncInfo>> callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(localStore.getFeedTimestamps(list));
            }
        });
    }

    /**
     * 根据批量ID拉取feed, 拉取失败时返回本地数据库中的feed
     *
     * @param feedIds  批量ID
     * @param callback 回调函数
     */
    public void getFeedsByFeedIds(final List<String> feedIds, final MomentCallback<List<FeedRepo>> callback) {
        if (feedIds == null || feedIds.size() == 0) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<FeedRepo> localFeeds = localStore.getFeedsByIds(feedIds);
                momentClient.getFeeds(feedIds, new NetCallback<List<FeedRepo>>() {
                    @Override
                    public void onSuccess(List<FeedRepo> repos) {
                        if (callback != null) {
                            callback.onSuccess(repos);
                        }
                    }

                    @Override
                    public void onFail(MomentErrorCode code) {
                        RLog.e(TAG, "getFeedsByFeedIds onFail " + code);
                        if (callback != null) {
                            callback.onSuccess(localFeeds);
                        }
                    }
                });
            }
        });

    }

    public void getLocalFeedPage(final String authorId, final int offset, final int count, final MomentCallback<List<FeedRepo>> callback) {
        if (TextUtils.isEmpty(authorId)) {
            callback.onSuccess(new ArrayList<FeedRepo>());
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
               final List<FeedRepo> fubs = localStore.getTimelineFeeds(authorId, offset, count);
               callback.onSuccess(fubs);
            }
        });
    }

    public void fetchFeedsByIds(final List<String> feedIds, final MomentCallback<List<FeedRepo>> callback) {
        MomentManager.this.momentClient.getFeeds(feedIds, new NetCallback<List<FeedRepo>>() {
            @Override
            public void onSuccess(List<FeedRepo> repos) {
                localStore.saveFeeds(repos);
                if (callback != null) {
                    callback.onSuccess(repos);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 朋友圈的公共ID
     */
    public String getPublicId() {
        return currentPublicId;
    }

    public String getFirstPublicFeedId() {
        List<FeedRepo> feeds = localStore.getTimelineFeeds(PUBLIC_ID, 0, 100);
        if (!feeds.isEmpty()) {
            return feeds.get(0).getFeedId();
        }
        return "";
    }

    /**
     * 从服务器拉取我的信息
     *
     * @param callback 回调
     */
    public void fetchUserInfo(@NonNull final NetCallback<PrivacySettings> callback) {
        momentClient.getSettings(new NetCallback<PrivacySettings>() {
            @Override
            public void onSuccess(PrivacySettings privacySettings) {
                callback.onSuccess(privacySettings);
            }

            @Override
            public void onFail(MomentErrorCode code) {
                callback.onFail(code);
            }
        });
    }

    /**
     * 从服务器拉取用户的封面, 成功后保存到本地
     *
     * @param userId   用户ID
     * @param callback 回调
     */
    public void fetchCover(final String userId, final MomentCallback<String> callback) {
        if (momentClient == null) {
            return;
        }
        momentClient.getCover(userId, new NetCallback<String>() {
            @Override
            public void onSuccess(String cover) {
                saveStringPref(userId, cover);
                if (callback != null) {
                    callback.onSuccess(cover);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 从服务器拉取我收到的消息
     * @param count     返回的消息条目数
     * @param timeStamp 结束时间戳
     * @param callback  回调
     */
    public void fetchNotifications(int count, String timeStamp, final MomentCallback<List<CommentRecord>> callback) {
        momentClient.getMessageHistory(timeStamp, String.valueOf(count), new NetCallback<List<CommentRecord>>() {
            @Override
            public void onSuccess(List<CommentRecord> records) {
                if (callback != null) {
                    callback.onSuccess(records);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 从服务器获取用户的feed列表
     *
     * @param offset  起始位置
     * @param clearDb 是否清除数据库，不建议清除
     * @param callbakc 回调
     */
    public void fetchUserFeedPage(String userId, final int offset, final boolean clearDb, final MomentCallback<FeedIdsRequest> callbakc) {
        MomentManager.this.momentClient.getTimelineFrom(userId, offset, new NetCallback<FeedIdsRequest>() {
            @Override
            public void onSuccess(FeedIdsRequest ids) {
                if (callbakc != null) {
                    callbakc.onSuccess(ids);
                    if (ids != null && ids.getFeedIds() != null && ids.getFeedIds().size() > 0) {
                        if (clearDb) {
                            localStore.deleteTimelineByPublisher(currentUserId);
                        }
                        localStore.saveTimeline(currentUserId, ids);
                    }
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callbakc != null) {
                    callbakc.onFail(code);
                }
            }
        });
    }

    /**
     * 加载公开的feed
     *
     * @param offset   偏移
     * @param limit    分页大小
     * @param callback 回调函数
     */
    public void loadPublicFeeds(int offset, int limit, MomentCallback<List<FeedRepo>> callback) {
        getLocalFeedPage(PUBLIC_ID, offset, limit, callback);
    }

    /**
     * 刷新公共朋友圈的feed列表
     *
     * @param offset   偏移
     * @param limit    分页大小
     * @param clearDb  是否清除数据库，不建议清除
     * @param callback 回调
     */
    public void refreshPublicFeeds(final String offset, final int limit, final boolean clearDb, final MomentCallback<FeedRepoContainer> callback) {
        MomentManager.this.momentClient.getTimelineFrom(offset, limit, new NetCallback<FeedIdsRequest>() {
            @Override
            public void onSuccess(FeedIdsRequest feedIds) {
                if (callback != null) {
                    if (TextUtils.isEmpty(offset)) {     // 清除本地旧数据，从顶部刷新
                        localStore.clearAll();
                    }
                    final FeedRepoContainer result = new FeedRepoContainer();
                    // 有返回可显示的Feed ID
                    if (feedIds.getFeedIds() != null && feedIds.getFeedIds().size() > 0) {
                        if (clearDb) {
                            localStore.deleteTimelineByPublisher(PUBLIC_ID);
                        }
                        localStore.saveTimeline(PUBLIC_ID, feedIds);
                    }
                    final List<FeedRepo> cachedFeeds = MomentManager.this.localStore.getFeedsByIds(feedIds.getFeedIds());
                    MomentManager.this.fetchFeedsByIds(feedIds.getFeedIds(), new MomentCallback<List<FeedRepo>>() {
                        @Override
                        public void onSuccessOnUiThread(List<FeedRepo> feeds) {
                            if (feeds != null && feeds.size() > 0) {
                                final List<FeedRepo> processed = new ArrayList<>();
                                for (int index = 0; index < feeds.size(); index++) {
                                    FeedRepo feed = feeds.get(index);
                                    if (Integer.valueOf(2).equals(feed.getStatus())) {
                                        feed = cachedFeeds.get(index);
                                        feed.setStatus(2);
                                    }
                                    processed.add(feed);
                                }
                                result.setRepos(processed);
                            } else {
                                result.setRepos(new ArrayList<FeedRepo>());
                            }
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onFailOnUiThread(MomentErrorCode code) {
                            callback.onFail(code);
                        }
                    });
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 从服务器拉取未读统计
     *
     * @param callback 回调
     */
    public void fetchUnreadInfo(final MomentCallback<LatestMessageSummary> callback) {
        momentClient.getUnreadCount(new NetCallback<LatestMessageSummary>() {
            @Override
            public void onSuccess(LatestMessageSummary summary) {
                if (callback != null) {
                    callback.onSuccess(summary);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    public void fetchMessageList(final MomentCallback<List<CommentRecord>> callback) {
        momentClient.getUnreadMessages(new NetCallback<List<CommentRecord>>() {
            @Override
            public void onSuccess(List<CommentRecord> list) {
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 获取文件上传回调
     *
     * @return 文件上传回调
     */
    public FileKeyProvider getFileUploader() {
        return fileUploader;
    }

    /**
     * 从服务器获取用户的feed列表
     *
     * @param userId   用户ID
     * @param offset   起始位置
     * @param limit    分页大小
     * @param clearDb  是否清除数据库，不建议清除
     * @param callback 回调
     */
    public void refreshUserFeeds(final String userId, final String offset, final int limit, final boolean clearDb, final MomentCallback<FeedRepoContainer> callback) {
        momentClient.getTimelineByUser(userId, offset, limit, new NetCallback<FeedIdsRequest>() {
            @Override
            public void onSuccess(FeedIdsRequest feedIds) {
                if (callback != null) {
                    final FeedRepoContainer result = new FeedRepoContainer();
                    if (feedIds.getFeedIds() != null && feedIds.getFeedIds().size() > 0) {
                        if (clearDb) {
                            localStore.deleteTimelineByPublisher(userId);
                        }
                        localStore.saveTimeline(userId, feedIds);
                    }
                    List<FeedRepo> cachedFeeds = localStore.getFeedsByIds(feedIds.getFeedIds());

                    List<String> syncIds = new ArrayList<>();
                    for (int i = 0; i < cachedFeeds.size(); i++) {
                        String id = cachedFeeds.get(i).getFeedId();
                        long dt = cachedFeeds.get(i).getUpdateDt();
                        syncIds.add(new FeedSyncInfo(id, dt).getFeedId());
                    }
                    MomentManager.this.fetchFeedsByIds(feedIds.getFeedIds(), new MomentCallback<List<FeedRepo>>() {
                        @Override
                        public void onSuccessOnUiThread(List<FeedRepo> feeds) {
                            if (feeds != null && feeds.size() > 0) {
                                List<FeedRepo> processed = new ArrayList<>();
                                for (int index = 0; index < feeds.size(); index++) {
                                    FeedRepo feed = feeds.get(index);
                                    processed.add(feed);
                                }
                                result.setRepos(processed);
                            } else {
                                result.setRepos(new ArrayList<FeedRepo>());
                            }
                            callback.onSuccess(result);
                        }

                        @Override
                        public void onFailOnUiThread(MomentErrorCode code) {
                            callback.onFail(code);
                        }
                    });
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 获取最新一条公共朋友圈的Feed
     *
     * @return Feed对应的uid
     */
    public String getLatestPublicCover() {
        List<FeedRepo> feeds = localStore.getTimelineFeeds(PUBLIC_ID, 0, 1);
        if (!feeds.isEmpty()) {
            return feeds.get(0).getUserId();
        }
        return "";
    }

    /**
     * 获取指定用户的Feed列表
     *
     * @param userId   用户ID
     * @param offset   偏移
     * @param limit    分页大小
     * @param clearDb  是否清除本地数据
     * @param callback 回调函数
     */
    public void fetchUserFeeds(final String userId, final String offset, final int limit, final boolean clearDb, final MomentCallback<FeedIdsRequest> callback) {
        momentClient.getTimelineByUser(userId, offset, limit, new NetCallback<FeedIdsRequest>() {
            @Override
            public void onSuccess(FeedIdsRequest result) {
                if (callback != null) {
                    callback.onSuccess(result);
                    if (result != null && result.getFeedIds() != null && result.getFeedIds().size() > 0) {
                        if (clearDb) {
                            localStore.deleteTimelineByPublisher(userId);
                        }
                        localStore.saveTimeline(userId, result);
                    }
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 从融云服务器获取Android端的推送Token
     *
     * @param callback 回调函数
     */
    public void fetchVendorToken(final NetCallback<String> callback) {
        RongIMClient.getInstance().getVendorToken(new RongIMClient.ResultCallback<String>() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(MomentErrorCode.DUTY_NOT_FOUND);
                }
            }

            @Override
            public void onSuccess(String token) {
                RLog.d(TAG, "Vendor token received");
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        });
    }

    /**
     * 初始化
     *
     * @param context     上下文
     * @param AppKey      开发者后台申请的App Key
     * @param UserId      用户ID
     * @param AppPassword App Key对应的App密码
     */
    public void init(Context context, String AppKey, String AppPassword, String UserId) {
        appContext = context.getApplicationContext();
        appKey = AppKey;
        appSecret = AppPassword;
        currentUserId = UserId;
        if (momentClient == null) {
            momentClient = new MomentApi(AppKey, AppPassword);
        }
        prefs = context.getSharedPreferences(COVER_PREF_KEY, Context.MODE_PRIVATE);
    }

    public void initLocalStore(String userId){
        currentUserId = userId;
        if (localStore == null) {
            localStore = new MomentsDao(appContext.getApplicationContext(), currentUserId);
        }
    }



    public void syncUnreadMessages() {
        //刷新msg
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.SYSTEM,
                SYSTEM_ID,
                -1, 20, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        RLog.e(TAG, "notifyUnReadMessage onError " + errorCode);
                        refreshUnreadCount(latestTargetId);
                    }

                    @Override
                    public void onSuccess(List<Message> messages) {
                        //统计未读
                        if (messages != null) {
                            if (messages.size() == 0) {
                                refreshUnreadCount(latestTargetId);
                                return;
                            }
                            for (Message message : messages) {
                                MessageContent content = message.getContent();
                                if (content instanceof MomentsCommentMessage) {
                                    MomentsCommentMessage commentMessage = (MomentsCommentMessage) content;
                                    int commentType = commentMessage.getCommentType();
                                    RcMessageData data = commentMessage.getMsgData();
                                    if (commentType == 1) {
                                        if (data instanceof CommentMessageData) {
                                            String targetId = ((CommentMessageData)data).getUserId();
                                            if (targetId.equals(currentUserId)) {
                                                continue;
                                            }
                                            refreshUnreadCount(targetId);
                                            return;
                                        }
                                    } else if (commentType == 2){
                                        if (data instanceof PraiseMessageData) {
                                            String targetId = ((PraiseMessageData)data).getUserId();
                                            if (targetId.equals(currentUserId)) {
                                                continue;
                                            }
                                            refreshUnreadCount(targetId);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    void onConnectionStatusChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            fetchVendorToken(null);
        }
    }

    /**
     * 处理接收到的消息
     */
    void onReceiveMessage(Message message, int nLeft, boolean offline, int hasPackage) {
        MessageContent content = message.getContent();
        if (content instanceof MomentsUpdateMessage) {
            MainThreadExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (MomentListener listener : listeners) {
                        listener.onFeedDeleted("");
                    }
                }
            });
        } else if (content instanceof MomentsCommentMessage) {
            MomentsCommentMessage commentMessage = (MomentsCommentMessage) content;
            int commentType = commentMessage.getCommentType();
            RcMessageData data = commentMessage.getMsgData();
            if (commentType == 1) {
                if (data instanceof CommentMessageData) {
                    if(currentUserId.equals(((CommentMessageData) data).getUserId())) {
                        message.getReceivedStatus().setRead();
                        RongIMClient.getInstance().setMessageReceivedStatus(message.getMessageId(), message.getReceivedStatus(), null);
                    } else {
                        // To store comment someone write
                        CommentRepo commentRepo = new CommentRepo();
                        commentRepo.setCommentId(((CommentMessageData) data).getCommentId());
                        commentRepo.setContent(((CommentMessageData) data).getContent());
                        commentRepo.setFeedId(((CommentMessageData) data).getFeedId());
                        commentRepo.setUserId(((CommentMessageData) data).getUserId());
                        commentRepo.setReplyTo(((CommentMessageData) data).getReplyTo());
                        commentRepo.setCreateDt(((CommentMessageData)data).getCreateDt());
                        localStore.saveComments(Collections.singletonList(commentRepo));
                        latestTargetId = commentRepo.getUserId();
                        notifyComment(commentRepo);
                        refreshUnreadCount(latestTargetId);
                    }
                }
            } else if (commentType == 2) {
                if (data instanceof PraiseMessageData) {
                    if (currentUserId.equals(((PraiseMessageData)data).getUserId())) {
                        message.getReceivedStatus().setRead();
                        RongIMClient.getInstance().setMessageReceivedStatus(message.getMessageId(), message.getReceivedStatus(), null);
                    } else {
                        PraiseRepo praiseRepo = new PraiseRepo();
                        praiseRepo.setUserId(((PraiseMessageData) data).getUserId());
                        praiseRepo.setLikeId(((PraiseMessageData) data).getLikeId());
                        praiseRepo.setFeedId(((PraiseMessageData) data).getFeedId());
                        praiseRepo.setCreateDt(((PraiseMessageData) data).getCreateDt());
                        latestTargetId = praiseRepo.getUserId();
                        notifyPraise(praiseRepo);
                        refreshUnreadCount(latestTargetId);
                    }
                }
            }
        } else if (message.getTargetId().equals(SYSTEM_ID) && message.getMessageDirection() == Message.MessageDirection.SEND && message.getContent() instanceof SyncReadStatusMessage) {
            RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, SYSTEM_ID, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    refreshUnreadCount(latestTargetId);
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                }
            });
        }
    }

    /**
     * 添加回调
     *
     * @param l 回调函数
     */
    public void addListener(MomentListener l) {
        listeners.add(l);
    }

    public void submitFeedTask(String feedId, String userId) {
        if (momentClient == null) return;
        String local = getLocalAuthorization(userId);
        if (TextUtils.isEmpty(local)) {
            momentClient.login(new UserIdPair(feedId, userId));
        } else {
            momentClient.saveCredentials(local, feedId, userId);
        }
    }

    /**
     * 发送评论
     *
     * @param repo     评论对象
     * @param callback 回调函数
     */
    public void postComment(final CommentRepo repo, final MomentCallback<CommentIdTime> callback) {
        momentClient.postComment(repo, new NetCallback<CommentIdTime>() {
            @Override
            public void onSuccess(CommentIdTime result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
                repo.setCommentId(result.getCommentId());
                repo.setCreateDt(result.getCreateDt());
                localStore.saveComments(Collections.singletonList(repo));
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 用户登录
     *
     * @param feedId 朋友圈ID, 单个用户有多个朋友圈的情况下, 这个字段用于区分
     * @param userId 用户ID
     */
    public String createFeedDraft(String feedId, String userId) {
        return momentClient.loginSync(new UserIdPair(feedId, userId));
    }

    /**
     * 更新Feed, 支持文本和媒体
     *
     * @param repo     待修改对象
     * @param callback 回调函数
     */
    public void updateFeed(final FeedRepo repo, final MomentCallback<FeedSyncInfo> callback) {
        momentClient.publishFeed(repo, new NetCallback<FeedSyncInfo>() {
            @Override
            public void onSuccess(FeedSyncInfo result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
                repo.setFeedId(result.getFeedId());
                repo.setCreateDt(result.getCreateDt());
                repo.setUpdateDt(result.getUpdateDt());
                localStore.saveFeeds(Collections.singletonList(repo));
                setPublicId(result.getFeedId());
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 把键值对存储到Shared Preferences中
     *
     * @param key   键
     * @param value 值
     */
    public void saveStringPref(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        key = appKey + ";;;" + key;
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 点赞或取消点赞
     *
     * @param request  feed ID
     * @param callback 回调函数
     */
    public void postPraise(final FeedIdRequest request, final MomentCallback<PraiseRepo> callback) {
        momentClient.postLike(request, new NetCallback<PraiseRepo>() {
            @Override
            public void onSuccess(PraiseRepo result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
                result.setFeedId(request.getFeedId());
                result.setUserId(RongIMClient.getInstance().getCurrentUserId());
                localStore.savePraise(result);
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 取消赞
     *
     * @param feedId   feed ID
     * @param userId   赞的ID
     * @param callback 回调函数
     */
    public void deleteFeed(final String feedId, final String userId, final MomentCallback<Boolean> callback) {
        momentClient.toggleLike(feedId, new NetCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (callback != null) {
                    callback.onSuccess(aBoolean);
                }
                localStore.deletePraise(userId);
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 移除回调
     *
     * @param l 回调函数
     */
    public void removeListener(MomentListener l) {
        listeners.remove(l);
    }

    /**
     * 更新用户设置
     * @param callback  回调
     */
    public void fetchStatusResult(final MomentCallback<GsonBaseResult> callback) {
        momentClient.getAllMessages(new NetCallback<GsonBaseResult>() {
            @Override
            public void onSuccess(GsonBaseResult gsonBaseResult) {
                if (callback != null) {
                    callback.onSuccess(gsonBaseResult);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 保存个性化团队配置
     */
    public void saveAuthorization(String feedId, String authorization) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("authorization_local_" + feedId, authorization);
        editor.apply();
    }

    /**
     * 清空未读数据
     */
    public void clearUnread() {
        unreadCount = 0;
        // 清空消息未读数
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, SYSTEM_ID, null);
        // 同步监听端未读消息为已读
        RongIMClient.getInstance().syncConversationReadStatus(Conversation.ConversationType.SYSTEM, SYSTEM_ID, Long.MAX_VALUE, null);
        // 刷新MomentManager未读数
        for (MomentListener listener : listeners) {
            listener.onItemUpdated(null, 0);
        }
    }

    /**
     * 提交未完成的任務
     * @param feedId 朋友圈ID, 单个用户有多个朋友圈的情况下, 这个字段用于区分
     * @param userId 用户ID
     * @param authorization 授权信息
     */
    public void submitPending(String feedId, String userId, String authorization) {
        momentClient.saveCredentials(feedId, userId, authorization);
    }

    /**
     * 释放本地数据库
     */
    public void release() {
        if (localStore != null) {
            MomentsDao.close();
            localStore = null;
        }
    }

    public void setPublicId(String publicId) {
        currentPublicId = publicId;
    }

    public void updateCover(String coverUrl, final MomentCallback<String> callback) {
        momentClient.updateCover(coverUrl, new NetCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onSuccess(s);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
        saveStringPref(RongIMClient.getInstance().getCurrentUserId(), coverUrl);
    }

    /**
     * 删除评论
     *
     * @param commentId 评论id
     * @param userId 用户id
     * @param callback 回调函数
     */
    public void deleteComment(final String commentId, final String userId, final MomentCallback<Boolean> callback) {
        momentClient.deleteComment(commentId, userId, new NetCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                localStore.deleteComment(userId);
                if (callback != null) {
                    callback.onSuccess(aBoolean);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    public void updateToken(String token) {
        if (!TextUtils.isEmpty(token)) {
            if (momentClient == null) {
                momentClient = new MomentApi(appKey, appSecret);
            }
            momentClient.cancel(token.trim());
        }
    }

    public void clearFeedLocal(final String feedId) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                localStore.deleteComment(feedId);
            }
        });
    }

    public void setFileUploader(FileKeyProvider uploader) {
        fileUploader = uploader;
    }

    public void unlikeFeed(final String feedId, final MomentCallback<Boolean> callback) {
        momentClient.deleteFeed(feedId, new NetCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                localStore.markFeedDeleted(feedId);
                if (callback != null) {
                    callback.onSuccess(aBoolean);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    public String uploadFile(File content) {
        if (fileUploader != null) {
            return fileUploader.resolveKey(content);
        }
        return "";
    }

    public void removeLocalFeed(final String feedId) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                localStore.markFeedDeleted(feedId);
            }
        });
    }

    public void fetchMessageStatus(String feedId, MomentCallback<GsonBaseResult> callback) {
        List<String> feedIds = new ArrayList<>();
        feedIds.add(feedId);
        fetchMomentStatus(feedIds, callback);
    }

    public void fetchMomentStatus(List<String> feedIds, final MomentCallback<GsonBaseResult> callback) {
        if (feedIds == null || feedIds.size() <= 0) {
            return;
        }
        momentClient.getMessagesBatch(feedIds, new NetCallback<GsonBaseResult>() {
            @Override
            public void onSuccess(GsonBaseResult gsonBaseResult) {
                if (callback != null) {
                    callback.onSuccess(gsonBaseResult);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }
        });
    }

    public void downloadFile(String feedId, String userId, Map<String, String> map, final MomentCallback<Boolean> callback, final UploadProgressListener progressListener) {
        momentClient.postForm(feedId, userId, map, new NetCallback() {
            @Override
            public void onFail(MomentErrorCode code) {
                if (callback != null) {
                    callback.onFail(code);
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess(true);
                }
            }
        }, new ProgressCallback2() {
            @Override
            public void onProgress(int progress) {
                if (progressListener != null) {
                    progressListener.onProgress(progress);
                }
            }
        });
    }

    public String getLocalAuthorization(String feedId) {
        if (prefs != null) {
            return prefs.getString("authorization_local_" + feedId, "");
        }
        return "";
    }
}
