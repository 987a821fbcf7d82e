/*
 * Before an image favourite is written out, its local Uri is dropped, but only when a remote Uri
 * is set.
 */
package cn.rongcloud.rce.kit.ui.favorites.handler;

import android.content.Context;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/** Picture favourites: once the picture is on the server, the copy on this device is not referred to. */
public class ImageMessageHandler extends RceMessageHandler {
    public ImageMessageHandler(Context context) {
        super(context);
    }

    @Override
    public void encodeMessage(Message message) {
        // Any other content type passes through unchanged. A picture with no remote Uri keeps its
        // local Uri, because clearing it would leave the content with no Uri at all.
        if (message.getContent() instanceof ImageMessage) {
            ImageMessage content = (ImageMessage) message.getContent();
            if (content.getRemoteUri() != null) {
                content.setLocalUri(null);
            }
        }
    }
}
