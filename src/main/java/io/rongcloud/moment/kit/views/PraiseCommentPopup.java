/*
 * Shows a small popup with a praise action and a comment action, each forwarding its tap to a
 * PraiseCommentListener and then dismissing the popup. The constructor sets window behavior before
 * initViews inflates the content and fixes its size; the caller can switch the praise label
 * between a cancel text and a praise text.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.moment.sdk.R;

public class PraiseCommentPopup extends PopupWindow {

    private View contentView;

    private View praiseLayout;
    private TextView praiseText;

    private View commentLayout;
    private TextView commentText;
    private PraiseCommentListener listener;

    public interface PraiseCommentListener {
        void onCommentClick();
        void onPraiseClick();
    }

    public PraiseCommentPopup(Context context) {
        super(context);
        setOutsideTouchable(true);
        setFocusable(true);
        // A non-null background drawable is what lets outside touches dismiss the popup on older
        // platform releases.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews(context);
    }

    private void initViews(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.rcm_layout_praise_comment, null);
        setContentView(contentView);
        setWidth(context.getResources().getDimensionPixelSize(R.dimen.moment_dimens_size_212));
        setHeight(context.getResources().getDimensionPixelSize(R.dimen.moment_dimens_size_36));
        setAnimationStyle(R.style.anim_pop_window);
        praiseLayout = contentView.findViewById(R.id.rl_praise);
        commentLayout = contentView.findViewById(R.id.rl_comment);
        praiseText = contentView.findViewById(R.id.tv_praise);
        commentText = contentView.findViewById(R.id.tv_comment);
        praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing and the popup stays open.
                if (listener != null) {
                    listener.onPraiseClick();
                    dismiss();
                }
            }
        });
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentClick();
                    dismiss();
                }
            }
        });
    }

    public void setListener(PraiseCommentListener listener) {
        this.listener = listener;
    }

    /**
     * Only the label changes; a tap still calls onPraiseClick, leaving the caller to decide what
     * it means.
     */
    public void showCancelText() {
        praiseText.setText(praiseText.getContext().getResources().getString(R.string.rc_moment_cancel));
    }

    public void showAbove(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Window coordinates with NO_GRAVITY: the popup's top-left lands one popup width left of
        // the anchor's left edge, level with the anchor's top, so the popup ends where the anchor
        // begins.
        showAtLocation(anchor, Gravity.NO_GRAVITY,location[0] - getWidth(),location[1]);
    }

    public void showPraiseText() {
        praiseText.setText(praiseText.getContext().getResources().getString(R.string.rc_moment_praise));
    }
}
