/*
 * Shows one user's moments from refreshUserFeeds in pages of PAGE_SIZE. The cover row is on top, a
 * year row goes before the first moment of each year other than the current one, and an end row
 * follows once a short page arrives. reloadFeeds clears the lists, shows an empty cover, and
 * requests both the cover and the first page. loadMoreFeeds asks for the page after the last
 * fetched feed id. noMore and loading gate further loads. EventBus events for a changed cover, a
 * deleted moment or an album change update the cover or reload, from onCreate until onDestroy.
 */
package io.rongcloud.moment.kit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.moment.R;
import app.moment.core.IntentExtras;
import app.moment.core.callback.MomentImageListener;
import app.moment.kit.common.event.KitEvents;

import io.rongcloud.moment.kit.adapter.BaseFeedItem;
import io.rongcloud.moment.kit.adapter.FeedListAdapter;
import io.rongcloud.moment.kit.adapter.FeedTextItem;
import io.rongcloud.moment.kit.adapter.ItemType;
import io.rongcloud.moment.lib.MomentManager;
import io.rongcloud.moment.lib.MomentModels.ContentState;
import io.rongcloud.moment.lib.MomentModels.TextHolder;
import io.rongcloud.moment.lib.model.FeedRepoContainer;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentCallback;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One user's moments, newest first, grouped by year under the user's cover; a moment opens its
 * detail. Opened with the user's id as USER_ID, as an extra or in the deep link.
 */
public class PrivateMomentListActivity extends BaseMomentListActivity implements FeedListAdapter.FeedListListener {
    private static final int PAGE_SIZE = 20;
    private String userId;
    private FeedListAdapter adapter;
    /**
     * Set once a page comes back shorter than PAGE_SIZE; stops further page loads until the next
     * reload.
     */
    private boolean noMore;
    /**
     * True while a page request is out, so repeated scroll events start only one load.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Deep-link query parameters take precedence; extras are read only without a data URI.
        if (uri != null) {
            userId = uri.getQueryParameter(IntentExtras.EXTRA_USER_ID);
            showWatermark = Boolean.parseBoolean(uri.getQueryParameter(IntentExtras.EXTRA_IS_MOMENT_OPEN_WATER_MARK));
            nameSuffix = uri.getQueryParameter(IntentExtras.EXTRA_USER_MOBILE_PHONE_NUM);
        } else {
            userId = intent.getStringExtra(IntentExtras.EXTRA_USER_ID);
            showWatermark = intent.getBooleanExtra(IntentExtras.EXTRA_IS_MOMENT_OPEN_WATER_MARK, false);
            nameSuffix = intent.getStringExtra(IntentExtras.EXTRA_USER_MOBILE_PHONE_NUM);
        }
        // Without an id the list shows the signed-in user's own moments, and the title then reads
        // as "my posts".
        if (userId == null) {
            userId = MomentManager.getInstance().getUserId();
        }
        setTitleText(getString(MomentManager.getInstance().getUserId().equals(userId)
                ? R.string.rc_moment_my_posts : R.string.rc_moment_name));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedListAdapter(items, userId, this);
        recyclerView.setAdapter(adapter);
        if (showWatermark) {
            loadUserCover();
        }
        // Registered before the first load so cover and deletion events are not missed;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        reloadFeeds();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void reloadFeeds() {
        clearFeeds();
        // An empty cover row keeps index 0 as the header until fetchCover returns and fills it.
        addHeaderCover("");
        adapter.notifyDataSetChanged();
        MomentManager.getInstance().fetchCover(userId, new MomentCallback<String>() {
            @Override
            public void onSuccessOnUiThread(String cover) {
                updateHeaderCover(cover);
            }
        });
        // An empty cursor with first true asks for the newest page.
        load("", true);
    }

    @Override
    protected void finishRefreshing() {
        super.finishRefreshing();
        // After the base resets the icon, a pull reloads the whole list.
        reloadFeeds();
    }

    @Override
    protected void loadMoreFeeds() {
        // The cursor is the last fetched feed, hidden ones included; an empty feedList means the
        // first page has not arrived, so nothing loads.
        if (!noMore && !loading && !feedList.isEmpty()) {
            load(feedList.get(feedList.size() - 1).getFeedId(), false);
        }
    }

    private void load(String from, final boolean first) {
        loading = true;
        MomentManager.getInstance().refreshUserFeeds(userId, from, PAGE_SIZE, first, new MomentCallback<FeedRepoContainer>() {
            @Override
            public void onSuccessOnUiThread(FeedRepoContainer container) {
                loading = false;
                List<FeedRepo> repos = container.getRepos();
                // A full page of 20 may have more behind it; a page of 13 ends the list and adds
                // the end row.
                noMore = repos.size() < PAGE_SIZE;
                if (first) {
                    // Keeps a cover text that arrived meanwhile, then starts the rows over; the
                    // cast relies on the cover row being at index 0.
                    String cover = items.isEmpty() ? "" : ((FeedTextItem) items.get(0)).getText();
                    clearFeeds();
                    addHeaderCover(cover);
                }
                appendFeeds(repos);
                addEmptyPlaceholder(noMore);
                adapter.notifyDataSetChanged();
                // Closes the pull on success and on failure alike.
                resetRefreshLayout();
            }

            @Override
            public void onFailOnUiThread(MomentErrorCode code) {
                loading = false;
                resetRefreshLayout();
            }
        });
    }

    /**
     * A year row goes before the first moment of each earlier year.
     */
    private void appendFeeds(List<FeedRepo> repos) {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // Starting from the current year means this year's moments get no year row; for example,
        // the first moment from 2022 gets one after the current-year moments.
        int lastYear = feedList.isEmpty() ? thisYear : yearOf(feedList.get(feedList.size() - 1));
        for (FeedRepo repo : repos) {
            feedList.add(repo);
            // Status 1 feeds stay in feedList, so the next page's cursor reaches past them, but
            // they get no row.
            if (Integer.valueOf(1).equals(repo.getStatus())) {
                continue;
            }
            int year = yearOf(repo);
            if (year != lastYear) {
                items.add(new BaseFeedItem(repo, ItemType.TYPE_YEAR.getType()));
                lastYear = year;
            }
            items.add(new BaseFeedItem(repo, repo.getType()));
        }
    }

