/*
 * This handler overrides nothing. Encoding and decoding use the base class's no-op bodies, so the
 * content is never modified.
 */
package cn.rongcloud.rce.kit.ui.favorites.handler;

import android.content.Context;

/** Voice favourites: the recording travels inside the content, stored as it is. */
public class VoiceMessageHandler extends RceMessageHandler {
    public VoiceMessageHandler(Context context) {
        super(context);
    }
}
