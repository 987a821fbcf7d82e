/*
 * Plain holders with public mutable fields: a FeedRepo, a text string, and a content string paired
 * with an enabled flag.
 */
package io.rongcloud.moment.lib;

import io.rongcloud.moment.lib.model.repo.FeedRepo;

public class MomentModels {

    /**
     * 数据对象
     */
    public static class RepoHolder {
        public FeedRepo repo;
    }

    /**
     * 文本持有
     */
    public static class TextHolder {
        public String text;
    }

    /**
     * 内容状态
     */
    public static class ContentState {
        public String content;
        public boolean enabled;
    }

}
