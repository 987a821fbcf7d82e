/*
 * Deletes a comment picked from its dialog: the comment leaves the activity's list at once, then
 * MomentManager deletes it on the server, and this listener is handed to RemoveCommentCallback so
 * that callback can put the comment back.
 */
package io.rongcloud.moment.kit.activity;

import io.rongcloud.moment.kit.views.dialog.ListDialogFragment;
import io.rongcloud.moment.lib.MomentManager;
import io.rongcloud.moment.lib.model.repo.CommentRepo;

class CommentDeleteListener implements ListDialogFragment.OnItemClickListener2 {

  final PublicMomentListActivity activity;
  final int position;

  final CommentRepo comment;
  final String commentId;

  CommentDeleteListener(
      PublicMomentListActivity activity, int position, CommentRepo comment, String commentId) {
    this.activity = activity;
    this.position = position;
    this.comment = comment;
    this.commentId = commentId;
  }

  @Override
  public void onItemClick() {
    activity.removeComment(position, comment);
    if (position < 0) {
      activity.adapter.notifyDataSetChanged();
      return;
    }
    // The feed id is read from the same position after the local removal and is sent to the server
    // together with commentId.
    String feedId = activity.adapter.getFeedAt(position).getFeedId();
    MomentManager.getInstance().deleteComment(feedId, commentId, new RemoveCommentCallback(this));
  }
}
