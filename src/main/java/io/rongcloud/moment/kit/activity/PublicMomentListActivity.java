package io.rongcloud.moment.kit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.common.networkstatus.NetWorkChangeManager;
import cn.rongcloud.common.networkstatus.NetWorkMonitor;
import cn.rongcloud.common.networkstatus.NetWorkState;

import app.moment.R;
import app.moment.core.MomentKit;
import app.moment.core.callback.MomentImageListener;
import app.moment.core.util.DeviceUtils2;

import io.rong.common.RLog;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.kit.adapter.BaseFeedItem;
import io.rongcloud.moment.kit.adapter.FeedAdapter;
import io.rongcloud.moment.kit.adapter.ItemType;
import io.rongcloud.moment.kit.adapter.viewholder.FeedViewHolder;
import io.rongcloud.moment.kit.adapter.viewholder.MomentHeaderViewHolder;
import io.rongcloud.moment.kit.views.CommentInputView;
import io.rongcloud.moment.kit.views.PraiseCommentPopup;
import io.rongcloud.moment.kit.views.dialog.DialogHelper;
import io.rongcloud.moment.kit.views.dialog.ListDialogFragment;
import io.rongcloud.moment.lib.MomentListener;
import io.rongcloud.moment.lib.MomentManager;
import io.rongcloud.moment.lib.MomentModels.ContentState;
import io.rongcloud.moment.lib.MomentModels.RepoHolder;
import io.rongcloud.moment.lib.MomentModels.TextHolder;
import io.rongcloud.moment.lib.model.FeedRepoContainer;
import io.rongcloud.moment.lib.model.MediaData;
import io.rongcloud.moment.lib.model.MomentFrom;
import io.rongcloud.moment.lib.model.repo.CommentIdTime;
import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.LatestMessageSummary;
import io.rongcloud.moment.lib.model.repo.PraiseRepo;
import io.rongcloud.moment.lib.model.request.FeedIdRequest;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 朋友圈页面<br>
 * <b>Project:</b> Moment<br>
 */
