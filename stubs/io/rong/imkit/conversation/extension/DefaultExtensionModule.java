// Stand-in for the IM UI kit (io.rong.imkit, not served): the kit's own input-bar module: picture and file plugins and the emoji tab.
package io.rong.imkit.conversation.extension;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.conversation.extension.component.emoticon.EmojiTab;
import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;
import io.rong.imkit.conversation.extension.component.plugin.FilePlugin;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

public class DefaultExtensionModule implements IExtensionModule {
    public DefaultExtensionModule() {
    }

    public DefaultExtensionModule(Context context) {
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> list = new ArrayList<>();
        list.add(new ImagePlugin());
        list.add(new FilePlugin());
        return list;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        List<IEmoticonTab> list = new ArrayList<>();
        list.add(new EmojiTab());
        return list;
    }
}
