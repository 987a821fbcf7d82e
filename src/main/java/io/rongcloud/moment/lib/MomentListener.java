/*
 * Callback for moment events: feed updates by id and type, incoming praises and comments, and
 * deleted feeds.
 */
package io.rongcloud.moment.lib;

import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.PraiseRepo;

public interface MomentListener {

    void onItemUpdated(String feedId, int type);
    void onPraiseReceived(PraiseRepo praiseInfo);
    void onCommentReceived(CommentRepo commentInfo);
    void onFeedDeleted(String feedId);
}
