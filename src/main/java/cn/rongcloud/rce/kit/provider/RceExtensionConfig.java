/*
 * Builds the extension plugin list for a conversation from plugins created here and plugins
 * supplied by extension modules already registered with RongExtensionManager, while emoticon tabs
 * come unchanged from the parent config. getPluginModules adds plugins to an insertion-ordered
 * set. It gates audio, video and favorites on whether the target is the file transfer robot, and
 * gates audio, video and location on FeatureConfigManager switches. It calls
 * addModulePluginFromRegister to pull in the sight, location and contact card modules' plugins.
 * The conversation type decides which groups apply, and the set is copied into a list at the end.
 */
package cn.rongcloud.rce.kit.provider;

import cn.rongcloud.rce.kit.module.RceSightExtensionModule;
import cn.rongcloud.rce.kit.ui.favorites.plugin.FavoritesPlugin;
import cn.rongcloud.rce.kit.ui.plugin.RceAudioPlugin;
import cn.rongcloud.rce.kit.ui.plugin.RceVideoPlugin;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import io.rong.common.RLog;
import io.rong.contactcard.ContactCardExtensionModule;
import io.rong.imkit.conversation.extension.DefaultExtensionConfig;
import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;
import io.rong.imkit.conversation.extension.component.plugin.FilePlugin;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;
import io.rong.location.LocationExtensionModule;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RceExtensionConfig extends DefaultExtensionConfig {
    private static final String TAG = "RceExtensionModule";

    /* 添加已注册的指定模块的插件 */
    private boolean addModulePluginFromRegister(Conversation.ConversationType conversationType, Class<? extends IExtensionModule> module, Set<IPluginModule> moduleSet) {
        // Looks up the registered module whose class has the same canonical name as module and
        // uses only the first match. It returns true only when that match gave at least one plugin
        // for this conversation type. A missing manager, an empty registry, no match, or a match
        // with no plugins all return false and leave moduleSet unchanged.
        RongExtensionManager extensionManager = RongExtensionManager.getInstance();
        if(extensionManager == null){
            return false;
        }
        List<IExtensionModule> extensionModules = extensionManager.getExtensionModules();

        if (extensionModules != null && extensionModules.size() > 0) {
            for (IExtensionModule extensionModule : extensionModules) {
                if (extensionModule == null) {
                    continue;
                }

                List<IPluginModule> pluginModules = null;

                // Canonical names are compared rather than using instanceof, so a subclass of
                // module does not match.
                if (extensionModule.getClass().getCanonicalName().equals(module.getCanonicalName())) {
                    pluginModules = extensionModule.getPluginModules(conversationType);

                    if (pluginModules != null && pluginModules.size() > 0) {
                        moduleSet.addAll(pluginModules);
                        return true;
                    } else {
                        return false;
                    }

                }
            }
        }
        return false;
    }

    /**
     * Returns true when any string in simpleNames equals the module's canonical class name; a null
     * or empty list or a null module gives false.
     */
    private boolean isContainModule(IExtensionModule module, List<String> simpleNames) {
        if (simpleNames == null || simpleNames.size() <= 0 || module == null) {
            return false;
        }

        for (String simpleName : simpleNames) {
            if (simpleName.equals(module.getClass().getCanonicalName())) {
                return true;
            }
        }

        return false;
    }


    @Override
    public Map<String, List<IEmoticonTab>> getEmoticonTabs(Conversation.ConversationType conversationType, String targetId) {
        return super.getEmoticonTabs(conversationType, targetId);
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType, String targetId) {
        RLog.d("pluginModuleName", conversationType.getName());
        // A LinkedHashSet keeps plugins in the order they are added, which becomes the order of
        // the returned list, and it drops any entry equal to one already present.
        Set<IPluginModule> pluginModuleList = new LinkedHashSet<>();

        pluginModuleList.add(new ImagePlugin());
        // Sight plugins follow the image plugin for every conversation type, provided that module
        // is registered.
        addModulePluginFromRegister(conversationType, RceSightExtensionModule.class, pluginModuleList);

        // equals is called on the robot id, so a null targetId yields false rather than failing.
        boolean isFileTransferAssistant = FeatureConfigManager.getInstance().getFileTransferRobotId().equals(targetId);

        if (conversationType.equals(Conversation.ConversationType.GROUP)
                || conversationType.equals(Conversation.ConversationType.DISCUSSION)
                || conversationType.equals(Conversation.ConversationType.PRIVATE)
                || conversationType.equals(Conversation.ConversationType.ENCRYPTED)) {

            // The file transfer robot never gets the audio or video plugins, even when those
            // features are on.
            if (!isFileTransferAssistant) {
                if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_AUDIO)) {
                    pluginModuleList.add(new RceAudioPlugin());
                }

                if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_VIDEO)) {
                    pluginModuleList.add(new RceVideoPlugin());
                }
            }

            if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCATION)) {
                addModulePluginFromRegister(conversationType, LocationExtensionModule.class, pluginModuleList);
            }
        } else if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)
                || conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {

            // Public service conversations can get only the location plugins from this branch, and
            // they get no FilePlugin below.
            if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCATION)) {

                addModulePluginFromRegister(conversationType, LocationExtensionModule.class, pluginModuleList);
            }
        }

        // FilePlugin is added for every type except ENCRYPTED, PUBLIC_SERVICE and
        // APP_PUBLIC_SERVICE, so a type outside both lists above still gets it but gets no audio,
        // video or location.
        if (!conversationType.equals(Conversation.ConversationType.ENCRYPTED)) {
            if (!conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE) &&
                    !conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
                pluginModuleList.add(new FilePlugin());
            }
        }

        //名片功能
        addModulePluginFromRegister(conversationType, ContactCardExtensionModule.class, pluginModuleList);

        // Favorites is skipped for the file transfer robot whatever the conversation type.
        if (!isFileTransferAssistant) {
            pluginModuleList.add(new FavoritesPlugin());
        }

        // The list is a fresh copy, so callers can change it without touching the set.
        List<IPluginModule> pluginModules = new ArrayList<>(pluginModuleList);
        return pluginModules;
    }
}
