/*
 * Bundles one FeedRepo with a CommentRecord held as its status and a selection flag. It has no
 * logic: repo and status start null and selected starts false until set.
 */
package io.rongcloud.moment.lib.model;

import io.rongcloud.moment.lib.model.repo.CommentRecord;
import io.rongcloud.moment.lib.model.repo.FeedRepo;

/**
 * @decs: 包含repo 以及 repo 里的record的状态
 */
public class FeedRepoState {
    private FeedRepo repo;
    private CommentRecord status;
    private boolean selected;


    public FeedRepo getRepo() {
        return repo;
    }

    public CommentRecord getStatus() {
        return status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setRepo(FeedRepo repo) {
        this.repo = repo;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStatus(CommentRecord status) {
        this.status = status;
    }

}
