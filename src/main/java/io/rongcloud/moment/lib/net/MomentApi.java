/*
 * Wraps one MomentHttpClient with the moment service's REST endpoints. Each public method builds a
 * path, query string or JSON body and hands it to the client with an anonymous MomentCallback.
 * That callback relays the typed result or MomentErrorCode to the caller's NetCallback, in most
 * methods skipping the forward when the caller passed null. The client also holds state that every
 * call shares: the base URL that cancel replaces, and the authorization that saveCredentials or a
 * successful login sets. Every method except loginSync returns nothing and reports only through
 * callbacks.
 */
package io.rongcloud.moment.lib.net;

import androidx.annotation.NonNull;

import io.rongcloud.moment.lib.MomentManager;
import io.rongcloud.moment.lib.model.PrivacySettings;
import io.rongcloud.moment.lib.model.StringValueHolder;
import io.rongcloud.moment.lib.model.repo.CommentIdTime;
import io.rongcloud.moment.lib.model.repo.CommentRecord;
import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.FeedIdsRequest;
import io.rongcloud.moment.lib.model.repo.FeedMeta;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.FeedSyncInfo;
import io.rongcloud.moment.lib.model.repo.HasNewData;
import io.rongcloud.moment.lib.model.repo.LatestMessageSummary;
import io.rongcloud.moment.lib.model.repo.PraiseRepo;
import io.rongcloud.moment.lib.model.request.FeedIdRequest;
import io.rongcloud.moment.lib.model.request.FeedQuery;
import io.rongcloud.moment.lib.model.request.IdsRequest;
import io.rongcloud.moment.lib.model.request.UserIdPair;
import io.rongcloud.moment.lib.model.status.GsonBaseResult;
import io.rongcloud.moment.lib.net.callback.NetCallback;
import io.rongcloud.moment.lib.net.callback.ProgressCallback2;
import io.rongcloud.moment.lib.util.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MomentApi {
    /**
     * The format strings below are filled with String.format and %s, so a null argument appears in
     * the path as the text null.
     */
    private final static String SETTING_PATH = "/setting";
    private final static String SETTING_COVER_FORMAT = SETTING_PATH + "/%s/cover";
    private final static String SETTING_COVER_PATH = SETTING_PATH + "/cover";
    private final static String TIMELINE_PATH="/timeline";
    private final static String TIMELINE_FORMAT="/timeline/%s";
    private final static String FEED_PATH="/feed";
    private final static String FEED_FORMAT="/feed/%s";
    /**
     * This is the same pattern as FEED_FORMAT, so getFeedDetail and deleteFeed address one path
     * and are told apart only by GET versus DELETE.
     */
    private final static String FEED_DETAIL_FORMAT="/feed/%s";
    private final static String FEED_BATCH_PATH="/feed/batch";
    private final static String COMMENT_PATH="/comment";
    /**
     * The comment id comes first and the feed id second, matching the argument order in
     * deleteComment.
     */
    private final static String COMMENT_FORMAT="/comment/%s/%s";
    private final static String COMMENTS_FORMAT="/comments/%s";
    private final static String LIKE_PATH="/like";
    private final static String LIKE_FORMAT="/like/%s";
    private final static String USER_AUTH_PATH="/user/auth";

    private final static String FEED_NEW_PATH="/feed/new";
    private final static String UNREAD_COUNT_PATH="/message/unread_count";
    private final static String MESSAGE_HISTORY_PATH="/message/history";
    private final static String MESSAGE_UNREAD_PATH="/message/unread";
    private final static String MESSAGE_BATCH_PATH="/message/batch";
    private final static String MESSAGE_ALL_PATH="/message/all";

    private String TAG="MomentNetHandler";
    /**
     * This is the only HTTP client; every request, the base URL and the authorization set by login
     * or saveCredentials all live in it.
     */
    private MomentHttpClient client;

    /**
     * The app key and secret go only to the client's constructor; no request is sent here.
     */
    public MomentApi(String appKey,String appSecret){
        client =new MomentHttpClient(appKey,appSecret);
    }

    /**
     * 更新朋友圈封面
     * */
    public void updateCover(String coverUrl,NetCallback<String> callback){
        // If put throws, the exception is only printed and the request still goes out with
        // whatever body was built.
        JSONObject body=new JSONObject();
        try {
            body.put("cover",coverUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends a PUT to /setting/cover; the reply is parsed as StringValueHolder, and its value
        // is handed back as the cover string.
        client.putRaw(SETTING_COVER_PATH, body.toString(), new MomentHttpClient.MomentCallback<StringValueHolder>() {
            @Override
            public void onSuccess(StringValueHolder stringValueHolder) {
                // A null holder means neither onSuccess nor onFail reaches the caller, so the
                // caller gets no reply at all.
                if(callback!=null && stringValueHolder !=null){
                    callback.onSuccess(stringValueHolder.getValue());
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                // Like the success path, this skips the forward when the callback is null.
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        });
    }

    public void cancel(String url){
        // This only forwards url to client.setBaseUrl; no request is stopped here.
        client.setBaseUrl(url);
    }

    /**
     * 上传文件
     * */
    public void uploadFile(String path, String type, Map<String, Object> params, String cover, NetCallback callback, ProgressCallback2 progress){
        // Because the NetCallback is raw, the response text arrives as a plain String; both the
        // result and the progress go through wrappers that drop them when the caller passed null.
        client.uploadMultipart(path, type, params,cover, new MomentHttpClient.MomentCallback<String>() {
            @Override
            public void onSuccess(String content) {
                if(callback!=null){
                    callback.onSuccess(content);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        },new ProgressCallback2() {
            @Override
            public void onProgress(int progressInt) {
                if(progress!=null){
                    progress.onProgress(progressInt);
                }
            }
        });
    }

    /**
     * 取消赞
     * */
    public void toggleLike(String feedId, NetCallback<Boolean> callback) {
        String path=String.format(LIKE_FORMAT, feedId);
        // Sends a DELETE to /like/{feedId}; the parsed GsonBaseResult is discarded.
        client.delete(path, new MomentHttpClient.MomentCallback<GsonBaseResult>() {
            @Override
            public void onSuccess(GsonBaseResult gsonBaseResult) {
                if(callback!=null){
                    // Any successful reply becomes true, even when the parsed result is null.
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        });
    }

    public void getAllMessages(NetCallback<GsonBaseResult> callback) {
        // Issues a DELETE to /message/all and passes the server's GsonBaseResult through
        // unchanged.
        client.delete(MESSAGE_ALL_PATH, new MomentHttpClient.MomentCallback<GsonBaseResult>() {
            @Override
            public void onSuccess(GsonBaseResult result) {
                if(callback!=null){
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 删除评论
     * */
    public void deleteComment(String id, String feedId, NetCallback<Boolean> callback) {
        // With id c1 and feedId f9, the path becomes /comment/c1/f9.
        String path=String.format(COMMENT_FORMAT,id,feedId);
        client.delete(path, new MomentHttpClient.MomentCallback<GsonBaseResult>() {
            @Override
            public void onSuccess(GsonBaseResult gsonBaseResult) {
               if(callback!=null){
                   callback.onSuccess(true);
               }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 删除朋友圈
     * */
    public void deleteFeed(String feedId, NetCallback<Boolean> callback) {
        // Sends a DELETE to /feed/{feedId}; success is reported only as true.
        String path=String.format(FEED_FORMAT,feedId);
        client.delete(path, new MomentHttpClient.MomentCallback<GsonBaseResult>() {
            @Override
            public void onSuccess(GsonBaseResult gsonBaseResult) {
                if(callback!=null){
                    callback.onSuccess(true);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        });
    }

    public void getMessagesBatch(List<String> messageIds,NetCallback<GsonBaseResult> callback) {
        // The id list is the single entry, under the key ids, and is sent as the body of a DELETE
        // to /message/batch.
        Map<String,Object> bodyMap=new HashMap<>(8);
        bodyMap.put("ids",messageIds );
        client.deleteWithBody(MESSAGE_BATCH_PATH,bodyMap, new MomentHttpClient.MomentCallback<GsonBaseResult>() {
            @Override
            public void onSuccess(GsonBaseResult result) {
                if(callback!=null){
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        });

    }

    public void postForm(String path, String key, Map<String, String> params, NetCallback callback,
                                     ProgressCallback2 progress) {
        // Delegates to client.downloadFile; the raw MomentCallback means the content arrives as
        // Object and is passed on untyped.
        client.downloadFile(path, key, params, new MomentHttpClient.MomentCallback() {
            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }

            @Override
            public void onSuccess(Object content) {
                if(callback!=null){
                    callback.onSuccess(content);
                }
            }
        }, new ProgressCallback2() {
            @Override
            public void onProgress(int progressInt) {
                if(progress!=null){
                    progress.onProgress(progressInt);
                }
            }
        });
    }


    /**
     * 登录朋友圈，获取 AUTH_KEY
     * */
    public void login(UserIdPair pair){
        // The pair is serialized with JsonUtil and POSTed to /user/auth; the reply is read as
        // FeedMeta.
        String authBody= JsonUtil.toJson(pair);
        client.postRaw(USER_AUTH_PATH, authBody, new MomentHttpClient.MomentCallback<FeedMeta>() {
            @Override
            public void onSuccess(FeedMeta meta) {
                // Only a non-null meta changes state. Its feed id becomes the first argument of
                // client.setAuthorization, next to the pair's name and user id. It is also given
                // to MomentManager.saveAuthorization together with the user id.
                if(meta!=null){
                    client.setAuthorization(meta.getFeedId(),pair.getName(),pair.getUserId());
                    MomentManager.getInstance().saveAuthorization(pair.getUserId(),meta.getFeedId());
                }
            }

            // login takes no callback, so a failure changes no state and is not reported to
            // anyone.
            @Override
            public void onFail(MomentErrorCode code) {
            }
        });
    }

    /**
     * 登录朋友圈，获取 AUTH_KEY,返回FeedKey
     * @return feedKey
     * */
    public String loginSync(UserIdPair pair){
        String authBody=JsonUtil.toJson(pair);
        // An empty FeedMeta is passed to postSync along with the body; the result comes back as
        // Object.
        FeedMeta feedMeta=new FeedMeta();
        //使用同步请求发出请求
        Object content = client.postSync(USER_AUTH_PATH, authBody, feedMeta);
        // Only a FeedMeta result yields its feed id; a null or any other type gives an empty
        // string. Unlike login, this sets no authorization on the client or in MomentManager.
        if(content!=null&&content instanceof FeedMeta){
            return ((FeedMeta)content).getFeedId();
        }
        return "";
    }

    /**
     * 获取评论列表
     * */
    public void getComments(long createTime, NetCallback<List<CommentRepo>> callback) {
        // createTime is printed with %s, so 1234 gives /comments/1234.
        String path=String.format(COMMENTS_FORMAT,createTime);
        client.get(path, new MomentHttpClient.MomentCallback<List<CommentRepo>>() {

            @Override
            public void onSuccess(List<CommentRepo> comments) {
                if(callback!=null){
                    callback.onSuccess(comments);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 获取朋友圈封面
     * */
    public void getCover(String userId, NetCallback<String> callback) {
        // Builds /setting/{userId}/cover; as in updateCover, a null holder leaves the caller
        // without any callback.
        String path=String.format(SETTING_COVER_FORMAT,userId);
        client.get(path, new MomentHttpClient.MomentCallback<StringValueHolder>() {
            @Override
            public void onSuccess(StringValueHolder stringValueHolder) {
                if(callback!=null && stringValueHolder !=null){
                    callback.onSuccess(stringValueHolder.getValue());
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 获取朋友圈
     * */
    public void getFeed(String feedId, NetCallback<FeedRepo> callback) {
        // Asks for comments and likes with a size of 10000 each, through getFeedDetail.
        getFeedDetail(feedId,true,10000,true,10000, callback);
    }

    public void getFeedDetail(String feedId, boolean withComments, int commentSize, boolean withLikes, int likeSize, NetCallback<FeedRepo> callback) {
        String path=String.format(FEED_DETAIL_FORMAT,feedId);
        Map<String,String> params=new HashMap<>();
        // Each option becomes a string query parameter. With getFeed's defaults the map holds
        // with_comments=true, comment_size=10000, with_likes=true and like_size=10000.
        params.put("with_comments",String.valueOf(withComments));
        params.put("comment_size",String.valueOf(commentSize));
        params.put("with_likes",String.valueOf(withLikes));
        params.put("like_size",String.valueOf(likeSize));
        client.getWithParams(path, params, new MomentHttpClient.MomentCallback<FeedRepo>() {
            @Override
            public void onSuccess(FeedRepo feedRepo) {
                if(callback!=null){
                    callback.onSuccess(feedRepo);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        });
    }

    public void getLatestFeed(String latestFeedId,NetCallback<HasNewData> callback) {
        Map<String,String> params=new HashMap<>();
        // latest_feed_id is put in as given, and the HasNewData reply is forwarded unchanged.
        params.put("latest_feed_id",latestFeedId);
        client.getWithParams(FEED_NEW_PATH, params, new MomentHttpClient.MomentCallback<HasNewData>() {
            @Override
            public void onSuccess(HasNewData hasNewData) {
                if(callback!=null){
                    callback.onSuccess(hasNewData);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 根据 ID 批量获取朋友圈
     * */
    public void getFeeds(List<String> feedIds,NetCallback<List<FeedRepo>> callback) {
        // Uses the same 10000 defaults as getFeed, applied to a list of ids.
        getFeedsWithOptions(feedIds,true,10000,true,10000,callback);
    }

    public void getFeedsWithOptions(List<String> feedIds, boolean withComments, int commentSize, boolean withLikes, int likeSize, NetCallback<List<FeedRepo>> callback) {
        // The ids travel in a JSON body through IdsRequest, while the options are appended to the
        // path by hand as a query string.
        IdsRequest request=new IdsRequest();
        request.setIds(feedIds);

        String body= JsonUtil.toJson(request);
        StringBuffer sb=new StringBuffer(FEED_BATCH_PATH);
        // With the defaults the path becomes
        // /feed/batch?with_comments=true&comment_size=10000&with_likes=true&like_size=10000;
        // append(boolean) writes true or false.
        sb.append("?with_comments=")
                .append(withComments)
                .append("&comment_size=")
                .append(commentSize)
                .append("&with_likes=")
                .append(withLikes)
                .append("&like_size=")
                .append(likeSize);
        client.postRaw(sb.toString(), body, new MomentHttpClient.MomentCallback<List<FeedRepo>>() {
            @Override
            public void onSuccess(List<FeedRepo> feeds) {
                if(callback!=null){
                    callback.onSuccess(feeds);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        });
    }

    public void getMessageHistory(String historyTime, String pageSize,NetCallback<List<CommentRecord>> callback) {
        Map<String,String> params=new HashMap<>();
        // For a null or empty historyTime, from_message_id is left out and only size is sent;
        // otherwise the value goes in as that parameter.
        if(historyTime!=null && !historyTime.isEmpty()){
            params.put("from_message_id",historyTime);
        }
        // size is added in every case, with pageSize passed as given.
        params.put("size",pageSize);
        client.getWithParams(MESSAGE_HISTORY_PATH, params, new MomentHttpClient.MomentCallback<List<CommentRecord>>() {
            @Override
            public void onSuccess(List<CommentRecord> commentRecords) {
                if(callback!=null){
                    callback.onSuccess(commentRecords);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 获取朋友圈设置
     * */
    public void getSettings(@NonNull NetCallback<PrivacySettings> callback) {
        // With the @NonNull marker the callback is expected non-null; it is called without any check.
        client.get(SETTING_PATH, new MomentHttpClient.MomentCallback<PrivacySettings>() {
            @Override
            public void onSuccess(PrivacySettings privacySettings) {
                // privacySettings is passed on exactly as received, null included.
                callback.onSuccess(privacySettings);
            }

            @Override
            public void onFail(MomentErrorCode code) {
                callback.onFail(code);
            }
        });
    }

    /**
     * 获取我的朋友圈列表
     * */
    public void getTimelineFrom(String lastUpdateTime, int pageSize, NetCallback<FeedIdsRequest> callback) {
        // With lastUpdateTime abc and pageSize 20 the suffix is ?from_feed_id=abc&size=20; a null
        // lastUpdateTime produces from_feed_id=null.
        String urlParams=String.format("?from_feed_id=%s&size=%s",lastUpdateTime,pageSize);
        // Sends a GET to /timeline with that suffix; the reply is read as FeedIdsRequest.
        client.get(TIMELINE_PATH+urlParams, new MomentHttpClient.MomentCallback<FeedIdsRequest>() {
            @Override
            public void onSuccess(FeedIdsRequest request) {
                if(callback!=null){
                    callback.onSuccess(request);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 获取未读消息数
     * */
    public void getUnreadCount(NetCallback<LatestMessageSummary> callback) {
        // Sends a GET to /message/unread_count and forwards the LatestMessageSummary unchanged.
        client.get(UNREAD_COUNT_PATH, new MomentHttpClient.MomentCallback<LatestMessageSummary>() {
            @Override
            public void onSuccess(LatestMessageSummary summary) {
                if(callback!=null){
                    callback.onSuccess(summary);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 获取未读消息列表
     * */
    public void getUnreadMessages(NetCallback<List<CommentRecord>> callback) {
        // Sends a GET to /message/unread and forwards the record list as received, null included.
        client.get(MESSAGE_UNREAD_PATH, new MomentHttpClient.MomentCallback<List<CommentRecord>>() {
            @Override
            public void onSuccess(List<CommentRecord> records) {
                if(callback!=null){
                    callback.onSuccess(records);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 根据userId 获取朋友圈列表
     * */
    public void getTimelineByUser(String userId, String lastUpdateTime, int pageSize, NetCallback<FeedIdsRequest> callback) {
        String path=String.format(TIMELINE_FORMAT,userId);
        // For userId u1, lastUpdateTime x and pageSize 10, the request path becomes
        // /timeline/u1?from_feed_id=x&size=10.
        String urlParams=String.format("?from_feed_id=%s&size=%s",lastUpdateTime,pageSize);
        client.get(path+urlParams, new MomentHttpClient.MomentCallback<FeedIdsRequest>() {
            @Override
            public void onSuccess(FeedIdsRequest request) {
                if(callback!=null){
                    callback.onSuccess(request);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 发布评论
     * */
    public void postComment(CommentRepo commentRepo, NetCallback<CommentIdTime> callback) {
        // Only four fields of commentRepo are copied, under snake_case keys. A null commentRepo
        // throws before any request is sent. A null getter result leaves its key out, because
        // JSONObject.put with a null value removes the key.
        JSONObject body=new JSONObject();
        try {
            body.put("feed_id",commentRepo.getFeedId());
            body.put("type",commentRepo.getType());
            body.put("content",commentRepo.getContent());
            body.put("reply_to",commentRepo.getReplyTo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // POSTs to /comment; the server answers with a CommentIdTime.
        client.postRaw(COMMENT_PATH, body.toString(), new MomentHttpClient.MomentCallback<CommentIdTime>() {
            @Override
            public void onSuccess(CommentIdTime commentIdTime) {
                if(callback!=null){
                    callback.onSuccess(commentIdTime);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 发布朋友圈
     * */
    public void publishFeed(FeedRepo feedRepo, NetCallback<FeedSyncInfo> callback) {
        // A null feedRepo returns at once and the callback is never called, so the caller hears
        // nothing.
        if(feedRepo==null){
            return;
        }
        // The whole FeedRepo is serialized by JsonUtil, unlike postComment and postLike, which
        // build their bodies field by field.
        String body=JsonUtil.toJson(feedRepo);
        client.postRaw(FEED_PATH, body, new MomentHttpClient.MomentCallback<FeedSyncInfo>() {
            @Override
            public void onSuccess(FeedSyncInfo feedSyncInfo) {
                if(callback!=null){
                    callback.onSuccess(feedSyncInfo);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        });
    }

    /**
     * 发布赞
     * */
    public void postLike(FeedIdRequest feedIdRequest, NetCallback<PraiseRepo> callback) {
        JSONObject body=new JSONObject();
        try {
            // Only the feed id is sent, under feed_id; a null feedIdRequest throws before the
            // request.
            body.put("feed_id",feedIdRequest.getFeedId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // POSTs to /like; the reply is read as PraiseRepo.
        client.postRaw(LIKE_PATH, body.toString(), new MomentHttpClient.MomentCallback<PraiseRepo>() {
            @Override
            public void onSuccess(PraiseRepo praiseRepo) {
                if(callback!=null){
                    callback.onSuccess(praiseRepo);
                }
            }

            @Override
            public void onFail(MomentErrorCode code) {
                if(callback!=null){
                    callback.onFail(code);
                }
            }
        });
    }

    public void saveCredentials(String appKey,String appSecret,String userId){
        // Overwrites the client's authorization directly, with no request. appKey lands in the
        // slot where login puts the feed id, and appSecret in the slot login fills with the pair's
        // name.
        client.setAuthorization(appKey,appSecret,userId);
    }

}
