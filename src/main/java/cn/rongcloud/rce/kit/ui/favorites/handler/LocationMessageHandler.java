/*
 * This handler adds nothing to the base handler. Its encodeMessage and decodeMessage are the base
 * class's empty bodies, so the content is never changed.
 */
package cn.rongcloud.rce.kit.ui.favorites.handler;

import android.content.Context;

/** Location favourites: the place and its map picture are stored as they are. */
public class LocationMessageHandler extends RceMessageHandler {
    public LocationMessageHandler(Context context) {
        super(context);
    }
}
