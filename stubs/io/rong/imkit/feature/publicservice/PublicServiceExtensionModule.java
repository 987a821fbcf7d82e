// Stand-in for the IM UI kit (io.rong.imkit, not served): the input-bar module of public-service conversations: keeps the account's menu.
package io.rong.imkit.feature.publicservice;

import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imlib.publicservice.model.PublicServiceProfile;

public class PublicServiceExtensionModule implements IExtensionModule {
    private PublicServiceProfile profile;

    public void updateMenu(PublicServiceProfile profile) {
        this.profile = profile;
    }

    public PublicServiceProfile getProfile() {
        return profile;
    }
}
