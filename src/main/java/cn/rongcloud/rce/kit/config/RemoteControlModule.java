/*
 * Gives optional access to a remote-control extension module and its plugin class, both resolved
 * by name at run time. isEnabled requires the remote-control feature flag and the module class;
 * getInstance builds the module for a Context, and getPluginClass returns the plugin class without
 * creating it.
 */
package cn.rongcloud.rce.kit.config;

import android.content.Context;

import cn.rongcloud.rce.lib.config.FeatureConfigManager;
import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imkit.conversation.extension.IExtensionModule;

public class RemoteControlModule {
    private static final String TAG = RemoteControlModule.class.getSimpleName();
    private static final String path = "io.rong.wrapper.RemoteControlExtensionModule";
    private static final String pluginClass = "io.rong.plugin.RemoteControlPlugin";

    /**
     * Requires a public constructor taking a Context; on any failure the message is logged and
     * null is returned.
     */
    public static IExtensionModule getInstance(Context context) {
        IExtensionModule module = null;
        try {
            Class<?> clazz = Class.forName(path);
            module = (IExtensionModule) clazz.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            RceLog.e(TAG, "No module: " + e.getMessage());
        }
        return module;
    }

    public static Class getPluginClass() {
        try {
            Class<?> clazz = Class.forName(pluginClass);
            return clazz;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isEnabled() {
        boolean enable = FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_REMOTE_CONTROL);
        return enable && isMounted();
    }

    /**
     * Only the module class is probed, so isEnabled can be true while getPluginClass still returns
     * null.
     */
    public static boolean isMounted() {
        try {
            Class<?> clazz = Class.forName(path);
            if (clazz != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
