/*
 * Hosts a RefreshLayout and a refresh icon, moving the icon as the header is pulled. On inflation
 * it registers itself as a refresh listener and sets the header trigger position. When a pull
 * starts, it records the icon size and resting offset; during the pull, the icon follows the drag.
 * startRefreshing then steps the icon back up every 10 ms until it reaches its resting offset. On
 * each layout it compares its measured height plus the status bar height with the screen height
 * and tells the listener whether the CommentInputView is shown.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.moment.R;

public class MomentContentFrameLayout extends FrameLayout implements RefreshLayout.RefreshListener {

    private static final String TAG = "MomentContentFrameLayout";
    // 刷新时图标偏移位置 Y
    private int iconOffsetY;
    private int statusBarHeight;
    /**
     * The icon's resting top, set in onScrollStart to the action bar height dimension minus the
     * icon's measured height.
     */
    private int holdOffset;
    // 刷新 icon 控件
    private RefreshIconView refreshIconView;
    private RefreshLayout refreshLayout;
    private int screenHeight;
    /**
     * The last reported value of measured height plus status bar height; it starts at the screen
     * height, so the first report happens only once that sum differs.
     */
    private int lastMeasuredHeight;
    private InputViewTopChangedListener inputViewTopChangedListener;
    private boolean inputViewShown;
    private int headerTriggerPosition;
    private int iconHeight;
    private int iconHeightMax;
    private int iconMarginLeft;

    // 利用循环控制刷新 icon 移动刷新效果
    private Runnable scrollRunnable = new Runnable() {
        // Each run moves the icon up by one moment_dimens_size_1 step and reposts itself after 10
        // ms while it is still above holdOffset. Once it reaches or passes holdOffset, the icon
        // snaps there and rotation stops. Example: from 120 with a 2 px step and holdOffset 100,
        // it draws at 118 down to 102, then snaps to 100.
        @Override
        public void run() {
            iconOffsetY -= getResources().getDimensionPixelSize(R.dimen.moment_dimens_size_1);
            if (iconOffsetY > holdOffset) {
                layoutRefreshIcon(iconOffsetY);
                postDelayed(scrollRunnable, 10);
            } else {
                layoutRefreshIcon(holdOffset);
                refreshIconView.stopRotation();
            }
        }
    };

    public MomentContentFrameLayout(@NonNull Context context) {
        super(context);
        initDimens(context);
    }

    public MomentContentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDimens(context);
    }

    public MomentContentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens(context);
    }

    private void initDimens(Context context) {
        Resources resources = context.getResources();

        iconMarginLeft = resources.getDimensionPixelSize(R.dimen.moment_refresh_icon_margin_left);

        // The status bar height is found by looking up the platform's "status_bar_height" dimen by
        // name, and the screen height is read only once, here.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        // 获取屏幕原始尺寸高度
        screenHeight = display.getHeight();
        statusBarHeight = resources.getDimensionPixelSize(resourceId);
        lastMeasuredHeight = screenHeight;
    }

    private void layoutRefreshIcon(int iconLayoutOffsetY) {
        // Width comes from iconHeight and height from iconHeightMax; both are set in
        // onScrollStart, so until the first pull starts the icon is laid out with zero size.
        refreshIconView.layout(iconMarginLeft, iconLayoutOffsetY,
                iconMarginLeft + iconHeight, iconLayoutOffsetY + iconHeightMax);
    }

    public void startRefreshing() {
        refreshIconView.stopRotation();
        // Posting runs the first step on a later pass of the UI thread; stopScrolling removes any
        // step still pending.
        post(scrollRunnable);
    }

    public void stopScrolling() {
        removeCallbacks(scrollRunnable);
    }

    public void resetRefreshIcon() {
        refreshIconView.startRotation();
    }

    public void showRefreshIcon() {
        // Places the icon at the lower limit of its pulled range: the resting offset plus the icon
        // height plus the trigger distance, which is the same bound onScroll uses.
        iconOffsetY = holdOffset + refreshIconView.getMeasuredHeight() + headerTriggerPosition;
        layoutRefreshIcon(iconOffsetY);
        refreshIconView.startRotation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        refreshLayout = findViewById(R.id.refreshLayout);
        if (refreshLayout != null) {
            refreshLayout.addRefreshListener(this);
            // 设置 header 显示出来的高度用于触发刷新操作
            headerTriggerPosition = (int) getResources().getDimension(R.dimen.moment_refresh_icon_hold_position);
            refreshLayout.setHeaderTriggerPosition(headerTriggerPosition);
        }
        refreshIconView = findViewById(R.id.refresh_icon);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CommentInputView) {
                CommentInputView inputView = (CommentInputView) child;
                // A sum below screenHeight is taken to mean the keyboard is using space. Example:
                // screen 2000 and status bar 60; a measured 1940 gives 2000 and reports not shown,
                // while 1200 gives 1260 and reports shown with the input view's top.
                int heightWithoutOverlap = getMeasuredHeight() + statusBarHeight;
                // When the sum is unchanged since the last report, repeated layouts fire no
                // callback.
                if (lastMeasuredHeight == heightWithoutOverlap) {
                    continue;
                }
                if (inputViewTopChangedListener != null) {
                    // The stored height changes only while a listener is set, so a change that
                    // happens before one is set is still reported on a later layout.
                    lastMeasuredHeight = heightWithoutOverlap;

                    // Shown is reported only on a move from the not-shown state; every other
                    // height change takes the else branch and reports not shown.
                    if ((getMeasuredHeight() + statusBarHeight) < screenHeight
                            && inputViewTopChangedListener != null && !inputViewShown) {
                        inputViewShown = true;
                        inputViewTopChangedListener.onInputViewTopChanged(inputView.getTop(), inputViewShown);
                    } else {
                        inputViewShown = false;
                        if (inputViewTopChangedListener != null) {
                            inputViewTopChangedListener.onInputViewTopChanged(inputView.getTop(), inputViewShown);
                        }
                    }
                }
            }
        }
    }

    public void setInputViewTopChangedListener(InputViewTopChangedListener inputViewTopChangedListener) {
        this.inputViewTopChangedListener = inputViewTopChangedListener;
    }

    public void setRefreshIconVisibility(int visibility) {
        refreshIconView.setVisibility(visibility);
    }

    @Override
    public void onScroll(int state, int offset) {
        // The icon follows the pull, at holdOffset plus offset, only in state 1 and only while the
        // offset is less than the icon height plus the trigger distance; beyond that it keeps its
        // last position.
        if (state == 1) {
            if (offset < refreshIconView.getMeasuredHeight() + headerTriggerPosition) {
                iconOffsetY = holdOffset + offset;
                layoutRefreshIcon(iconOffsetY);
            }
        }
        // 刷新头部显示状态
        refreshIconView.setCurrentY(offset);
    }

    @Override
    public void onRelease(int state, int offset) {
    }

    @Override
    public void onHold(int state, int offset) {

    }

    @Override
    public void onScrollStart(int state, int offset) {
        if (state == 1) {
            // Any return animation still running from an earlier refresh is cancelled before the
            // icon is measured and put at its resting offset.
            removeCallbacks(scrollRunnable);
            iconHeightMax = refreshIconView.getMeasuredHeight();
            iconHeight = refreshIconView.getMeasuredHeight();
            holdOffset = (int) getResources().getDimension(R.dimen.moment_list_action_bar_height) - refreshIconView.getMeasuredHeight();
            layoutRefreshIcon(holdOffset);
        }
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

    public interface InputViewTopChangedListener {
        void onInputViewTopChanged(int top, boolean keyboardShown);
    }
}
