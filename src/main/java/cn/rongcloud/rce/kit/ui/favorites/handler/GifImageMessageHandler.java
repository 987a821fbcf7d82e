/*
 * Overrides encodeMessage to drop the local URI of GIF content before it is stored.
 */
package cn.rongcloud.rce.kit.ui.favorites.handler;

import android.content.Context;

import io.rong.imlib.model.Message;
import io.rong.message.GIFMessage;

/** Picture favourites: once the picture is on the server, the copy on this device is not referred to. */
public class GifImageMessageHandler extends RceMessageHandler {
    public GifImageMessageHandler(Context context) {
        super(context);
    }

    @Override
    public void encodeMessage(Message message) {
        // Other content types pass through untouched, and the base encodeMessage is not called.
        if (message.getContent() instanceof GIFMessage) {
            GIFMessage content = (GIFMessage) message.getContent();
            // Without a remote URI the local one is kept, as it is then the only reference.
            if (content.getRemoteUri() != null) {
                content.setLocalUri(null);
            }
        }
    }
}
