/*
 * Shows the user's history of interaction messages, each paired with the feed it refers to, in a
 * paged list. onCreate reads intent extras, clears the unread count, registers for EventBus
 * events, builds the views, sets an optional watermark and loads the first page. loadHistory
 * fetches message records through one of three MomentManager calls, chosen by the launch mode and
 * by whether this is a follow-up page. loadFeeds then fetches the feeds for those records and
 * hands the adapter one FeedRepoState per record. The hasMore flag, the more-messages bar and
 * lastMessage together decide when scrolling to the bottom requests another page.
 */
package io.rongcloud.moment.kit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.moment.kit.R;
import app.moment.kit.common.event.KitEvents;
import app.moment.core.util.DeviceUtils2;

import io.rong.common.RLog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.kit.adapter.HistoryAdapter;
import io.rongcloud.moment.kit.views.DividerDecoration;
import io.rongcloud.moment.kit.views.NpaLinearLayoutManager;
import io.rongcloud.moment.kit.views.TextWatermark;
import io.rongcloud.moment.kit.views.dialog.DialogHelper;
import io.rongcloud.moment.kit.views.dialog.ListDialogFragment;
import io.rongcloud.moment.lib.MomentManager;
import io.rongcloud.moment.lib.MomentModels;
import io.rongcloud.moment.lib.model.FeedRepoState;
import io.rongcloud.moment.lib.model.MomentFrom;
import io.rongcloud.moment.lib.model.repo.CommentRecord;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.status.GsonBaseResult;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 历史互动消息页面
 */
