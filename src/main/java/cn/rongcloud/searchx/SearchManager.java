/*
 * Singleton that runs one keyword across a set of SearchableModule instances and relays their
 * results to a single SearchListener on the main thread. setupSearch must run first: it stores the
 * modules, calls their onInit with this manager and stamps a time-based tag. search then starts
 * every module on a background handler thread. Modules report through onModuleSearchComplete,
 * which drops results whose keyword or tag no longer match and counts the rest on a latch to
 * detect when all are done. cancelSearch clears the current keyword so pending results are
 * discarded.
 */
package cn.rongcloud.searchx;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SearchManager {
    private static SearchManager searchManager;
    private Handler handler;
    private Handler workHandler;
    HandlerThread handlerThread;
    private CountDownLatch countDownLatch;
    private List<SearchableModule> searchableModules;
    private SearchListener searchListener;
    private long tag;
    private String currentKeyword;

    private SearchManager() {

    }

    public static synchronized SearchManager getInstance() {
        if (searchManager == null) {
            searchManager = new SearchManager();
            searchManager.init();
        }
        return searchManager;
    }

    private void init() {
        handlerThread = new HandlerThread("searchManager");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
        // new Handler() binds to the looper of the thread that first calls getInstance; results
        // from other threads are posted there and treated as main-thread delivery.
        handler = new Handler();

        searchableModules = new ArrayList<>();
    }

    /**
     * 取消所有模块的搜索
     */
    public void cancelSearch() {
        // With no current keyword, every incoming result fails the check in onModuleSearchComplete
        // and is discarded.
        currentKeyword = null;
        for (SearchableModule module : searchableModules) {
            module.cancelSearch();
        }
    }

    public long getAttachTag() {
        return tag;
    }

    /**
     * 获取有效的模块列表，有效的模块指初始化时传入的参数
     */
    public List<SearchableModule> getSearchableModules() {
        return searchableModules;
    }

    /**
     * 获取TopN个模块
     */
    public List<SearchableModule> getTopPriorityModules(int topCount) {
        // Takes the first topCount modules in setup order: a count of 0 or less gives an empty
        // list, and a count above the size is capped, e.g. 3 with 2 modules gives 2.
        List<SearchableModule> modules = new ArrayList<>();
        if (searchableModules != null) {
            for (int i = 0; i < topCount && i < searchableModules.size(); i++) {
                modules.add(searchableModules.get(i));
            }
        }
        return modules;
    }

    public void onAllModuleSearchComplete(final String keyword) {
        if (searchListener != null) {
            searchListener.onAllModulesSearchComplete(keyword);
        }
    }

    /**
     * 搜索模块搜索完毕后回调
     *
     * @param module  搜索模块
     * @param keyword 搜索的关键字
     * @param result  搜索结果
     */
    public void onModuleSearchComplete(final SearchableModule module, final String keyword, final List<?> result) {
        //初始化多个模块搜索，通过已设置的关键字来区分结果回调是否过期
        //通过不同的tag（即初始化时间戳）来区分回调是否过期
        if (currentKeyword == null || !currentKeyword.equals(keyword) || tag != module.getAttachTag()) {
            return;
        }

        Looper mainLooper = Looper.getMainLooper();
        Looper currentLooper = Looper.myLooper();

        // Results computed on the worker thread are posted to the main handler; results already on
        // the main looper are delivered directly.
        if (mainLooper != currentLooper) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (searchListener != null) {
                        searchListener.onModuleSearchComplete(module, keyword, result);
                    }
                }
            });
        } else {
            if (searchListener != null) {
                searchListener.onModuleSearchComplete(module, keyword, result);
            }
        }

        // The latch is sized to the module count in setupSearch and reset by each search. Once
        // it reaches 0, every later accepted result also triggers the all-complete callback.
        countDownLatch.countDown();
        // Example: with five modules, the fifth accepted result takes the count from 1 to 0 and
        // fires onAllModuleSearchComplete for that keyword.
        if (countDownLatch.getCount() == 0) {
            if (mainLooper != currentLooper) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAllModuleSearchComplete(keyword);
                    }
                });
            } else {
                onAllModuleSearchComplete(keyword);
            }
        }

    }

    /**
     * 搜索结果中某项被移除后调用，通知监听器
     */
    public void onSearchResultItemRemoved(SearchableModule module, Object removeItem) {
        if (searchListener != null) {
            searchListener.onModuleSearchResultRemoved(module, removeItem);
        }
    }

    /**
     * 模块的搜索结果发生变化后调用，通知监听器
     */
    public void onSearchResultUpdate(SearchableModule searchableModule) {
        if (searchListener != null) {
            searchListener.onModuleSearchResultUpdate(searchableModule);
        }
    }

    /**
     * 搜索关键字
     *
     * @param keyword 搜索关键字
     */
    public void search(final String keyword) {
        if (searchListener == null) {
            throw new IllegalStateException("searchListener is null");
        }
        // Setting currentKeyword first makes results for any earlier keyword stale. The module
        // list is copied so that clearing the shared list in setupSearch or shutdownSearch doesn't
        // change the loop on the worker thread, and the new latch is sized to this copy.
        currentKeyword = keyword;
        final List<SearchableModule> modules = new ArrayList<>(searchableModules);
        countDownLatch = new CountDownLatch(modules.size());
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                // Modules run one after another on the single worker thread, and each reports back
                // through onModuleSearchComplete.
                for (SearchableModule module : modules) {
                    module.search(keyword);
                }
            }
        });
    }

    /**
     * 通过搜索模块搜索关键字
     *
     * @param module  搜索模块
     * @param keyword 搜索关键字
     */
    public void searchByModule(final SearchableModule module, String keyword) {
        if (searchListener == null) {
            throw new IllegalStateException("searchListener is null");
        }
        // The module runs on the calling thread and the latch is not reset, so its result
        // decrements whatever count the last search or setup left.
        currentKeyword = keyword;
        module.search(keyword);
    }

    /**
     * 设置搜索工具监听器
     */
    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * 初始化搜索组件
     */
    public void setupSearch(Context context, SearchableModule module) {
        List<SearchableModule> moduleList = new ArrayList<>(1);
        moduleList.add(module);
        setupSearch(context, moduleList);
    }

    /**
     * 移除监听器并反初始化所有模块
     */
    public void shutdownSearch() {
        // The listener is cleared first so that results still in flight are not delivered; search
        // throws until a listener is set again.
        this.searchListener = null;
        for (SearchableModule module : searchableModules) {
            module.onDeInit();
        }
        searchableModules.clear();
    }

    /**
     * 搜索结果中重新开始搜索
     *
     * @param searchBaseModule
     *            本次搜索的搜索模块
     * @param targetModule
     *            指定查找的具体搜索模块
     * @param keyword
     *            搜索关键字
     */
    public void startSubSearch(SearchableModule searchBaseModule, SearchableModule targetModule, String keyword) {
        if (searchListener != null) {
            searchListener.onStartSubSearch(searchBaseModule, targetModule, keyword);
        }
    }

    /**
     * 初始化搜索组件
     */
    public void setupSearch(Context context, List<SearchableModule> modules) {
        // Rejects a null context or a null or empty module list before any state is changed.
        if (context == null || modules == null || modules.isEmpty()) {
            throw new IllegalArgumentException("all args must not be null");
        }
        // This millisecond timestamp is the tag that modules return from getAttachTag; results
        // carrying an older tag are ignored.
        this.tag = System.currentTimeMillis();
        this.countDownLatch = new CountDownLatch(modules.size());

        searchableModules.clear();
        searchableModules.addAll(modules);

        //初始化各个 SearchableModule
        for (SearchableModule module : modules) {
            // Each module receives this manager, through which it later reports results and
            // changes.
            module.onInit(this, context);
        }
    }

}
