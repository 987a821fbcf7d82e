// Stand-in for the IM UI kit (io.rong.imkit, not served): told when a public-service menu item is tapped; true means handled.
package io.rong.imkit.feature.publicservice;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.publicservice.model.PublicServiceMenuItem;

public interface IPublicServiceMenuClickListener {
    boolean onClick(Conversation.ConversationType conversationType, String publicServiceId, PublicServiceMenuItem item);
}
