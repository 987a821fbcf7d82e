/*
 * Handles the server reply to a comment deletion started by CommentDeleteListener, reading the
 * activity, position and comment from that listener.
 */
package io.rongcloud.moment.kit.activity;

import io.rong.common.RLog;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentCallback;

class RemoveCommentCallback extends MomentCallback<Boolean> {

  final CommentDeleteListener listener;

  RemoveCommentCallback(CommentDeleteListener listener) {
    this.listener = listener;
  }

  @Override
  public void onSuccessOnUiThread(Boolean aBoolean) {
    RLog.i(PublicMomentListActivity.TAG, "remove comment success");
    // A true result keeps the local removal. A false result puts the comment back through
    // addComment, which also redraws the list; a failure is only logged.
    if (!aBoolean) {
      listener.activity.addComment(listener.position, listener.comment);
    }
  }

  @Override
  public void onFailOnUiThread(MomentErrorCode code) {
    RLog.i(PublicMomentListActivity.TAG, "remove comment fail : " + code.getCode());
  }
}
