/*
 * Process-wide entry point that builds the shared infrastructure on each init: a background
 * HandlerThread handler, a main-thread handler, a single-thread executor, the HTTP client, and the
 * TaskDispatcher that tasks use. Building the instance registers no task with the dispatcher.
 * Tasks are handed over by initTasks, on the main thread, after a successful feature-config sync.
 * Custom tasks must be added through registerTask before init, and they are initialized after the
 * built-in ones.
 */
package cn.rongcloud.rce.lib;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import cn.rongcloud.rce.lib.conference.ConferenceCallClient;
import cn.rongcloud.rce.lib.config.ConfigInfo;
import cn.rongcloud.rce.lib.config.EABConfig;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.db.DbHelperCallback;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.net.HttpClientHelper;
import cn.rongcloud.rce.lib.utils.DefaultPortraitGenerate;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {

    private static final String TAG = "TaskManager";

    /**
     * Set only by the five-argument init, so getInstance returns null before that;
     * SimpleResultCallback reaches the UI handler through it.
     */
    private static TaskManager sIns;
    /**
     * Static, so it outlives any instance; it is read only when initTasks runs.
     */
    private static List<ITask> customizedTaskList = new ArrayList<>();

    private TaskDispatcher dispatcher;
    private ExecutorService executorService;
    private Handler bgHandler;
    private Handler uiHandler;

    private EABConfig eabConfig;

    private TaskManager() {
    }

    public static List<ITask> getCustomizedTaskList() {
        return customizedTaskList;
    }

    /**
     * 获取实例
     */
    public static TaskManager getInstance() {
        return sIns;
    }

    /**
     * 初始化方法
     */
    public static void init(final Context context, final EABConfig eabConfig) {
        init(context, eabConfig, null);
    }

    public static void init(Context context, EABConfig eabConfig, DbHelperCallback dbHelperCallback) {
        init(context, eabConfig, dbHelperCallback, false, null);
    }

    private TaskManager(Context context, EABConfig eabConfig, DbHelperCallback dbHelperCallback) {
        // Its looper backs bgHandler, which the dispatcher exposes as its work handler, for
        // example for SettingTask's table writes.
        HandlerThread bgThread = new HandlerThread(TAG);
        bgThread.start();
        this.eabConfig = eabConfig;
        bgHandler = new Handler(bgThread.getLooper());
        uiHandler = new Handler(context.getMainLooper());
        // Single worker thread, so tasks submitted through getAsyncExecutor run one at a time in
        // submission order.
        executorService = Executors.newSingleThreadExecutor();

        // The interceptor is created first because the HTTP client takes it, and it gets the
        // dispatcher afterwards because the dispatcher takes the HTTP client.
        RceInterceptor rceInterceptor = new RceInterceptor();
        HttpClientHelper httpClientHelper = new HttpClientHelper(context, eabConfig.getAppServer(), rceInterceptor);
        dispatcher = new TaskDispatcher(context, httpClientHelper, bgHandler, uiHandler, dbHelperCallback);
        rceInterceptor.setDispatcher(dispatcher);

        ConferenceCallClient.init(httpClientHelper);
        FeatureConfigManager.init(context, httpClientHelper, dispatcher);
        DefaultPortraitGenerate.init(context);
    }

    public static void init(final Context context, final EABConfig eabConfig, DbHelperCallback dbHelperCallback, final boolean isSyncConfigFirst, final SyncConfigCallback callback) {
        // Each call builds a new instance with new threads and clients. When isSyncConfigFirst is
        // false, nothing is synced here and no task is initialized until syncConfigIfNeed is
        // called.
        sIns = new TaskManager(context, eabConfig, dbHelperCallback);
        if (isSyncConfigFirst) {
            // The wrapper only forwards, and syncConfigIfNeed already posts to the main thread, so
            // the caller's callback runs there.
            sIns.syncConfigIfNeed(new SyncConfigCallback() {
                @Override
                public void onFailSyncConfig(RceErrorCode errorCode) {
                    callback.onFailSyncConfig(errorCode);
                }

                @Override
                public void onSuccessSyncConfig() {
                    callback.onSuccessSyncConfig();
                }
            });
        }
    }

    public static void registerTask(ITask iTask) {
        // Any registration after an instance exists throws, so custom tasks must be added while
        // sIns is still null.
        if (sIns != null) {
            throw new ExceptionInInitializerError("registerTask should be called before TaskManager.init()");
        }
        customizedTaskList.add(iTask);
    }

    /**
     * 异步执行
     */
    public ExecutorService getAsyncExecutor() {
        return executorService;
    }

    /**
     * 子线程处理器
     */
    public Handler getBackgroundHandler() {
        return bgHandler;
    }

    /**
     * Returns the same handler as getBackgroundHandler.
     */
    public Handler getBgHandler() {
        return bgHandler;
    }

    /**
     * 任务分发器
     */
    public TaskDispatcher getDispatcher() {
        return dispatcher;
    }

    public EABConfig getEabConfig() {
        return eabConfig;
    }

    /**
     * 主线程Handler
     */
    public Handler getUiHandler() {
        return uiHandler;
    }

    public void syncConfigIfNeed(final SyncConfigCallback callback) {
        FeatureConfigManager.getInstance().syncConfigFromServer(new Callback<ConfigInfo>() {
            @Override
            public void onFail(final RceErrorCode errorCode) {
                RceLog.e(TAG, "syncConfigFromServer error:" + errorCode);
                if (callback != null) {
                    sIns.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailSyncConfig(errorCode);
                        }
                    });
                }
            }

            @Override
            public void onSuccess(ConfigInfo configInfo) {
                // initTasks runs only inside this posted runnable, so a non-null callback is
                // needed for any task to be initialized.
                if (callback != null) {
                    sIns.uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Tasks are initialized on the main thread before the caller hears of
                            // success, so they are ready inside onSuccessSyncConfig.
                            initTasks();
                            callback.onSuccessSyncConfig();
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化任务
     */
    private void initTasks() {
        // Built-in tasks are handed over in this order, and each gets onInit straight away; the
        // dispatcher keeps them in a set, so later broadcasts do not follow this order.
        dispatcher.init(IMTask.getInstance());
        dispatcher.init(AuthTask.getInstance());
        dispatcher.init(UserTask.getInstance());
        dispatcher.init(GroupTask.getInstance());
        dispatcher.init(OrganizationTask.getInstance());
        dispatcher.init(CompanyTask.getInstance());
        dispatcher.init(CacheTask.getInstance());
        dispatcher.init(ThemeTask.getInstance());
        dispatcher.init(ConversationTask.getInstance());
        dispatcher.init(PresenceTask.getInstance());
        dispatcher.init(FriendTask.getInstance());
        dispatcher.init(QRCodeTask.getInstance());
        dispatcher.init(PinTask.getInstance());
        dispatcher.init(CallLogTask.getInstance());
        dispatcher.init(SettingTask.getInstance());
        dispatcher.init(DevicesManagerTask.getInstance());
        dispatcher.init(PublicServiceTask.getInstance());
        dispatcher.init(FavoritesTask.getInstance());
        List<ITask> customList = getCustomizedTaskList();
        // Custom tasks follow the built-in ones, so their onInit runs after every built-in task
        // has been initialized.
        if (customList.size() > 0) {
            for (ITask iTask : customList) {
                dispatcher.init(iTask);
            }
        }

    }

    /**
     * When delivered through syncConfigIfNeed, both methods are called on the main thread.
     */
    public interface SyncConfigCallback {
        void onFailSyncConfig(RceErrorCode errorCode);

        void onSuccessSyncConfig();
    }
}
