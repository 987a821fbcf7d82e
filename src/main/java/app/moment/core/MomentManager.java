/*
 * Process-wide entry point for the moment feature. init hands the app context and credentials to
 * MomentClient and loads the emoji tables, and the session calls delegate to that client. The host
 * app adds behaviour through setter-installed providers and listeners, each optional; a call that
 * needs a missing one quietly does nothing. User profiles come from an LRU cache keyed by user id,
 * filled by the provider, by cacheUserInfo and by EventBus posts; a miss goes to the
 * UserInfoProvider.
 */
package app.moment.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import app.moment.core.callback.MomentImageListener;
import app.moment.core.callback.OnClearListener;
import app.moment.core.callback.UrlListCallback;
import app.moment.core.util.EmojiUtils;

import cn.rongcloud.rce.lib.CacheTask;

import io.rong.common.RLog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.lib.MomentClient;
import io.rongcloud.moment.lib.cache.CacheUtils;
import io.rongcloud.moment.lib.net.callback.NetCallback;
import io.rongcloud.moment.lib.util.MainThreadExecutor;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentManager {
    private static final String TAG = "b";
    private MomentImageListener imageListener;
    private ContextProvider contextProvider;
    private UserInfoProvider userInfoProvider;
    private OnClearListener clearListener;
    private UrlListCallback urlListListener;

    /**
     * Set only by init. syncUserInfo reads the local cache through it, so init must run first.
     */
    private Context context;
    /**
     * Declared before INSTANCE because static initializers run in text order. The singleton's
     * cache is built during class initialization, reads this field at that point and gets 150.
     */
    private static int userInfoCacheSize = 150;

    public static MomentManager getInstance() {
        return INSTANCE;
    }


    public static void setUserInfoCacheSize(int cacheSize) {
        userInfoCacheSize = cacheSize;
    }

    public static final MomentManager INSTANCE = new MomentManager();

    private MomentManager() {

    }

    /**
     * Holds at most userInfoCacheSize entries, as read when INSTANCE was built; when full, the
     * least recently used id is dropped.
     */
    private LruCache<String, UserInfo> userInfoCache = new LruCache<>(userInfoCacheSize);

    public void syncUserInfo() {
        // Runs on a new thread because it reads the persisted cache and submits the parsed feed
        // tasks to MomentClient.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cached = CacheUtils.readCache(context);
                String currentUserId = RongIMClient.getInstance().getCurrentUserId();
                // Falls back to the id stored by CacheTask when the IM client has no current user.
                if (TextUtils.isEmpty(currentUserId)) {
                    currentUserId = CacheTask.getInstance().getUserId();
                }
                MomentClient.getInstance()
                    .submitFeedTask(CacheUtils.parseCache(cached), currentUserId);
            }
        }).start();
    }

    public void onClear() {
        if (clearListener != null) {
            clearListener.onClear();
        }
    }

    public interface ContextProvider {
        Context provideContext(Context ctx);
    }

    /**
     * Returns the provider's replacement for base, or base itself when no provider is set.
     */
    public Context wrapContext(Context base) {
        if (contextProvider != null) {
            return contextProvider.provideContext(base);
        }
        return base;
    }

    /**
     * Forwards the callback to the host's UrlListCallback; if none is set, the callback is never
     * invoked.
     */
    public void loadUrlList(NetCallback<List<String>> netCallback) {
        if (urlListListener != null) {
            urlListListener.onUrlListLoaded(netCallback);
        }
    }

    public MomentImageListener getImageListener() {
        return imageListener;
    }

    public interface UserInfoProvider {

        interface UserInfoCallback {
            void getUserInfoCallback(UserInfo userInfo);
        }

        /**
         * 获取用户信息
         *
         * @param userId
         * @param callback
         */

        void fetchUserInfo(String userId, UserInfoCallback callback);
    }

    /**
     * 获取用户信息
     *
     * @param userId
     * @param callback
     */
    public void getUserInfo(final String userId, final UserInfoProvider.UserInfoCallback callback) {
        // An empty id is answered at once with null on the caller's thread. A cached profile
        // counts as a hit only if it has a non-empty portrait URI; hits are delivered
        // synchronously, while fetched profiles arrive later on the UI thread.
        if (TextUtils.isEmpty(userId)) {
            RLog.e(TAG, "The first parameter of getUserInfo() is illegal. ");
            callback.getUserInfoCallback(null);
            return;
        }

        final UserInfo cachedUserInfo = getCachedUserInfo(userId);
        if (cachedUserInfo != null && cachedUserInfo.getPortraitUri() != null
                && !TextUtils.isEmpty(cachedUserInfo.getPortraitUri().toString())) {
            callback.getUserInfoCallback(cachedUserInfo);
        } else {
            // Without a provider the callback is never called, so a caller waiting on it gets no
            // answer.
            if (userInfoProvider == null) {
                RLog.d(TAG, "mUserInfoProvider == null");
                return;
            }

            userInfoProvider.fetchUserInfo(userId, new UserInfoProvider.UserInfoCallback() {
                @Override
                public void getUserInfoCallback(final UserInfo userInfo) {
                    // A null result from the provider is neither cached nor forwarded, which also
                    // leaves the callback unanswered.
                    if (userInfo != null) {
                        userInfoCache.put(userId, userInfo);
                        MainThreadExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.getUserInfoCallback(userInfo);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns null for an empty id or a cache miss; it never asks the provider.
     */
    public UserInfo getCachedUserInfo(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return userInfoCache.get(userId);
    }

    public void init(Context context, String appKey, String appSecret, String appFlag) {
        this.context = context;
        MomentClient.getInstance().init(context, appKey, appSecret, appFlag);
        EmojiUtils.init(context);
    }

    public void setCurrentUserId(String userId) {
        MomentClient.getInstance().initLocalStore(userId);
    }

    public void clearSession() {
        MomentClient.getInstance().release();
    }

    /**
     * Keys the entry by userInfo.getUserId() and replaces any earlier profile for that id.
     */
    public void cacheUserInfo(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public void setContextProvider(ContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    /**
     * Runs on the main thread for each UserInfo posted on an EventBus this instance is registered
     * with, which keeps the cache current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfo userInfo) {
        cacheUserInfo(userInfo);
    }

    public void setClearListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

    public void setUrlListListener(UrlListCallback urlListListener) {
        this.urlListListener = urlListListener;
    }

    public void setImageListener(MomentImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public void setUserInfoProvider(UserInfoProvider userInfoProvider) {
        this.userInfoProvider = userInfoProvider;
    }
}