public class PublicMomentListActivity extends BaseMomentListActivity
        implements MomentListener,
                FeedAdapter.FeedActionListener,
                CommentInputView.SendListener {

    /**
     * Package-private so that RemoveCommentCallback logs under the same tag.
     */
    static final String TAG = PublicMomentListActivity.class.getSimpleName();
    /**
     * Package-private so that CommentDeleteListener and RemoveCommentCallback can read feeds by
     * adapter position. It is built over the inherited items list in initViews, and item changes
     * must be announced on it.
     */
    FeedAdapter adapter;
    private CommentInputView commentInputView;
    /**
     * Adapter position of the feed that the comment input works on. onCardBound and
     * onCommentClicked set it, and showCommentInput, saveDraftAndHideInput and onSend read it.
     * Position 0 is the row that onItemUpdated treats as the header.
     */
    private int selectedPosition = 0;
    /**
     * User id that the next comment replies to. Null means a plain comment, which onSend sends
     * with an empty replyTo. Touching the list, backing out of the input and onLikeClicked all
     * clear it.
     */
    private String replyToUserId;
    /**
     * Set from isLoaded of each server page. Once it is true, loadMoreFeeds stops adding a footer
     * and fetching.
     */
    private boolean noMore;
    /**
     * Maps an adapter position to the row's pixel top, saved when onLikeToggled reports an open
     * and used to scroll back on close.
     */
    private HashMap<Integer, Integer> scrollOffsets = new HashMap<>();
    /** key:feed id */
    private Map<String, String> drafts = new HashMap<>();

    /**
     * Number of feeds asked from the server per refreshPublicFeeds call, both for the top refresh
     * and for the bottom fallback.
     */
    private final int pageSize = 20;
    /**
     * Maps a feed id to the user ids that praised it. addPraise and addPraiseToFeed use it to keep
     * one praise per user, and cachePraiseIds rebuilds the entries from each top refresh.
     */
    private ArrayMap<String, List<String>> praiseUserIdsByFeed = new ArrayMap<>();
    /**
     * 刷新不存在的动态时，作为标志判断从倒数第几条开始尝试拉取 1 - 最后一条, 2 - 倒数第二条
     */
    private int bottomFailOffset = 1;
    /*
     * Set once the unread message history page has been opened
     */
    private boolean openedUnreadMessages = false;

    /**
     * The no-title feature must be requested before super.onCreate sets the content view, or the
     * window call throws. Intent parsing runs before reloadFeeds, and both run before the cover
     * load, because the cover load reads showWatermark.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Registered before any load so that the @Subscribe handlers below receive events;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        parseIncomingIntent();
        initViews();

        reloadFeeds();

        // addListener hands this activity to MomentManager as its MomentListener, and onDestroy
        // removes it again.
        MomentManager.getInstance().addListener(this);
        MomentManager.getInstance().syncUnreadMessages();

        if (showWatermark) {
            loadUserCover();
        }
        // Registers the @NetWorkMonitor method onWifiConnected; onDestroy unregisters it.
        NetWorkChangeManager.getInstance().register(this);
    }

    @NetWorkMonitor(monitorFilter = NetWorkState.WIFI)
    public void onWifiConnected(NetWorkState state) {
        // Reaching Wi-Fi triggers finishRefreshing, which fetches the newest server page and
        // replaces the list.
        if (state == NetWorkState.WIFI) {
            finishRefreshing();
        }
    }

    /** 第一步：获取到跳转进入的信息 */
    private void parseIncomingIntent() {
        // Only an ACTION_VIEW intent with a data URI sets showWatermark and nameSuffix. Any other launch
        // keeps their inherited values.
        final Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            final Uri uri = intent.getData();
            if (uri != null) {
                // parseBoolean gives false for a missing parameter, so a view link without it
                // turns the watermark off.
                showWatermark = Boolean.parseBoolean(uri.getQueryParameter("is_moment_open_water_mark"));
                // getQueryParameter gives null when the parameter is absent, so nameSuffix can
                // become null here.
                nameSuffix = uri.getQueryParameter("user_mobile_phone_num");
            }
        }
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FeedAdapter(items, this);
        recyclerView.setAdapter(adapter);
        // onListTouch returns false, so the RecyclerView still receives the touch and scrolls.
        recyclerView.setOnTouchListener(this::onListTouch);

        commentInputView = findViewById(R.id.comment_input);
        commentInputView.getEditText().setOnBackPressedListener(this::onBackPressedInInput);
        commentInputView.setOnClickListener(this);
        commentInputView.setOnTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(
                            CharSequence s, int start, int count, int after) {}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}

                    @Override
                    public void afterTextChanged(Editable s) {
                        int maxInputTxtSize =
                                getResources().getInteger(R.integer.rcm_max_chars_count_comment);

                        // Deleting from the Editable runs afterTextChanged again. On that second
                        // pass the length is within the limit, so nothing more happens.
                        if (s.length() > maxInputTxtSize) {
                            // chars holds the last kept char and the first cut one. If they form a
                            // surrogate pair, cutting at the limit leaves a lone high surrogate at
                            // the end, so that char is removed too. Example with a limit of 5: an
                            // emoji at indexes 4 and 5 is cut at 5, then index 4 is dropped,
                            // leaving 4 chars.
                            char[] chars = new char[2];
                            chars[0] = s.charAt(maxInputTxtSize - 1);
                            chars[1] = s.charAt(maxInputTxtSize);

                            s.delete(maxInputTxtSize, s.length());
                            if (Character.isLowSurrogate(chars[1])
                                    && Character.isSurrogatePair(chars[0], chars[1])) {
                                s.delete(s.length() - 1, s.length());
                            }
                            String msg =
                                    getResources()
                                            .getString(
                                                    R.string.rc_moment_limit_chars_for_comment,
                                                    maxInputTxtSize);
                            // The toast text carries the limit so the user sees the allowed count.
                            DeviceUtils2.showToast(PublicMomentListActivity.this, msg);
                        }
                    }
                });

        setTitleText(getResources().getString(R.string.rc_moment_name));
        // The action button opens CreateNewFeedActivity for a result with request code 2.
        setActionButton(
                getResources().getDrawable(R.drawable.rc_create_feed_button_selector),
                new OnBackClickListener() {
                    @Override
                    public void onBackClick() {
                        Intent intent =
                                new Intent(PublicMomentListActivity.this, CreateNewFeedActivity.class);
                        startActivityForResult(intent, 2);
                    }
                });
    }

    /**
     * Any touch on the list saves the draft, hides the input and drops the reply target. Returning
     * false leaves the touch unconsumed.
     */
    private boolean onListTouch(View v, MotionEvent event) {
        saveDraftAndHideInput();
        replyToUserId = null;
        return false;
    }

    /**
     * Back in the input does the same as touching the list: the draft is saved, the input hidden
     * and the reply target cleared.
     */
    private boolean onBackPressedInInput() {
        saveDraftAndHideInput();
        replyToUserId = null;
        return false;
    }

    @Override
    public void onMyAvatarClicked() {
        // The detail screen is looked up by class name at runtime, so there is no compile-time
        // link to it. When the class is absent, the stack trace is printed and nothing opens.
        try {
            Class<?> detailClass = Class.forName("cn.rongcloud.contact.UserDetailActivity");
            Intent intent = new Intent(this, detailClass);
            intent.putExtra("from_moment", true);
            intent.putExtra("USER_ID", MomentManager.getInstance().getUserId());
            // The watermark flag and name suffix parsed from the launch intent are passed on to
            // the detail screen.
            intent.putExtra("is_moment_open_water_mark", showWatermark);
            intent.putExtra("user_mobile_phone_num", nameSuffix);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserClicked(String userId) {
        // A one-item dialog copies the tapped user id to the clipboard.
        final ListDialogFragment dialog = new ListDialogFragment();
        dialog.addItem(
                getResources().getString(R.string.rc_moment_copy),
                new ListDialogFragment.OnItemClickListener2() {
                    @Override
                    public void onItemClick() {
                        DeviceUtils2.copyToClipboard(PublicMomentListActivity.this, userId);
                    }
                });
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onFeedDeleted(int position) {
        showDeleteFeedDialog(position);
    }

    @Override
    public void onCoverClicked(View view) {
        final ListDialogFragment dialog = new ListDialogFragment();
        dialog.addItem(
                getResources().getString(R.string.rc_moment_change_cover),
                new ListDialogFragment.OnItemClickListener2() {
                    @Override
                    public void onItemClick() {
                        Intent intent = new Intent(PublicMomentListActivity.this, ChangeCoverActivity.class);
                        // Sets the private-list flag extra to false for a launch from this screen.
                        intent.putExtra("change_cover_from_private_moment_list_activity", false);
                        startActivity(intent);
                    }
                });
        dialog.show(getFragmentManager(), "");
    }

    @Override
    protected void clearFeeds() {
        super.clearFeeds();
        // The null check covers calls made before initViews has built the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onImageClicked(int position, int index, String url) {
        // Collects every media URL of the tapped feed and opens the viewer at index. index must
        // fall within the media list, or imageList.get throws.
        BaseFeedItem item = items.get(position);
        List<MediaData> medias = item.getFeed().getFeedContent().getMedia();
        ArrayList<String> imageList = new ArrayList<>();
        for (MediaData media : medias) {
            imageList.add(media.getUrl());
        }

        Intent intent = new Intent(this, ScanPicturesActivity.class);
        intent.putStringArrayListExtra("image_uri_all", imageList); // 当前动态的所有图片
        intent.putExtra("image_uri_current", imageList.get(index)); // 当前点击的图片

        startActivity(intent);

        // The draft is saved and the input closed after the viewer is started.
        saveDraftAndHideInput();
    }

    @Override
    public void onTagClicked(String tag) {
        // Same copy dialog as onUserClicked, applied to the tag text.
        final ListDialogFragment dialog = new ListDialogFragment();
        dialog.addItem(
                getResources().getString(R.string.rc_moment_copy),
                new ListDialogFragment.OnItemClickListener2() {
                    @Override
                    public void onItemClick() {
                        DeviceUtils2.copyToClipboard(PublicMomentListActivity.this, tag);
                    }
                });
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onMediaClicked(View view, String mediaUrl) {
        // The draft is saved and the input hidden before the tap goes to the app's
        // MomentImageListener through onImageDelete. With no listener set, only the input is
        // hidden.
        saveDraftAndHideInput();
        MomentImageListener listener = MomentKit.getInstance().getImageListener();
        if (listener != null) {
            listener.onImageDelete(view, mediaUrl);
        }
    }

    @Override
    public void onCardBound(PraiseCommentPopup popup, int position) {
        // selectedPosition is set before the checks, so it changes even when the position or feed
        // turns out to be unusable.
        selectedPosition = position;
        String userId = MomentManager.getInstance().getUserId();
        // A negative position is not looked up; the whole list is redrawn instead.
        if (position < 0) {
            adapter.notifyDataSetChanged();
            return;
        }
        FeedRepo feed = adapter.getFeedAt(position);
        if (feed == null) {
            return;
        }
        List<PraiseRepo> praises = feed.getPraiseList();
        boolean hasPraised = false;
        for (PraiseRepo praise : praises) {
            if (praise.getUserId().equals(userId)) {
                hasPraised = true;
                break;
            }
        }

        // The popup offers cancel when the current user already praised this feed, and praise
        // otherwise.
        if (hasPraised) {
            popup.showCancelText();
        } else {
            popup.showPraiseText();
        }
    }

    @Override
    protected void loadMoreFeeds() {
        // Runs only while the last row is not already the loading footer and the server has not
        // reported the end. items must hold at least one row. The footer is shown before
        // bottomRefresh, and updateBottomData takes it away again.
        if (items.get(items.size() - 1).getPosition() != ItemType.TYPE_FOOTER_COVER.getType() && !noMore) {
            addFooterItem();
            adapter.notifyItemInserted(items.size() - 1);
            bottomRefresh();
        }
    }

    @Override
    public void onUnreadFromMessageListener(int messageCount) {
        RLog.i(TAG, "onMessageUnReadClicked()");

        // Opens the history list with the unread count and marks its source with
        // intent_key_from_act 1 and the unread-message origin.
        Intent intent = new Intent();
        intent.putExtra("history_message_count", messageCount);
        intent.putExtra("intent_key_from_act", 1);
        intent.putExtra("is_moment_open_water_mark", showWatermark);
        intent.putExtra("user_mobile_phone_num", nameSuffix);
        intent.putExtra("moment_from", MomentFrom.UNREAD_MESSAGE.getFrom());
        intent.setClass(this, MomentHistoryMsgActivity.class);
        startActivity(intent);
        openedUnreadMessages = true;
    }

    @Override
    public void onLikeClicked(int position) {
        // Opens the input for a plain comment, so the hint becomes the comment prompt and
        // replyToUserId is cleared. showCommentInput works on selectedPosition, which onCardBound
        // set, not on position.
        setScrollTarget(position, 0);
        showCommentInput();
        String hit = getResources().getString(R.string.rc_moment_comment);
        commentInputView.getEditText().setHint(hit);
        replyToUserId = null;
    }

    @Override
    public void onPraised(int position) {
        // A negative position is not looked up; the whole list is redrawn instead.
        if (position < 0) {
            adapter.notifyDataSetChanged();
            return;
        }
        String userId = MomentManager.getInstance().getUserId();
        // Looks for the current user's praise to choose between undoing it and adding a new one.
        boolean hasPraised = false;
        PraiseRepo existingPraise = null;
        for (PraiseRepo praise : adapter.getFeedAt(position).getPraiseList()) {
            if (praise.getUserId().equals(userId)) {
                hasPraised = true;
                existingPraise = praise;
                break;
            }
        }

        if (hasPraised) {
            String feedId = adapter.getFeedAt(position).getFeedId();
            // existingPraise is reassigned in the loop and so is not effectively final; this copy
            // is what the anonymous callback may capture.
            PraiseRepo finalExistingPraise = existingPraise;
            // Undoing goes through deleteFeed with the feed id and the praise's like id. The
            // praise leaves the list only after the server reports success.
            MomentManager.getInstance()
                    .deleteFeed(
                            feedId,
                            finalExistingPraise.getLikeId(),
                            new MomentCallback<Boolean>() {
                                @Override
                                public void onSuccessOnUiThread(Boolean aBoolean) {
                                    RLog.i(TAG, "remove praise success");
                                    removePraise(position, finalExistingPraise);
                                }

                                @Override
                                public void onFailOnUiThread(MomentErrorCode code) {
                                    RLog.i(TAG, "remove praise fail : " + code.getCode());
                                }
                            });
        } else {
            // A new praise joins the list only when the server returns it. A deleted feed shows a
            // toast, and other failures are only logged.
            FeedIdRequest request = new FeedIdRequest();
            request.setFeedId(adapter.getFeedAt(position).getFeedId());
            MomentManager.getInstance()
                    .postPraise(
                            request,
                            new MomentCallback<PraiseRepo>() {
                                @Override
                                public void onSuccessOnUiThread(PraiseRepo praise) {
                                    RLog.i(TAG, "praise success : " + praise);
                                    addPraise(position, praise);
                                }

                                @Override
                                public void onFailOnUiThread(MomentErrorCode code) {
                                    RLog.i(TAG, "praise fail : " + code.getCode());
                                    if (code == MomentErrorCode.DELETED_FEED) {
                                        DeviceUtils2.showToast(
                                                PublicMomentListActivity.this,
                                                getResources().getString(R.string.rc_moment_feed_deleted));
                                    }
                                }
                            });
        }
    }

    @Override
    public void onCommentClicked(int position, String commentId, int top) {
        // Guards run in order: no comment id, a negative position (full redraw), then a missing
        // feed.
        if (commentId == null) {
            return;
        }
        if (position < 0) {
            adapter.notifyDataSetChanged();
            return;
        }
        if (adapter.getFeedAt(position) == null) {
            return;
        }
        // With the input already open, only the keyboard offset follows the tapped comment's top.
        // Otherwise the scroll target is set from position and top before the input opens below.
        if (isInputViewVisible()) {
            updateKeyboardOffset(top);
        } else {
            setScrollTarget(position, top);
        }

        selectedPosition = position;

        List<CommentRepo> comments = adapter.getFeedAt(position).getComments();
        String userId = MomentManager.getInstance().getUserId();
        CommentRepo commentHit = null;
        // Matches by comment id and stops at the first hit. An id not found in the feed ends the
        // click with no dialog and no input.
        for (CommentRepo comment : comments) {
            if (comment.getCommentId().equals(commentId)) {
                commentHit = comment;
                break;
            }
        }

        if (commentHit == null) {
            return;
        }
        // The user's own comments get a delete dialog; anyone else's comment starts a reply to its
        // author.
        if (userId.equals(commentHit.getUserId())) {
            final ListDialogFragment dialog = new ListDialogFragment();
            dialog.addItem(
                    getResources().getString(R.string.rc_moment_comment_delete),
                    new CommentDeleteListener(this, position, commentHit, commentId));
            dialog.show(getFragmentManager(), "");
        } else {
            replyToUserId = commentHit.getUserId();
            showCommentInput();
            String replyStr = getResources().getString(R.string.rc_reply);
            String replyColno = getResources().getString(R.string.rc_reply_colon);
            // The hint names the author from the cached user info, falling back to the raw user id
            // when nothing is cached. onEventMainThread(UserInfo) fills that cache.
            UserInfo info =
                    MomentKit.getInstance().getCachedUserInfo(commentHit.getUserId());

            if (info == null) {
                commentInputView
                        .getEditText()
                        .setHint(replyStr + commentHit.getUserId() + replyColno);
            } else {
                String name = info.getName();
                commentInputView.getEditText().setHint(replyStr + name + replyColno);
            }
        }
    }

    /**
     * Used by CommentDeleteListener and by onSend's failure path. List.remove(Object) drops the
     * first equal comment. Only the visible FeedViewHolder is rebound; the adapter is not notified
     * here.
     */
    final void removeComment(int position, CommentRepo comment) {
        FeedRepo feed = items.get(position).getFeed();
        feed.getComments().remove(comment);
        FeedViewHolder holder =
                (FeedViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.bindComments();
        }
    }

    /**
     * Appends the comment to the feed, rebinds the visible row and then redraws the whole list.
     * RemoveCommentCallback uses it to put back a comment whose deletion returned false.
     */
    final void addComment(int position, CommentRepo comment) {
        FeedRepo feed = adapter.getFeedAt(position);
        feed.getComments().add(comment);
        FeedViewHolder holder =
                (FeedViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.bindComments();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The index entry for the feed is created on first use. The praise is appended only if its
     * user is not yet indexed; for example, if feed A's entry holds u1 and u1's praise arrives
     * again, the list stays unchanged. The visible row is rebound in either case.
     */
    private void addPraise(int position, PraiseRepo praise) {
        FeedRepo feed = adapter.getFeedAt(position);
        List<String> userIds = praiseUserIdsByFeed.get(feed.getFeedId());
        if (userIds == null) {
            userIds = new ArrayList<>();
            praiseUserIdsByFeed.put(feed.getFeedId(), userIds);
        }
        if (!userIds.contains(praise.getUserId())) {
            adapter.getFeedAt(position).getPraiseList().add(praise);
            userIds.add(praise.getUserId());
        }

        FeedViewHolder holder =
                (FeedViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.bindComments();
        }
    }

    /**
     * Removes the praise when the index knows its user or the feed's praise list holds it, so a
     * feed never cached is updated as well.
     */
    private void removePraise(int position, PraiseRepo praise) {
        FeedRepo feed = items.get(position).getFeed();
        List<String> userIds = praiseUserIdsByFeed.get(feed.getFeedId());
        if (userIds == null) {
            userIds = new ArrayList<>();
            praiseUserIdsByFeed.put(feed.getFeedId(), userIds);
        }
        // Matching uses the user id in the index or equals in the praise list, and list removal is
        // also by equals.
        if (userIds.contains(praise.getUserId()) || feed.getPraiseList().contains(praise)) {
            items.get(position).getFeed().getPraiseList().remove(praise);
            userIds.remove(praise.getUserId());
        }
        FeedViewHolder holder =
                (FeedViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.bindComments();
        }
    }

    private void showCommentInput() {
        // Does nothing when selectedPosition has no feed.
        if (adapter.getFeedAt(selectedPosition) == null) {
            return;
        }
        commentInputView.setVisibility(View.VISIBLE);
        EditText editText = commentInputView.getEditText();
        // "" + feedId turns a null id into the key "null", the same key that saveDraftAndHideInput
        // builds.
        String key = "" + adapter.getFeedAt(selectedPosition).getFeedId();
        String draft = drafts.get(key);
        if (draft != null) {
            editText.setText(draft);
            // The cursor moves to the end of a restored draft.
            editText.setSelection(editText.length());
        }
        // The keyboard opens only while the emoji panel is gone, so an open emoji panel keeps the
        // keyboard down.
        if (commentInputView.getEmojiViewVisibility() == View.GONE) {
            DeviceUtils2.showKeyboard(this, editText);
        }
    }

    private void saveDraftAndHideInput() {
        EditText edit = commentInputView.getEditText();
        FeedRepo feed = adapter.getFeedAt(selectedPosition);
        // Only non-empty text is stored, so emptying the input and leaving keeps any older draft
        // for that feed.
        if (feed != null && !TextUtils.isEmpty(edit.getText().toString())) {
            String key = "" + feed.getFeedId();
            drafts.put(key, edit.getText().toString());
        }
        commentInputView.setVisibility(View.GONE);
        // The text is read before setText("") clears it; swapping the two steps would save
        // nothing.
        edit.setText("");
        DeviceUtils2.hideKeyboard(this, edit);
    }

    /**
     * Same as saveDraftAndHideInput without the save, so typed text is dropped. onLoadMore uses
     * it.
     */
    private void hideCommentInput() {
        EditText edit = commentInputView.getEditText();
        commentInputView.setVisibility(View.GONE);
        edit.setText("");
        DeviceUtils2.hideKeyboard(this, edit);
    }

    private void showDeleteFeedDialog(final int position) {
        DialogHelper dialog = new DialogHelper();
        String content =
                getResources().getString(R.string.rc_moment_feed_delete_for_sures);
        String confirm = getResources().getString(R.string.rc_moment_comment_delete);
        String cancel = getResources().getString(R.string.rc_moment_cancel);

        // Cancel is passed before confirm. Confirming deletes the feed at the position captured
        // when the dialog opened.
        dialog.showTwoButtonDialog(
                this,
                content,
                cancel,
                confirm,
                true,
                new DialogHelper.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        deleteFeed(position);
                    }
                });
    }

    private void deleteFeed(final int position) {
        // The row switches to the delete type and is redrawn before the server call, and its
        // original type is kept for rollback.
        final int originalType = items.get(position).getPosition();
        items.get(position).setPosition(ItemType.TYPE_DELETE.getType());
        adapter.notifyItemChanged(position);
        // The server call is unlikeFeed with the feed id. A failure restores the original type
        // with a toast. A success carrying false sets the row to TYPE_IMAGE with the same toast. A
        // true result leaves the row in the delete type.
        MomentManager.getInstance()
                .unlikeFeed(
                        items.get(position).getFeed().getFeedId(),
                        new MomentCallback<Boolean>() {
                            @Override
                            public void onSuccessOnUiThread(Boolean aBoolean) {
                                if (!aBoolean) {
                                    items.get(position).setPosition(ItemType.TYPE_IMAGE.getType());
                                    adapter.notifyItemChanged(position);
                                    DeviceUtils2.showToast(
                                            PublicMomentListActivity.this,
                                            getResources().getString(R.string.rc_moment_feed_delete_failed));
                                }
                            }

                            @Override
                            public void onFailOnUiThread(MomentErrorCode code) {
                                items.get(position).setPosition(originalType);
                                adapter.notifyItemChanged(position);
                                DeviceUtils2.showToast(
                                        PublicMomentListActivity.this,
                                        getResources().getString(R.string.rc_moment_feed_delete_failed));
                            }
                        });
    }

    @Override
    public void onSend(String text) {
        // The comment is built from the input text, the selected feed and the current user, with
        // an empty replyTo for a plain comment and type 0. It is shown before the server call.
        final CommentRepo comment = new CommentRepo();
        comment.setContent(text);
        comment.setFeedId(adapter.getFeedAt(selectedPosition).getFeedId());
        comment.setUserId(MomentManager.getInstance().getUserId());
        comment.setReplyTo(replyToUserId == null ? "" : replyToUserId);
        comment.setType(0);
        addComment(selectedPosition, comment);
        saveDraftAndHideInput();

        // saveDraftAndHideInput may have stored the input text as this feed's draft, so the draft
        // is removed after it. Reversing the order would keep the sent text as a draft.
        String key = "" + adapter.getFeedAt(selectedPosition).getFeedId();
        drafts.remove(key);
        adapter.notifyDataSetChanged();

        // The position is copied so that the failure callback removes the comment from the row it
        // was added to, even if selectedPosition has changed since.
        final int position = selectedPosition;
        MomentManager.getInstance()
                .postComment(
                        comment,
                        new MomentCallback<CommentIdTime>() {
                            @Override
                            public void onSuccessOnUiThread(CommentIdTime repo) {
                                RLog.i(TAG, "comment success : " + repo);
                            }

                            @Override
                            public void onFailOnUiThread(MomentErrorCode code) {
                                RLog.i(TAG, "comment fail : " + code.getCode());
                                // A failed send takes the optimistic comment back out; only a
                                // deleted feed also gets a toast.
                                removeComment(position, comment);

                                if (code == MomentErrorCode.DELETED_FEED) {
                                    DeviceUtils2.showToast(
                                            PublicMomentListActivity.this,
                                            getResources().getString(R.string.rc_moment_feed_deleted));
                                }
                            }
                        });
    }

    @Override
    public void onFeedDeleted(String feedId) {}

    @Override
    public void onLoadMore() {
        // Loading more closes the input and drops typed text without saving a draft.
        hideCommentInput();
    }

    @Override
    public void onItemUpdated(String CreateId, int unreadCount) {
        // The header row at adapter position 0 shows the count with the sender id. Only rows that
        // are currently laid out are touched.
        MomentHeaderViewHolder firstHolder =
                (MomentHeaderViewHolder) recyclerView.findViewHolderForAdapterPosition(0);
        if (firstHolder != null) {
            firstHolder.showMessageCount(CreateId, unreadCount);
            RLog.i(
                    TAG,
                    "onUnReadMsgCountChanged() - creatorId:" + CreateId + " count:" + unreadCount);
        }

        // If selectedPosition points at a feed row, that row's holder gets notifyDismiss with the
        // same count.
        if (selectedPosition != 0) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
            if (holder != null && holder instanceof FeedViewHolder) {
                FeedViewHolder feedVH = (FeedViewHolder) holder;
                feedVH.notifyDismiss(unreadCount);
            }
        }
    }

    @Override
    public void onPraiseReceived(PraiseRepo praise) {
        // Fetches the unread summary and passes its count with the praiser's id to onItemUpdated;
        // only success is handled here.
        MomentManager.getInstance()
                .fetchUnreadInfo(
                        new MomentCallback<LatestMessageSummary>() {
                            @Override
                            public void onSuccessOnUiThread(LatestMessageSummary result) {
                                int unreadCount = result.getCount();
                                onItemUpdated(praise.getUserId(), unreadCount);
                            }
                        });
    }

    @Override
    public void onCommentReceived(CommentRepo comment) {
        // Same as onPraiseReceived, using the commenter's id.
        MomentManager.getInstance()
                .fetchUnreadInfo(
                        new MomentCallback<LatestMessageSummary>() {
                            @Override
                            public void onSuccessOnUiThread(LatestMessageSummary result) {
                                int unreadCount = result.getCount();
                                onItemUpdated(comment.getUserId(), unreadCount);
                            }
                        });
    }

    @Override
    protected void addHeaderCover(String url) {
        // The header is built from the current user id, whatever url holds. The user's cover is
        // then fetched and set through updateHeaderCover when it arrives.
        super.addHeaderCover(MomentManager.getInstance().getUserId());

        MomentManager.getInstance()
                .fetchCover(
                        MomentManager.getInstance().getUserId(),
                        new MomentCallback<String>() {
                            @Override
                            public void onSuccessOnUiThread(String cover) {
                                updateHeaderCover(cover);
                            }
                        });
    }

    @Override
    protected void reloadFeeds() {
        // Rebuilds from local storage: clear, header row, then the first local page of
        // dbResultCount feeds from offset 0.
        clearFeeds();
        pageIndex = 0;
        addHeaderCover(MomentManager.getInstance().getUserId());

        MomentManager.getInstance()
                .loadPublicFeeds(
                        pageIndex,
                        dbResultCount,
                        new MomentCallback<List<FeedRepo>>() {
                            @Override
                            public void onSuccessOnUiThread(List<FeedRepo> feedBeans) {
                                RLog.d(TAG, "initData() - "
                                                + "Feeds from Db - size() = "
                                                + feedBeans.size()
                                                + ", offsetIndex = "
                                                + pageIndex);

                                if (feedBeans.size() > 0) {
                                    // pageIndex is the local offset, so with a count of 10 the
                                    // next local page starts at 10.
                                    pageIndex += dbResultCount;
                                    appendFeeds(feedBeans);
                                } else {
                                    // An empty local page only updates the footer state.
                                    refreshFooter(noMore);
                                }

                                adapter.notifyDataSetChanged();

                                MomentManager.getInstance().syncUnreadMessages();
                                // finishRefreshing runs after either outcome, so a server refresh
                                // follows each local reload.
                                finishRefreshing();
                            }

                            @Override
                            public void onFailOnUiThread(MomentErrorCode code) {
                                finishRefreshing();
                            }
                        });
    }

    private int appendFeeds(List<FeedRepo> feeds) {
        // Every feed goes into feedList, but rows are made only for feeds whose status is not 1; a
        // null status counts as not 1.
        feedList.addAll(feeds);
        int addedCount = 0;
        for (FeedRepo data : feeds) {
            if (Integer.valueOf(1).equals(data.getStatus())) {
                continue;
            }
            BaseFeedItem item = new BaseFeedItem(data, data.getType(), false);
            items.add(item);
            addedCount++;
        }
        // Returns the number of rows added, which updateBottomData needs for
        // notifyItemRangeInserted. Example: three feeds, one with status 1, add 3 to feedList and
        // 2 rows, and 2 is returned.
        return addedCount;
    }

    private void bottomRefresh() {
        // Loads the next local page at pageIndex. When local storage has none, the server is asked
        // for pageSize feeds anchored at the feed bottomFailOffset places from the end of
        // feedList.
        MomentManager.getInstance()
                .loadPublicFeeds(
                        pageIndex,
                        dbResultCount,
                        new MomentCallback<List<FeedRepo>>() {
                            @Override
                            public void onSuccessOnUiThread(List<FeedRepo> feeds) {
                                RLog.d(TAG, "bottomRefresh() - "
                                                + "Feeds from Db - size() = "
                                                + feeds.size()
                                                + ", offsetIndex = "
                                                + pageIndex);
                                if (feeds.size() > 0) {
                                    pageIndex += dbResultCount;
                                    updateBottomData(feeds);
                                } else {
                                    // 本地没有更多数据时，从服务器拉取
                                    String feedId = "";
                                    // Example: with 5 feeds, offset 1 anchors at index 4 (the last
                                    // feed) and offset 2 at index 3. Once the offset passes the
                                    // size, say 6 for 5 feeds, the anchor stays empty.
                                    if (feedList != null
                                            && !feedList.isEmpty()
                                            && feedList.size() - bottomFailOffset >= 0) {
                                        feedId = feedList.get(feedList.size() - bottomFailOffset).getFeedId();
                                    }
                                    MomentManager.getInstance()
                                            .refreshPublicFeeds(
                                                    feedId,
                                                    pageSize,
                                                    false,
                                                    new MomentCallback<FeedRepoContainer>() {
                                                        @Override
                                                        public void onSuccessOnUiThread(FeedRepoContainer container) {
                                                            final int listSize = container.getRepos().size();
                                                            RLog.d(TAG, "bottomRefresh() - "
                                                                            + "Feeds from Server - size() = "
                                                                            + listSize);
                                                            // noMore and pageIndex follow the server page, and a
                                                            // successful page resets the anchor to the last
                                                            // feed.
                                                            noMore = container.isLoaded();
                                                            pageIndex += listSize;
                                                            updateBottomData(container.getRepos());
                                                            bottomFailOffset = 1;
                                                        }

                                                        @Override
                                                        public void onFailOnUiThread(MomentErrorCode errorCode) {
                                                            RLog.d(TAG, "getPublicFeedsFromServer - errorCode: "
                                                                            + errorCode);
                                                            updateBottomData(null);
                                                            // FEED_NOT_EXISTED moves the anchor one feed earlier
                                                            // and retries. The retry adds another footer-removal
                                                            // task through updateBottomData(null).
                                                            if (errorCode.getCode() == MomentErrorCode.FEED_NOT_EXISTED.getCode()) {
                                                                bottomFailOffset++;
                                                                // 锚点动态不存在时，改用更早的一条重试
                                                                bottomRefresh();
                                                            }
                                                        }
                                                    });
                                }
                            }
                        });
    }

    private void updateBottomData(List<FeedRepo> feedBeans) {
        // A null or empty page waits 2000 ms on a Handler bound to the calling thread's looper
        // before it updates the footer.
        if (feedBeans == null || feedBeans.size() == 0) {
            RLog.d(TAG, "updateBottomItemsData() - feedBeans.size() = 0");
            new Handler()
                    .postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // The footer is removed only if it is still the last row when
                                    // the delayed task runs.
                                    int footerIndex = items.size() - 1;

                                    if (items.get(footerIndex).getPosition()
                                            == ItemType.TYPE_FOOTER_COVER.getType()) {
                                        items.remove(footerIndex);
                                    }

                                    refreshFooter(noMore);

                                    (PublicMomentListActivity.this).adapter.notifyDataSetChanged();
                                }
                            },
                            2000);
            return;
        }

        // With data, feeds are appended only when the last row is the footer. The footer and then
        // an empty placeholder row, if present, are removed first.
        int index = items.size() - 1;
        BaseFeedItem item = items.get(index);
        RLog.d(TAG, "updateBottomData() - the FeedType of last item is " + item.getPosition());
        if (item.getPosition() == ItemType.TYPE_FOOTER_COVER.getType()) {
            items.remove(index);
            adapter.notifyItemRemoved(index);
            int footerIndex = items.size() - 1;
            if (items.get(footerIndex).getPosition() == ItemType.TYPE_EMPTY.getType()) {
                // 删除Empty View
                items.remove(footerIndex);
                adapter.notifyItemRemoved(footerIndex);
                footerIndex = items.size() - 1;
            }
            int addedCount = appendFeeds(feedBeans);
            // Example: [header, f1, f2, footer] loses the footer at 3, footerIndex becomes 2, and
            // the new rows are announced from index 3.
            adapter.notifyItemRangeInserted(footerIndex + 1, addedCount);
            refreshFooter(noMore);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RepoHolder event) {
        // Replaces the first row, scanning from the bottom, whose feed id matches the event's
        // feed. Rows without a feed, such as the header, are skipped.
        if (event.repo != null) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).getFeed() == null) {
                    continue;
                }
                if (event.repo.getFeedId().equals(items.get(i).getFeed().getFeedId())) {
                    items.get(i).setFeed(event.repo);
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ContentState state) {
        // The header shows the new cover at once. Only when enabled is false is the cover also
        // sent with updateCover, and a failure shows a toast without reverting the header.
        updateHeaderCover(state.content);
        if (!state.enabled) {
            MomentManager.getInstance()
                    .updateCover(
                            state.content,
                            new MomentCallback<String>() {
                                @Override
                                public void onSuccessOnUiThread(String s) {
                                    RLog.d(TAG, "Modifying cover is OK");
                                }

                                @Override
                                public void onFailOnUiThread(MomentErrorCode errorCode) {
                                    DeviceUtils2.showToast(
                                            getApplicationContext(),
                                            getResources()
                                                    .getString(R.string.rc_moment_change_cover_failed));
                                    RLog.e(TAG, "Modifying cover is failed");
                                }
                            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final TextHolder event) {
        // event.text is matched against feed ids. The first match from the bottom is removed from
        // items, while feedList is left as is.
        for (int i = items.size() - 1; i >= 0; i--) {
            FeedRepo feed = items.get(i).getFeed();
            if (feed == null) {
                continue;
            }
            if (feed.getFeedId().equals(event.text)) {
                items.remove(i);
                adapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfo userInfo) {
        // 缓存当前获取到的用户信息
        MomentKit.getInstance().cacheUserInfo(userInfo);

        // Caches the user so that onCommentClicked's reply hint can use the name, then redraws the
        // whole list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the three registrations made in onCreate before the base teardown.
        MomentManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
        NetWorkChangeManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen saves the typed text as a draft and closes the input and keyboard.
        saveDraftAndHideInput();
    }

    @Override
    public void onLikeToggled(int position, boolean isOpen) {
        // Opening records the row's top offset, and closing scrolls the row back to that offset
        // and forgets it. A close expects an earlier open for the same position, and an open
        // expects the row to be laid out.
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();
        if (isOpen) {
            int firstPosition = position;
            // 拿到该 item 的 View，调用 getTop 得到其距离顶部的距离
            View firstView = layoutManager.findViewByPosition(firstPosition);
            int top = firstView.getTop();
            // 将当前item的位置和距离顶部的距离存到map里面
            scrollOffsets.put(firstPosition, top);
        } else {
            // 从map中取出item的偏移值，让列表滚动到该位置
            layoutManager.scrollToPositionWithOffset(position, scrollOffsets.get(position));
            scrollOffsets.remove(position); // 并把map对应的内容删除
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
     * 直接刷新20条朋友圈数据
     */
    @Override
    protected void finishRefreshing() {
        super.finishRefreshing();
        // After the base call, the newest pageSize feeds are fetched with an empty anchor. On
        // success the list is rebuilt from them: clear, header, rows and footer state. pageIndex
        // grows by the page size, and the praise index is refreshed from these feeds. A failure
        // only resets the refresh layout and leaves the list as it was.
        MomentManager.getInstance()
                .refreshPublicFeeds(
                        "",
                        pageSize,
                        true,
                        new MomentCallback<FeedRepoContainer>() {
                            @Override
                            public void onSuccessOnUiThread(FeedRepoContainer container) {
                                final int listSize = container.getRepos().size();
                                RLog.d(TAG, "topRefresh() - "
                                                + "Feeds from Server - size() = "
                                                + listSize);
                                noMore = container.isLoaded();

                                clearFeeds();

                                pageIndex += listSize;
                                addHeaderCover(MomentManager.getInstance().getUserId());
                                appendFeeds(container.getRepos());
                                refreshFooter(noMore);

                                adapter.notifyDataSetChanged();
                                resetRefreshLayout();

                                cachePraiseIds(container.getRepos());
                                MomentKit.getInstance().onClear();
                            }

                            @Override
                            public void onFailOnUiThread(MomentErrorCode errorCode) {
                                RLog.d(TAG, "getPublicFeedsFromServer - errorCode: " + errorCode);
                                resetRefreshLayout();
                            }
                        });
    }

    /**
     * Every row is re-enabled, then the last row is disabled if it is a feed. An empty placeholder
     * is then added, depending on noMore.
     */
    private void refreshFooter(boolean noMore) {
        // The last row's type is read before the loop, so items must hold at least one row. The
        // noMore parameter hides the field of the same name.
        int index = items.size() - 1;
        BaseFeedItem item = items.get(index);
        int position = item.getPosition();

        int i = 0;
        for (BaseFeedItem baseFeedItem : items) {
            if (!baseFeedItem.isEnabled()) {
                baseFeedItem.setEnabled(true);
                adapter.notifyItemChanged(i);
            }
            i++;
        }

        // Only these four content types count as a feed row; for example, a last row of TYPE_EMPTY
        // or the footer type stays enabled.
        if (position == ItemType.TYPE_TEXT.getType()
                || position == ItemType.TYPE_IMAGE.getType()
                || position == ItemType.TYPE_VIDEO.getType()
                || position == ItemType.TYPE_TEXT_AND_IMAGE.getType()) {
            items.get(index).setEnabled(false);
            adapter.notifyItemChanged(index);
        }

        addEmptyPlaceholder(noMore);
    }

    private void cachePraiseIds(List<FeedRepo> feedBeans) {
        // Each feed's entry is replaced with the user ids from its praise list, dropping any
        // earlier entry. Feeds outside this page keep their entries.
        for (FeedRepo feed : feedBeans) {
            List<String> userIds = new ArrayList<>();
            for (PraiseRepo praise : feed.getPraiseList()) {
                userIds.add(praise.getUserId());
            }
            praiseUserIdsByFeed.put(feed.getFeedId(), userIds);
        }
    }

    /**
     * Appends the comment to every row whose feed id matches, not only the first, and rebinds the
     * visible ones. It holds the activity's monitor while it runs.
     */
    private synchronized void addCommentToFeed(CommentRepo comment) {
        String feedId = comment.getFeedId();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFeed() != null && feedId.equals(items.get(i).getFeed().getFeedId())) {
                items.get(i).getFeed().getComments().add(comment);
                FeedViewHolder holder =
                        (FeedViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.bindComments();
                }
            }
        }
    }

    /**
     * Same walk as addCommentToFeed for a praise, with the per-user check from addPraise applied
     * to each matching row.
     */
    private synchronized void addPraiseToFeed(PraiseRepo praise) {
        String feedId = praise.getFeedId();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFeed() != null && feedId.equals(items.get(i).getFeed().getFeedId())) {
                FeedRepo feed = items.get(i).getFeed();
                List<String> userIds = praiseUserIdsByFeed.get(feed.getFeedId());
                if (userIds == null) {
                    userIds = new ArrayList<>();
                    praiseUserIdsByFeed.put(feed.getFeedId(), userIds);
                }
                if (!userIds.contains(praise.getUserId())) {
                    feed.getPraiseList().add(praise);
                    userIds.add(praise.getUserId());
                }
                FeedViewHolder holder =
                        (FeedViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.bindComments();
                }
            }
        }
    }
}
