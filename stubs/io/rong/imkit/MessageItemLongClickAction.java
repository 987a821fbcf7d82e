// Stand-in for the IM UI kit (io.rong.imkit, not served): one entry of the menu that a long press on a message opens.
package io.rong.imkit;

import android.content.Context;

import io.rong.imkit.model.UiMessage;

public class MessageItemLongClickAction {
    public interface MessageItemLongClickListener {
        boolean onMessageItemLongClick(Context context, UiMessage message);
    }

    public interface Filter {
        boolean filter(UiMessage message);
    }

    private final String title;
    private final int titleResId;
    private final MessageItemLongClickListener listener;
    private final Filter filter;
    private final int priority;

    private MessageItemLongClickAction(Builder builder) {
        this.title = builder.title;
        this.titleResId = builder.titleResId;
        this.listener = builder.listener;
        this.filter = builder.filter;
        this.priority = builder.priority;
    }

    public String getTitle(Context context) {
        if (titleResId > 0) {
            return context.getString(titleResId);
        }
        return title;
    }

    public boolean filter(UiMessage message) {
        return filter == null || filter.filter(message);
    }

    public MessageItemLongClickListener getListener() { return listener; }
    public int getPriority() { return priority; }

    public static class Builder {
        private String title;
        private int titleResId;
        private MessageItemLongClickListener listener;
        private Filter filter;
        private int priority;

        public Builder title(String title) { this.title = title; return this; }
        public Builder titleResId(int resId) { this.titleResId = resId; return this; }
        public Builder actionListener(MessageItemLongClickListener listener) { this.listener = listener; return this; }
        public Builder showFilter(Filter filter) { this.filter = filter; return this; }
        public Builder priority(int priority) { this.priority = priority; return this; }

        public MessageItemLongClickAction build() {
            return new MessageItemLongClickAction(this);
        }
    }
}
