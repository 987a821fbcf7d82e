// Stand-in for the IM UI kit (io.rong.imkit, not served): public-service accounts: their profiles (from the app's provider, cached) and the menu listener.
package io.rong.imkit.feature.publicservice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.publicservice.model.PublicServiceProfile;

public class PublicServiceManager {
    public interface PublicServiceProfileProvider {
        PublicServiceProfile getPublicServiceProfile(Conversation.PublicServiceType type, String id);
    }

    private static final PublicServiceManager INSTANCE = new PublicServiceManager();
    private final PublicServiceExtensionModule extensionModule = new PublicServiceExtensionModule();
    private final Map<String, PublicServiceProfile> profiles = new ConcurrentHashMap<>();
    private PublicServiceProfileProvider profileProvider;
    private IPublicServiceMenuClickListener menuClickListener;

    public static PublicServiceManager getInstance() {
        return INSTANCE;
    }

    public PublicServiceExtensionModule getExtensionModule() {
        return extensionModule;
    }

    public void setPublicServiceProfileProvider(PublicServiceProfileProvider provider) {
        this.profileProvider = provider;
    }

    public void setPublicServiceMenuClickListener(IPublicServiceMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public IPublicServiceMenuClickListener getPublicServiceMenuClickListener() {
        return menuClickListener;
    }

    public void refreshPublicServiceProfile(PublicServiceProfile profile) {
        if (profile != null && profile.getTargetId() != null) profiles.put(profile.getTargetId(), profile);
    }

    public PublicServiceProfile getPublicServiceProfile(Conversation.PublicServiceType type, String id) {
        PublicServiceProfile profile = profiles.get(id);
        if (profile == null && profileProvider != null) {
            profile = profileProvider.getPublicServiceProfile(type, id);
            if (profile != null) profiles.put(id, profile);
        }
        return profile;
    }
}
