/*
 * This handler adds nothing of its own. It inherits the base class's empty encode and decode
 * hooks, so the content passes through untouched.
 */
package cn.rongcloud.rce.kit.ui.favorites.handler;

import android.content.Context;

/** Short video favourites: stored with the server copy of the video. */
public class SightMessageHandler extends RceMessageHandler {
    public SightMessageHandler(Context context) {
        super(context);
    }
}
