/*
 * Abstract Glide-based image engine whose two portrait loaders only delegate to the superclass
 * unchanged, so subclasses get the default portrait loading and can override either method.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import io.rong.imkit.GlideKitImageEngine;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public abstract class RceKitImageEngineAdapter extends GlideKitImageEngine {
    @Override
    public void loadConversationListPortrait(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, Conversation conversation) {
        super.loadConversationListPortrait(context, url, imageView, conversation);
    }

    @Override
    public void loadConversationPortrait(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, Message message) {
        super.loadConversationPortrait(context, url, imageView, message);
    }
}
