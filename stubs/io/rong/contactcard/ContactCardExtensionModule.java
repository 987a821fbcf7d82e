// Stand-in for the IM contact-card module (io.rong.contactcard, not served): registers the card message type and
// puts a "card" plugin in the input bar of private and group chats; the app picks the person, the app's info provider
// gives their name and portrait, and the card is sent in the conversation of the input bar.
package io.rong.contactcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.RongIM;
import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ContactCardExtensionModule implements IExtensionModule {
    /** The result extra of the app's picker: the picked person's id. */
    public static final String CONTACT_ID = "contactId";
    private static final int REQUEST_CONTACT = 55;
    private final IContactCardSelectListener selectListener;
    private final IContactCardInfoProvider infoProvider;
    private final IContactCardClickListener clickListener;

    public ContactCardExtensionModule(IContactCardSelectListener selectListener, IContactCardInfoProvider infoProvider,
                                      IContactCardClickListener clickListener) {
        this.selectListener = selectListener;
        this.infoProvider = infoProvider;
        this.clickListener = clickListener;
    }

    public IContactCardInfoProvider getInfoProvider() { return infoProvider; }
    public IContactCardClickListener getClickListener() { return clickListener; }

    @Override
    public void onInit(Context context, String appKey) {
        RongIMClient.registerMessageType(ContactMessage.class);
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> list = new ArrayList<>();
        if (conversationType == Conversation.ConversationType.PRIVATE || conversationType == Conversation.ConversationType.GROUP) {
            list.add(new IPluginModule() {
                private RongExtension extension;

                @Override
                public Drawable obtainDrawable(Context context) {
                    // Gives no icon in this stub, whereas the card module supplies its own plugin
                    // icon.
                    return null;
                }

                @Override
                public String obtainTitle(Context context) {
                    return context.getString(R.string.rc_plugins_contact);
                }

                @Override
                public void onClick(Fragment currentFragment, RongExtension extension, int index) {
                    this.extension = extension;
                    if (selectListener != null) selectListener.onContactPluginClick(REQUEST_CONTACT, currentFragment, extension, this);
                }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (requestCode != REQUEST_CONTACT || resultCode != Activity.RESULT_OK || data == null || extension == null) {
                        return;
                    }
                    Conversation.ConversationType type = extension.getConversationType();
                    String targetId = extension.getTargetId();
                    infoProvider.getContactAppointedInfoProvider(data.getStringExtra(CONTACT_ID), null, null, users -> {
                        if (users == null || users.isEmpty()) {
                            return;
                        }
                        UserInfo user = users.get(0);
                        String me = RongIM.getInstance().getCurrentUserId();
                        UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(me);
                        ContactMessage card = ContactMessage.obtain(user.getUserId(), user.getName(),
                                user.getPortraitUri() == null ? null : user.getPortraitUri().toString(), me,
                                sender == null ? null : sender.getName(), null);
                        RongIM.getInstance().sendMessage(Message.obtain(targetId, type, card), null, null, null);
                    });
                }
            });
        }
        return list;
    }
}
