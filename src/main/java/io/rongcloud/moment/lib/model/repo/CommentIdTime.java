/*
 * Gson-mapped summary of one comment, binding commentId and createDt to the JSON keys comment_id
 * and create_dt.
 */
package io.rongcloud.moment.lib.model.repo;

import com.google.gson.annotations.SerializedName;

/**
 * 评论的摘要，包括ID和创建时间
 *
 */

public class CommentIdTime {
    @SerializedName("comment_id")
    private String commentId;
    /**
     * A boxed Long, so it stays null when create_dt is absent rather than becoming 0.
     */
    @SerializedName("create_dt")
    private Long createDt;

    public String getCommentId() {
        return commentId;
    }

    public Long getCreateDt() {
        return createDt;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCreateDt(Long createDt) {
        this.createDt = createDt;
    }
}
