/*
 * Provides the shared shell of the feed list screens: it inflates the list layout and wires the
 * pull-to-refresh and comment input listeners. It keeps items, the rows the adapter shows, apart
 * from feedList, every feed fetched. Subclasses set the layout manager and adapter over items and
 * build rows with addHeaderCover, addFooterItem and addEmptyPlaceholder. A pull runs onRefresh and
 * then finishRefreshing, and the subclass ends it with resetRefreshLayout. Scrolling down onto the
 * last row and a pull-up both call loadMoreFeeds, which does nothing here. setScrollTarget must be
 * called before the keyboard shows for onInputViewTopChanged to move anything.
 */
package io.rongcloud.moment.kit.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.moment.R;

import io.rongcloud.moment.kit.adapter.BaseFeedItem;
import io.rongcloud.moment.kit.adapter.FeedTextItem;
import io.rongcloud.moment.kit.adapter.ItemType;
import io.rongcloud.moment.kit.views.MomentContentFrameLayout;
import io.rongcloud.moment.kit.views.RefreshLayout;
import io.rongcloud.moment.kit.views.TextWatermark;
import io.rongcloud.moment.lib.model.repo.FeedRepo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the feed list screens: a title bar, a pull-to-refresh list of feed items with a cover
 * header, and the comment input. Subclasses load the feeds.
 */
public abstract class BaseMomentListActivity extends BaseActivity
        implements RefreshLayout.OnRefreshListener, MomentContentFrameLayout.InputViewTopChangedListener {

    public interface OnBackClickListener {
        void onBackClick();
    }

    protected RecyclerView recyclerView;
    protected RefreshLayout refreshLayout;
    protected MomentContentFrameLayout contentLayout;
    /**
     * Rows in display order; when addHeaderCover has been used the cover row sits at index 0,
     * which updateHeaderCover relies on.
     */
    protected List<BaseFeedItem> items = new ArrayList<>();
    /** every feed loaded, shown or not, in list order */
    protected List<FeedRepo> feedList = new ArrayList<>();
    /** whether the list shows a watermark, and its text */
    protected boolean showWatermark;
    protected String nameSuffix;
    /** rows read from the local database so far, and the size of a database page */
    protected int pageIndex;
    protected int dbResultCount = 20;
    /**
     * -1 means no row to keep in sight, so onInputViewTopChanged returns at once.
     */
    private int scrollPosition = -1;
    private int scrollTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_moment_list);
        contentLayout = findViewById(R.id.moment_content);
        contentLayout.setInputViewTopChangedListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.rcv_feed);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                // Fires only on a downward scroll while the last row is visible, and again on
                // every such scroll event, so an override of loadMoreFeeds must guard against
                // starting a second load; a missing layout manager skips it.
                if (dy > 0 && manager != null && manager.findLastVisibleItemPosition() == items.size() - 1) {
                    loadMoreFeeds();
                }
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
    }

    protected void setTitleText(String title) {
        ((TextView) findViewById(R.id.tv_left_title)).setText(title);
    }

    protected void setActionButton(Drawable drawable, final OnBackClickListener listener) {
        ImageView action = findViewById(R.id.image_view_action);
        action.setImageDrawable(drawable);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(v -> listener.onBackClick());
    }

    /**
     * Puts the watermark with nameSuffix behind the list.
     */
    protected void loadUserCover() {
        // A null or empty nameSuffix leaves the list background unchanged.
        if (!TextUtils.isEmpty(nameSuffix)) {
            recyclerView.setBackground(new TextWatermark.Builder(this).setText(nameSuffix).build().getDrawable());
        }
    }

    protected abstract void reloadFeeds();

    protected void loadMoreFeeds() {
    }

    protected void clearFeeds() {
        items.clear();
        feedList.clear();
    }

    /**
     * Adds the cover row at the top; its text is the cover's address.
     */
    protected void addHeaderCover(String url) {
        FeedTextItem header = new FeedTextItem(url);
        header.setPosition(ItemType.TYPE_HEADER_COVER.getType());
        // Inserted at index 0 so the cover precedes any rows already present; the item's position
        // field carries the row type.
        items.add(0, header);
    }

    protected void updateHeaderCover(String url) {
        // Only rewrites the first row when it is a FeedTextItem, and redraws just that row; before
        // an adapter is set the text changes without a redraw.
        if (!items.isEmpty() && items.get(0) instanceof FeedTextItem) {
            ((FeedTextItem) items.get(0)).setText(url);
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyItemChanged(0);
            }
        }
    }

    protected void addFooterItem() {
        items.add(new BaseFeedItem(ItemType.TYPE_FOOTER_COVER.getType()));
    }

    /**
     * Ends the list with the "no more moments" row once the server has no more feeds.
     */
    protected void addEmptyPlaceholder(boolean noMore) {
        // items must be non-empty here, since the last row is read; callers add the cover row
        // first. Checking the last row keeps a second call with noMore true from adding a second
        // end row.
        if (noMore && items.get(items.size() - 1).getPosition() != ItemType.TYPE_EMPTY.getType()) {
            items.add(new BaseFeedItem(ItemType.TYPE_EMPTY.getType()));
        }
    }

    /**
     * Starts the refresh icon; subclasses then reload from the server and call resetRefreshLayout.
     */
    protected void finishRefreshing() {
        // Only resets the content layout's refresh icon; a subclass overrides this to start its
        // reload and closes the pull with resetRefreshLayout.
        contentLayout.resetRefreshIcon();
    }

    protected void resetRefreshLayout() {
        // Stops the pull indicator first, then calls startRefreshing on the content layout;
        // subclasses call this on both success and failure.
        refreshLayout.refreshComplete();
        contentLayout.startRefreshing();
    }

    @Override
    public void onRefresh() {
        finishRefreshing();
    }

    /**
     * A moment published from this list (CreateNewFeedActivity's result) shows at once: the list
     * refreshes as a pull does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts: a RESULT_OK from any screen started for a result reloads the
        // list.
        if (resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void onPullUpToLoad() {
        loadMoreFeeds();
    }

    protected boolean isInputViewVisible() {
        View input = findViewById(R.id.comment_input);
        return input != null && input.getVisibility() == View.VISIBLE;
    }

    /**
     * The row at position, whose bottom is top pixels above the end of its comments, is kept in
     * sight above the keyboard once the input shows.
     */
    protected void setScrollTarget(int position, int top) {
        scrollPosition = position;
        scrollTop = top;
    }

    protected void updateKeyboardOffset(int top) {
        // Scrolls by the change in offset and stores the new one; for example scrollTop 100 and
        // top 60 scroll the list by 40 pixels.
        recyclerView.scrollBy(0, scrollTop - top);
        scrollTop = top;
    }

    @Override
    public void onInputViewTopChanged(int top, boolean keyboardShown) {
        // Nothing moves while the keyboard hides, or before setScrollTarget has named a row.
        if (!keyboardShown || scrollPosition < 0) {
            return;
        }
        // findViewByPosition returns null for a row that is not laid out, and then the list stays
        // where it is.
        View row = recyclerView.getLayoutManager().findViewByPosition(scrollPosition);
        if (row != null) {
            // For example, a row bottom at 1200, scrollTop 100 and an input top of 900 scroll by
            // 200, leaving the row bottom at 1000, scrollTop pixels below the input's top.
            recyclerView.scrollBy(0, row.getBottom() - scrollTop - top);
        }
    }
}
