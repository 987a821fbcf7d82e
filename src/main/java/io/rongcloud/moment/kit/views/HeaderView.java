/*
 * Serves as the header of a RefreshLayout by inflating a fixed layout into itself. Its attach hook
 * and all of its RefreshListener callbacks add no behaviour, so scroll and refresh states leave it
 * unchanged. Unlike the footer, it sets no trigger or hold positions on its parent.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.moment.R;

public class HeaderView extends FrameLayout implements RefreshLayout.RefreshListener {
    public HeaderView(Context context) {
        super(context);
        inflateContent(context);
    }

    public HeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateContent(context);
    }

    public HeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateContent(context);
    }

    private void inflateContent(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because the layout is inflated with no parent, its root's XML layout attributes are
        // dropped and FrameLayout's default params apply when it is added.
        RelativeLayout container = (RelativeLayout) layoutInflater.inflate(R.layout.rcm_moment_refresh_header, null, false);
        addView(container);
    }

    @Override
    protected void onAttachedToWindow() {
        // This only defers to FrameLayout; the view does not look up or configure its parent.
        super.onAttachedToWindow();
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
