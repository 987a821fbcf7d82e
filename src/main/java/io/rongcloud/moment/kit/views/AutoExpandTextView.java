/*
 * Wraps a FeedContentTextView that is clamped to collapsedMaxLines, together with a trigger that
 * switches between that clamp and unlimited lines. The content view reports its line count through
 * onTextLineChanged, which shows the trigger and divider only when the text runs past the clamp.
 * Tapping the trigger flips the expanded flag, swaps the trigger label and notifies an optional
 * ExpandStateListener: before the change when expanding, after it when collapsing. Long-click
 * listeners go to the inner text view, so long presses are detected on the text itself.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.moment.R;

public class AutoExpandTextView extends LinearLayout implements FeedContentTextView.TextLineChangedListener {

    private FeedContentTextView contentText;
    private boolean expanded;
    /**
     * The clamp used while collapsed and the threshold in onTextLineChanged: text of 7 lines shows
     * the trigger, while text of 6 lines hides it.
     */
    private int collapsedMaxLines = 6;
    private TextView expandTrigger;
    public static final int DEFAULT_LINES = 3;
    private LayoutInflater inflater;
    private View divider;
    private ExpandStateListener expandListener;

    public AutoExpandTextView(Context context) {
        super(context);
        init(context);
    }

    public AutoExpandTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AutoExpandTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each constructor calls this. Inflating with attachToRoot true adds the layout's views as
     * children, so the findViewById calls below resolve right away.
     */
    private void init(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.rcm_moment_expand_able_content, this, true);
        setOrientation(VERTICAL);
        contentText = findViewById(R.id.content_text);
        divider = findViewById(R.id.divider);
        contentText.setTextLineChangedListener(this);
        contentText.setMaxLines(collapsedMaxLines);
        expandTrigger = findViewById(R.id.expand_trigger);
        expandTrigger.setText(R.string.rc_expand_edit_text_expand);
        expandTrigger.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!expanded) {
                    if (expandListener != null) {
                        expandListener.onExpandChanged(true);
                    }
                    // Integer.MAX_VALUE removes the line limit, so all lines show.
                    contentText.setMaxLines(Integer.MAX_VALUE);
                    expandTrigger.setText(R.string.rc_expand_edit_text_roll_up);
                    // setExpand only records the flag. Calling it from outside changes neither the
                    // line limit nor the trigger label.
                    setExpand(true);
                } else {
                    contentText.setMaxLines(collapsedMaxLines);
                    expandTrigger.setText(R.string.rc_expand_edit_text_expand);
                    setExpand(false);
                    if (expandListener != null) {
                        expandListener.onExpandChanged(false);
                    }
                }
            }
        });
        contentText.setIncludeFontPadding(false);
    }

    @Override
    public void onTextLineChanged(int textLine) {
        // Strictly greater: text exactly at the clamp has nothing hidden, so the trigger and
        // divider stay gone.
        if (textLine > collapsedMaxLines) {
            expandTrigger.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
        } else {
            expandTrigger.setVisibility(GONE);
            divider.setVisibility(GONE);
        }
    }

    public void setText(String text) {
        contentText.setContentText(text);
    }

    public String getText() {
        String text = contentText.getText().toString();
        return text;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpand(boolean expand) {
        this.expanded = expand;
    }

    public void setOnExpandClickListener(ExpandStateListener expandClickListener) {
        this.expandListener = expandClickListener;
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener listener) {
        // Forwarding to the inner text view instead of this container means long presses on the
        // text reach the listener.
        contentText.setOnLongClickListener(listener);
    }

    public interface ExpandStateListener {
        void onExpandChanged(boolean expand);
    }
}
