// Stand-in for the IM UI kit (io.rong.imkit, not served): keeps the registered input-bar modules, the extension config and the input watchers.
package io.rong.imkit.conversation.extension;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.feature.mention.IExtensionEventWatcher;

public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private static Context context;
    private static String appKey;
    private final List<IExtensionModule> modules = new CopyOnWriteArrayList<>();
    private final List<IExtensionEventWatcher> watchers = new CopyOnWriteArrayList<>();
    private DefaultExtensionConfig extensionConfig = new DefaultExtensionConfig();

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context ctx, String key) {
        context = ctx.getApplicationContext();
        appKey = key;
        for (IExtensionModule module : INSTANCE.modules) {
            module.onInit(context, appKey);
        }
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (module == null || modules.contains(module)) {
            return;
        }
        modules.add(module);
        if (context != null) {
            module.onInit(context, appKey);
        }
    }

    public void registerExtensionModule(int index, IExtensionModule module) {
        if (module == null || modules.contains(module)) {
            return;
        }
        modules.add(Math.max(0, Math.min(index, modules.size())), module);
        if (context != null) {
            module.onInit(context, appKey);
        }
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }

    public List<IExtensionModule> getExtensionModules() {
        return modules;
    }

    public void setExtensionConfig(DefaultExtensionConfig config) {
        this.extensionConfig = config;
    }

    public DefaultExtensionConfig getExtensionConfig() {
        return extensionConfig;
    }

    public void addExtensionEventWatcher(IExtensionEventWatcher watcher) {
        if (!watchers.contains(watcher)) watchers.add(watcher);
    }

    public void removeExtensionEventWatcher(IExtensionEventWatcher watcher) {
        watchers.remove(watcher);
    }

    public List<IExtensionEventWatcher> getExtensionEventWatcher() {
        return watchers;
    }
}
