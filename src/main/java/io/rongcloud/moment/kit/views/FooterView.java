/*
 * Serves as the footer of a RefreshLayout. It inflates a fixed layout into itself and, each time
 * it is attached, sets its parent's footer hold position to 0 and the footer trigger position to
 * triggerPosition. All of its RefreshListener callbacks are empty, so it takes no action on scroll
 * or refresh states.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.moment.R;

public class FooterView extends FrameLayout implements RefreshLayout.RefreshListener {

    private static final String TAG = "FooterView";
    private RefreshLayout refreshLayout;
    /**
     * Passed to RefreshLayout as the footer trigger position when the view is attached.
     */
    private int triggerPosition = 10;

    public FooterView(Context context) {
        super(context);
        inflateContent(context);
    }

    public FooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateContent(context);
    }

    public FooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateContent(context);
    }

    private void inflateContent(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because the layout is inflated with no parent, its root's XML layout attributes are
        // dropped and the container gets FrameLayout's default params when added.
        RelativeLayout container = (RelativeLayout) layoutInflater.inflate(R.layout.rcm_moment_refresh_footer, null, false);
        addView(container);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The direct parent has to be a RefreshLayout for this cast to succeed, and the positions
        // are set again on every attach.
        refreshLayout = (RefreshLayout) getParent();
        refreshLayout.setFooterHoldPosition(0);
        refreshLayout.setFooterTriggerPosition(triggerPosition);
    }

    @Override
    public void onScroll(int state, int offset) {
    }

    @Override
    public void onRelease(int state, int offset) {
    }

    @Override
    public void onHold(int state, int offset) {
    }

    @Override
    public void onScrollStart(int state, int offset) {
    }

    @Override
    public void onRefresh(int state, int offset) {
    }

    @Override
    public void onComplete(int state, int offset) {
    }

    @Override
    public void onReset(int state, int offset) {
    }

    @Override
    public void onLoadMore(int state, int offset) {
    }
}
