// Stand-in for the IM UI kit (io.rong.imkit, not served): sends a picked picture as an image message.
package io.rong.imkit.manager;

import android.net.Uri;

import java.io.File;

import io.rong.imkit.RongIM;
import io.rong.imkit.picture.entity.LocalMedia;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class SendImageManager {
    private static final SendImageManager INSTANCE = new SendImageManager();

    public static SendImageManager getInstance() {
        return INSTANCE;
    }

    public void sendImage(Conversation.ConversationType type, String targetId, LocalMedia media, boolean isFull) {
        String path = media.getPath();
        Uri uri = path.startsWith("file:") || path.startsWith("content:") ? Uri.parse(path) : Uri.fromFile(new File(path));
        ImageMessage content = ImageMessage.obtain(uri, uri, isFull);
        RongIM.getInstance().sendMediaMessage(Message.obtain(targetId, type, content), null, null, null);
    }
}
