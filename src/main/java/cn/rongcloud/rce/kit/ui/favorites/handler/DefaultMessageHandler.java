/*
 * Adds nothing to RceMessageHandler; it only passes the context on.
 */
package cn.rongcloud.rce.kit.ui.favorites.handler;

import android.content.Context;

/** Text, file and link card favourites: stored as they are. */
public class DefaultMessageHandler extends RceMessageHandler {
    public DefaultMessageHandler(Context context) {
        super(context);
    }
}