public class MomentHistoryMsgActivity extends BaseActivity implements View.OnClickListener,
        HistoryAdapter.FeedClickListener, HistoryAdapter.FeedActionListener {
    private final String TAG = MomentHistoryMsgActivity.class.getSimpleName();
    /**
     * 单页最大数量
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Values for the FROM_ACT_KEY extra; FROM_MY_POSTS, and any value other than FROM_ALL, selects
     * the my-posts title, and the detail page is always launched with FROM_MY_POSTS.
     */
    public static final int FROM_ALL = 1;
    public static final int FROM_MY_POSTS = 2;
    /**
     * Intent key for the first page size in paged mode; loadHistory falls back to 20 when the
     * extra is absent, and later pages use PAGE_SIZE.
     */
    public static final String HISTORY_MSG_COUNT_KEY = "history_message_count";
    public static final String FROM_ACT_KEY = "intent_key_from_act";
    private static final int MAX_WAIT_MS = 20000;
    private View backButton;
    private RelativeLayout moreMsgLayout;
    private TextView clearButton;
    private View noMsgView;
    private RecyclerView historyRecyclerView;
    private HistoryAdapter adapter;
    private View titleLayout;
    private NpaLinearLayoutManager layoutManager;

    // 滑动到底部时是否允许加载更多
    private boolean hasMore = false;

    // 是否开启水印
    private boolean openWaterMark;

    // 水印需要的背景图
    private RelativeLayout backgroundLayout;
    private TextView titleView;

    // 获取当前用户手机号
    private String userPhoneNum;

    /**
     * Records collected across all pages in paged mode; the whole list is passed to loadFeeds
     * after every page, so each adapter.setData call receives every page so far, not just the
     * newest.
     */
    private List<CommentRecord> messages;
    /**
     * Paging cursor: the message id of the last record received, sent as the start point of the
     * next fetch, or an empty string before any page has arrived.
     */
    private CommentRecord lastMessage;
    /**
     * Read from the "moment_from" extra in initViews, defaulting to -1; when it equals
     * MomentFrom.UNREAD_MESSAGE the page runs in unread mode, which changes both loading and
     * clearing.
     */
    private int momentFrom;
    private int fromAct = FROM_ALL;
    /**
     * Message ids from the latest unread-mode first load; the clear action sends them so the
     * server knows which messages to clear.
     */
    private List<String> unreadMessageIds;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView adds any content, otherwise
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rcm_activity_history_comment_list);
        openWaterMark = getIntent().getBooleanExtra("is_moment_open_water_mark", false);
        userPhoneNum = getIntent().getStringExtra("user_mobile_phone_num");
        fromAct = getIntent().getIntExtra(FROM_ACT_KEY, FROM_ALL);
        MomentManager.getInstance().clearUnread();
        EventBus.getDefault().register(this);

        if (messages == null) {
            messages = new ArrayList<>();
        }
        // initViews has to run before loadHistory because it sets momentFrom, the adapter and
        // moreMsgLayout, all of which the loading code and its callbacks read.
        initViews();
        loadUserBackground();
        loadHistory(false);
    }

    @Override
    protected void onDestroy() {
        // Balances the register call in onCreate so the destroyed activity no longer receives the
        // two subscribed events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 动态被删除时更新状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MomentModels.TextHolder textHolder) {
        // Checks every row rather than stopping at the first match, because several messages can
        // point at the same feed; status 1 is the value onFeedClick treats as deleted.
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            FeedRepoState feedItem = adapter.getItem(i);
            FeedRepo item = feedItem.getRepo();
            // The repo is null for rows whose feed was not returned by getFeedsByFeedIds, so those
            // rows are skipped.
            if (item != null && textHolder.text.equals(item.getFeedId())) {
                item.setStatus(1);
                adapter.notifyItemChanged(i);
            }
        }
    }

    // 订阅评论数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MomentModels.RepoHolder repoHolder) {
        // Copies the new comment list into every row showing the updated feed and redraws each of
        // those rows.
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            FeedRepoState item = adapter.getItem(i);
            FeedRepo repo = item.getRepo();
            if (repo != null && repoHolder.repo.getFeedId().equals(repo.getFeedId())) {
                repo.setComments(repoHolder.repo.getComments());
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Unread mode loads its first screen with fetchMessageList and pages with fetchNotifications;
     * every other mode always uses fetchNotifications with the lastMessage cursor.
     */
    private void loadHistory(final boolean isMore) {
        int pageSize = PAGE_SIZE;
        int allFrom = MomentFrom.UNREAD_MESSAGE.getFrom();
        if (momentFrom == allFrom) {
            if (isMore) {
                String lastMessageId = "";
                if (lastMessage != null) {
                    lastMessageId = lastMessage.getMessageId();
                }
                MomentManager.getInstance().fetchNotifications(pageSize, lastMessageId, new MomentCallback<List<CommentRecord>>() {
                    @Override
                    public void onSuccessOnUiThread(List<CommentRecord> records) {
                        adapter.removeLoadMore();
                        if (records != null && records.size() > 0) {
                            // A short page is taken as the last one and hides the more bar; with
                            // PAGE_SIZE 20, a reply of 13 records hides it, while a reply of 20
                            // keeps it.
                            if (records.size() < PAGE_SIZE) {
                                moreMsgLayout.setVisibility(View.GONE);
                            }
                            messages.addAll(records);
                            lastMessage = records.get(records.size() - 1);
                            // The accumulated list is passed, not just this page's records,
                            // because loadFeeds replaces the adapter's data.
                            loadFeeds(isMore, messages);
                        } else {
                            showEmptyState();
                        }
                    }
                });
            } else {
                // First unread-mode load: the unpaged list is rendered directly without going
                // through messages, and its ids are kept for the clear action.
                MomentManager.getInstance().fetchMessageList(new MomentCallback<List<CommentRecord>>() {
                    @Override
                    public void onSuccessOnUiThread(List<CommentRecord> records) {
                        if (records != null && records.size() > 0) {
                            if (unreadMessageIds == null) {
                                unreadMessageIds = new ArrayList<>();
                            } else {
                                unreadMessageIds.clear();
                            }
                            for (CommentRecord message : records) {
                                unreadMessageIds.add(message.getMessageId());
                            }
                            loadFeeds(false, records);
                            // 清除分页参数
                            if (messages.size() > 0) {
                                messages.clear();
                            }
                        } else {
                            showEmptyState();
                        }

                        // 拉取完成后发送事件
                        EventBus.getDefault().post(new KitEvents.Album());
                    }
                });
            }
        } else {
            int count = PAGE_SIZE;
            if (!isMore) {
                String historyMessageCount = HISTORY_MSG_COUNT_KEY;
                // Only the first paged fetch uses the caller's count; for example an extra of 5
                // that returns 5 records still hides the more bar, because the check compares
                // against PAGE_SIZE, not count.
                count = getIntent().getIntExtra(historyMessageCount, 20);
            }
            String lastMessageId = "";
            if (lastMessage != null) {
                lastMessageId = lastMessage.getMessageId();
            }
            MomentManager.getInstance().fetchNotifications(count, lastMessageId, new MomentCallback<List<CommentRecord>>() {
                @Override
                public void onSuccessOnUiThread(List<CommentRecord> records) {
                    adapter.removeLoadMore();

                    if (records != null && records.size() > 0) {
                        if (records.size() < PAGE_SIZE) {
                            moreMsgLayout.setVisibility(View.GONE);
                        }
                        messages.addAll(records);
                        loadFeeds(isMore, messages);
                        // Updating the cursor after loadFeeds is harmless because loadFeeds only
                        // starts an asynchronous request and does not read lastMessage.
                        lastMessage = records.get(records.size() - 1);
                    } else {
                        showEmptyState();
                    }
                }

                @Override
                public void onFailOnUiThread(MomentErrorCode errorCode) {
                    // On failure the list keeps whatever rows it already has; showEmptyState only
                    // shows the no-message view when the adapter is empty.
                    RLog.e(TAG, "initData get unread msg error" + errorCode);
                    showEmptyState();
                }
            });
        }
    }

    /**
     * Feed ids are collected in record order, duplicates included, and one batch request resolves
     * them. Each record becomes its own FeedRepoState, matched to a feed with the null-safe
     * Objects.equals. A record whose feed is missing keeps a null repo, which onFeedClick treats
     * as deleted. The inner loop does not stop at a match, so when feeds repeat an id, the last
     * one wins.
     */
    private void loadFeeds(boolean isMore, List<CommentRecord> records) {
        List<String> ids = new ArrayList<>();
        for (CommentRecord item : records) {
            ids.add(item.getFeedId());
        }
        MomentManager.getInstance().getFeedsByFeedIds(ids,
                new MomentCallback<List<FeedRepo>>() {
                    @Override
                    public void onSuccessOnUiThread(List<FeedRepo> data) {
                        List<FeedRepoState> list = new ArrayList<>();
                        for (CommentRecord record : records) {
                            FeedRepoState item = new FeedRepoState();
                            item.setSelected(false);
                            item.setStatus(record);
                            if (data != null && data.size() > 0) {
                                for (FeedRepo feed : data) {
                                    if (Objects.equals(feed.getFeedId(), record.getFeedId())) {
                                        item.setRepo(feed);
                                    }
                                }
                            }
                            list.add(item);
                        }
                        if (list.size() > 0) {
                            adapter.removeLoadMore();
                            // A follow-up page always re-enables bottom loading, while the first
                            // load enables it only when the rows are estimated to fill the screen.
                            if (isMore) {
                                adapter.setData(list);
                                hasMore = true;
                            } else {
                                if (list.size() == 0) {
                                    showEmptyState();
                                }
                                adapter.setData(list);
                                // 第一次加载数据,数量不够一页,不需要请求更多数据
                                if (list.size() * getResources().getDimensionPixelSize(R.dimen.moment_dimens_size_50)
                                        + titleLayout.getHeight() >= DeviceUtils2.getScreenHeight(MomentHistoryMsgActivity.this)) {
                                    hasMore = true;
                                }
                            }
                        } else {
                            showEmptyState();
                        }
                    }
                });
    }

    private void initViews() {
        backgroundLayout = findViewById(R.id.layout_history_moment_container);
        noMsgView = findViewById(R.id.tv_no_msg);
        moreMsgLayout = findViewById(R.id.rl_more_msg);
        moreMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading row is added before the request starts; the fetch callbacks,
                // loadFeeds and showEmptyState all remove it again.
                adapter.addLoadMore();
                loadHistory(true);
                // hasMore stays false while the request runs; loadFeeds sets it again when a page
                // arrives, and showEmptyState keeps it false when nothing more comes.
                hasMore = false;
            }
        });
        titleLayout = findViewById(R.id.layout_title);
        titleView = findViewById(R.id.title);
        // Only FROM_ALL gets the moment-name title; FROM_MY_POSTS and any unrecognised value fall
        // through to the my-posts title.
        if (fromAct == FROM_MY_POSTS) {
            titleView.setText(getResources().getString(R.string.rc_moment_my_posts));
        } else if (fromAct == FROM_ALL) {
            titleView.setText(getResources().getString(R.string.rc_moment_name));
        } else {
            titleView.setText(getResources().getString(R.string.rc_moment_my_posts));
        }
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        clearButton = findViewById(R.id.text_view_action);
        clearButton.setText(R.string.rc_moment_clear_message);
        clearButton.setTextColor(getResources().getColorStateList(R.color.rcm_select_color_publish));
        clearButton.setVisibility(View.VISIBLE);
        clearButton.setEnabled(true);
        clearButton.setOnClickListener(this);

        historyRecyclerView = findViewById(R.id.history_msg_recycler_view);
        Intent intent = getIntent();
        String momentFromKey = "moment_from";
        momentFrom = intent.getIntExtra(momentFromKey, -1);
        int unreadMessage = MomentFrom.UNREAD_MESSAGE.getFrom();
        // In unread mode the more bar is hidden from the start, and the scroll listener below only
        // pages while that bar is visible.
        if (momentFrom == unreadMessage) {
            moreMsgLayout.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
        }

        layoutManager = new NpaLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        historyRecyclerView.setLayoutManager(layoutManager);
        historyRecyclerView.setHasFixedSize(true);
        historyRecyclerView.addItemDecoration(new DividerDecoration(this));
        adapter = new HistoryAdapter();
        // The same layout manager goes to both the RecyclerView and the adapter.
        adapter.init(this, openWaterMark, layoutManager);
        adapter.setClickListener(this);
        adapter.setActionListener(this);
        historyRecyclerView.setAdapter(adapter);

        historyRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Adding 1 turns the last fully visible index into a count: with 20 rows and row
                // 19 fully visible this gives 20, which equals getItemCount. When no row is fully
                // visible the position is -1, giving 0, so only an empty adapter counts as
                // scrolled to the bottom.
                int lastcompleteposition = layoutManager.findLastCompletelyVisibleItemPosition() + 1;
                // 判断是否滑动到了最后一个item，并且已停止滑动
                if (lastcompleteposition == adapter.getItemCount() &&
                        newState == RecyclerView.SCROLL_STATE_IDLE && hasMore) {
                    // A page that came back short hides the more bar, so from then on reaching the
                    // bottom requests nothing.
                    if (moreMsgLayout.getVisibility() == View.VISIBLE) {
                        adapter.addLoadMore();
                        // Clearing hasMore before the request stops further idle scroll events
                        // from starting duplicate fetches while this one is in flight.
                        hasMore = false;
                        loadHistory(true);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Also used for the end of data and for fetch failures, so it always stops paging, but it
     * shows the empty view and disables clearing only when the adapter has no rows.
     */
    private void showEmptyState() {
        moreMsgLayout.setVisibility(View.GONE);
        adapter.removeLoadMore();
        hasMore = false;
        if (adapter.getItemCount() == 0) {
            noMsgView.setVisibility(View.VISIBLE);
            clearButton.setEnabled(false);
        }
    }

    private void loadUserBackground() {
        // The user lookup is asynchronous, so the watermark background is set later, and a null
        // user leaves the layout without one.
        if (openWaterMark) {
            app.moment.core.MomentManager.getInstance().getUserInfo(RongIMClient.getInstance().getCurrentUserId(), new app.moment.core.MomentManager.UserInfoProvider.UserInfoCallback() {
                @Override
                public void getUserInfoCallback(UserInfo data) {
                    if (data != null) {
                        String userName;
                        if (!TextUtils.isEmpty(userPhoneNum)) {
                            // The watermark is the user name plus the last 4 characters of the
                            // phone number, or of the user id when there is no phone; a value
                            // shorter than 4 characters is used whole.
                            userName = data.getName() + userPhoneNum.substring(Math.max(0, userPhoneNum.length() - 4), userPhoneNum.length());
                        } else {
                            userName = data.getName() + data.getUserId().substring(Math.max(0, data.getUserId().length() - 4), data.getUserId().length());
                        }
                        TextWatermark textWatermark = new TextWatermark.Builder(MomentHistoryMsgActivity.this)
                                .setText(userName).build();
                        backgroundLayout.setBackground(textWatermark.getDrawable());
                    }
                }
            });
        }
    }

    @Override
    public void onFeedAction(final FeedRepo feedRepo, final CommentRecord status, final int position) {
        ListDialogFragment dialog = new ListDialogFragment();
        String deleteComment = getResources().getString(R.string.rc_moment_comment_delete);
        dialog.addItem(deleteComment, new ListDialogFragment.OnItemClickListener2() {
            @Override
            public void onItemClick() {
                adapter.removeItem(position);
                MomentManager.getInstance().fetchMessageStatus(status.getMessageId(), new MomentCallback<GsonBaseResult>() {
                    @Override
                    public void onSuccessOnUiThread(GsonBaseResult data) {
                        data.getCode();
                    }
                });
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onFeedClick(FeedRepo data) {
        // A row without a feed, a null status, status 1 or an empty user id all count as a deleted
        // feed, so only a notice is shown instead of opening the detail page.
        if (data == null || data.getStatus() == null || data.getStatus() == 1 || TextUtils.isEmpty(data.getUserId())) {
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showConfirmDialog(this, getString(R.string.rc_moment_feed_deleted), getString(R.string.rc_moment_confirm)
                    , true, null);
        } else {
            // The detail page gets the watermark flag, the phone number and the feed id, and is
            // always marked as coming from my posts.
            Intent intent = new Intent(MomentHistoryMsgActivity.this, DetailMomentActivity.class);
            String detailKey = "is_moment_open_water_mark";
            intent.putExtra(detailKey, openWaterMark);
            String userPhoneKey = "user_mobile_phone_num";
            intent.putExtra(userPhoneKey, userPhoneNum);
            String feedIdKey = "feed_id";
            intent.putExtra(feedIdKey, data.getFeedId());
            intent.putExtra(FROM_ACT_KEY, FROM_MY_POSTS);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            this.finish();
        } else if (v.getId() == R.id.text_view_action) {
            String tips = getResources().getString(R.string.rc_moment_tips_clear_msg);
            String cancel = getResources().getString(R.string.rc_moment_cancel);
            String clear = getResources().getString(R.string.rc_moment_clear_message);
            DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showTwoButtonDialog(this, tips, cancel, clear, true, new DialogHelper.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Unread mode clears by sending the ids gathered on the first load, while
                    // other modes call fetchStatusResult without ids.
                    if (momentFrom == MomentFrom.UNREAD_MESSAGE.getFrom()) {
                        MomentManager.getInstance().fetchMomentStatus(unreadMessageIds, new MomentCallback<GsonBaseResult>() {
                            @Override
                            public void onSuccessOnUiThread(GsonBaseResult data) {
                                // The list is emptied and the controls reset only inside the
                                // success callback, so a failed request leaves the rows on screen.
                                adapter.clearItems();
                                clearButton.setEnabled(false);
                                noMsgView.setVisibility(View.VISIBLE);
                                moreMsgLayout.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        MomentManager.getInstance().fetchStatusResult(new MomentCallback<GsonBaseResult>() {
                            @Override
                            public void onSuccessOnUiThread(GsonBaseResult data) {
                                // Same UI reset as the unread branch: rows removed, clear
                                // disabled, no-message view shown and the more bar hidden.
                                adapter.clearItems();
                                clearButton.setEnabled(false);
                                noMsgView.setVisibility(View.VISIBLE);
                                moreMsgLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
        }
    }
}
