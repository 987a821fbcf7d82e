/*
 * A detail renderer for favourites of type T. newView creates the view, and bindView fills it with
 * one item. The other callbacks react to delete, forward, tap and long press on that item, and
 * stopAudioPlay halts any playback tied to it.
 */
package cn.rongcloud.rce.kit.ui.favorites.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Shows one kind of favourite on the detail screen and handles what is done with it there. */
public interface IFavoritesDetailProvider<T> {
    View newView(Context context, ViewGroup viewGroup);

    void bindView(View view, T data);

    void onItemDeleteClick(View view, T data);

    void onItemForwardClick(View view, T data);

    void onItemClick(View view, T data);

    void onItemLongClick(View view, T data);

    void stopAudioPlay(T data);
}