    private int yearOf(FeedRepo repo) {
        Calendar calendar = Calendar.getInstance();
        // A missing creation time counts as the epoch, taken in the device time zone.
        calendar.setTimeInMillis(repo.getCreateDt() == null ? 0 : repo.getCreateDt());
        return calendar.get(Calendar.YEAR);
    }

    @Override
    public void onCoverClicked(View view) {
        // Only the owner of the list can change its cover.
        if (MomentManager.getInstance().getUserId().equals(userId)) {
            Intent intent = new Intent(this, ChangeCoverActivity.class);
            // This flag becomes ContentState.enabled, which makes onEventMainThread save the new
            // cover.
            intent.putExtra(IntentExtras.EXTRA_CHANGE_COVER_FROM_PRIVATE_MOMENT_LIST_ACTIVITY, true);
            startActivity(intent);
        }
    }

    @Override
    public void onHeaderClicked() {
        // A successful publish returns RESULT_OK, and the base onActivityResult then reloads this
        // list.
        startActivityForResult(new Intent(this, CreateNewFeedActivity.class), IntentExtras.REQUEST_CODE_2);
    }

    @Override
    public void onMediaClicked(View view, String path) {
        MomentImageListener listener = app.moment.core.MomentManager.getInstance().getImageListener();
        if (listener != null) {
            listener.onImageDelete(view, path);
        }
    }

    @Override
    public void onItemClick(int position) {
        // Year rows carry their moment too, so tapping one opens that moment.
        FeedRepo feed = items.get(position).getFeed();
        Intent intent = new Intent(this, DetailMomentActivity.class);
        intent.putExtra(IntentExtras.EXTRA_FEED_ID, feed.getFeedId());
        // The detail screen gets the same watermark settings as this list.
        intent.putExtra(IntentExtras.EXTRA_IS_MOMENT_OPEN_WATER_MARK, showWatermark);
        intent.putExtra(IntentExtras.EXTRA_USER_MOBILE_PHONE_NUM, nameSuffix);
        startActivity(intent);
    }

    /**
     * A cover changed from this list is shown and saved here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContentState state) {
        updateHeaderCover(state.content);
        // Saves only covers changed from this list type; with a null callback the save's outcome
        // is not observed.
        if (state.enabled) {
            MomentManager.getInstance().updateCover(state.content, null);
        }
    }

    /**
     * A moment deleted in its detail leaves the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextHolder event) {
        reloadFeeds();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KitEvents.Album event) {
        reloadFeeds();
    }
}
