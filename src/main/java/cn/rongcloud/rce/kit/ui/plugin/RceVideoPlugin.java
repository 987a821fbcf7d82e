/*
 * Reuses the audio plugin's click flow and changes only the icon, the label and the two media
 * hooks, so a group tap passes 1 to startMultiCall and a private tap starts a single video call.
 */
package cn.rongcloud.rce.kit.ui.plugin;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import cn.rongcloud.common.CallContext;
import cn.rongcloud.rce.kit.R;

/**
 * The input bar's video call button: a one-to-one call in a private chat, a call with the
 * group's members in a group chat.
 */
public class RceVideoPlugin extends RceAudioPlugin {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rce_plugin_video);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rce_call_voip_video);
    }

    @Override
    protected int mediaType() {
        // Keeps the 1-for-video rule of RceAudioPlugin.mediaType.
        return 1;
    }

    @Override
    protected void startSingleCall(Context context, String targetId) {
        CallContext.startSingleVideoCall(context, targetId);
    }
}
