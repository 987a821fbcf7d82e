/*
 * The text detail view is built in code rather than from a layout, and it is filled from the
 * favourite's TextMessage. Tap and long press are overridden to do nothing. Delete, forward and
 * stopAudioPlay come from SimpleFavoritesDetailProvider.
 */
package cn.rongcloud.rce.kit.ui.favorites.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;

import io.rong.message.TextMessage;

/** A saved text on the detail screen: the whole text, selectable for copying. */
public class TextMessageFavoritesProvider extends SimpleFavoritesDetailProvider {
    public TextMessageFavoritesProvider(Context context) {
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        TextView textView = new TextView(context);
        // Converts 16 dp to pixels and rounds the result. On a density-3 screen, for example, 16 ×
        // 3 gives 48 px on every side.
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // The single-argument setTextSize uses sp, so the text follows the user's font scale.
        textView.setTextSize(16);
        textView.setTextIsSelectable(true);
        return textView;
    }

    /**
     * Reads the message that bindMessage stored on the item, so that message must already be set.
     * Its content must be a TextMessage, or the cast throws.
     */
    @Override
    public void bindView(View view, UIFavoritesInfo data) {
        ((TextView) view).setText(((TextMessage) data.getMessage().getContent()).getContent());
    }

    @Override
    public void onItemClick(View view, UIFavoritesInfo data) {
    }

    @Override
    public void onItemLongClick(View view, UIFavoritesInfo data) {
    }
}
