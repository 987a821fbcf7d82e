/*
 * Adds a favorites entry to the chat input extension panel, supplying its icon and label, and
 * opens the favorites list when tapped. The list is told that single-message forwarding is allowed
 * and which conversation it was opened from, so a chosen favorite can be sent back to that chat.
 */
package cn.rongcloud.rce.kit.ui.favorites.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.activity.FavoritesListActivity;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;

/**
 * 收藏插件
 *
 */
public class FavoritesPlugin implements IPluginModule {

    public FavoritesPlugin() {}

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.rce_favorites_plugin_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.rce_favorites);
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension, int i) {
        // The target id and the type's integer value let the list know which conversation to
        // forward into.
        Intent intent = new Intent(fragment.getActivity(), FavoritesListActivity.class);
        intent.putExtra("support_single_forward", true);
        intent.putExtra("conversation_target_id", rongExtension.getTargetId());
        intent.putExtra("conversation_type", rongExtension.getConversationType().getValue());
        fragment.getActivity().startActivity(intent);
    }

    /**
     * No result is expected, because the list is started with startActivity rather than for a
     * result.
     */
    @Override
    public void onActivityResult(int i, int i1, Intent intent) {

    }
}
