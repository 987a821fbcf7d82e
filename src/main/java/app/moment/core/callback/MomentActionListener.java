/*
 * Callbacks through which moment screens report user actions to their host: submitting, adding or
 * deleting photos, comment binding, refresh and text edits.
 */
package app.moment.core.callback;

import android.view.View;

import io.rongcloud.moment.kit.adapter.FeedDetailAdapter;
import io.rongcloud.moment.kit.views.PraiseCommentPopup;

public interface MomentActionListener {
    void onSubmit();

    void onAddPhoto();

    void onDeletePhoto(String path);

    void onViewSelected(PraiseCommentPopup popup);

    void onItemLongClick(View view, String text);

    void onItemBound(int position, FeedDetailAdapter.CommentItem commentItem);

    void onRefresh();

    void onTextChanged(String trim);
}
