// Stand-in for the IM UI kit (io.rong.imkit, not served): a module that adds plugins (and emoticon tabs) to the input bar.
package io.rong.imkit.conversation.extension;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.List;

import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public interface IExtensionModule {
    default void onInit(Context context, String appKey) { }

    default void onAttachedToExtension(Fragment fragment, RongExtension extension) { }

    default void onDetachedFromExtension() { }

    default void onReceivedMessage(Message message) { }

    default List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return Collections.emptyList();
    }

    default List<IEmoticonTab> getEmoticonTabs() {
        return Collections.emptyList();
    }

    default void onDisconnect() { }
}
