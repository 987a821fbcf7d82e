/*
 * A single lookup hook: given a context, the target ImageView and an id, it returns the
 * GlideLoadInfo to load into that view.
 */
package cn.rongcloud.rce.lib.glide;

import android.content.Context;
import android.widget.ImageView;

import cn.rongcloud.common.manager.GlideLoadInfo;

/**
 * Turns a portrait value that is no url (a user id) into what to load for it.
 */
public interface GlideLoadUrlProvider {
    GlideLoadInfo getPortraitUrl(Context context, ImageView imageView, String id);
}
