/*
 * Shows one moments post in full, with its text and images, the users who liked it and its
 * comments, and lets the user like, unlike, comment, reply, delete their own comments and copy
 * text. loadFeedDetail fetches the post into feedRepo, and refreshItems rebuilds the adapter rows
 * from it in a fixed order: content, then likes if any, then comments. Like and comment actions
 * update the server through MomentClient and then adjust feedRepo and the adapter on success, or
 * roll them back on failure. replyUserId and targetPosition carry the current reply target between
 * the list callbacks and onSend. On back, the current feedRepo is posted on EventBus so other
 * listeners receive the updated post.
 */
package io.rongcloud.moment.kit.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.rongcloud.rce.lib.glide.RceGlideManager;

import app.moment.R;
import app.moment.core.MomentManager;
import app.moment.core.callback.MomentActionListener;
import app.moment.core.callback.MomentImageListener;
import app.moment.core.util.DeviceUtils2;

import io.rong.common.RLog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.kit.adapter.FeedDetailAdapter;
import io.rongcloud.moment.kit.views.CommentInputEditText;
import io.rongcloud.moment.kit.views.CommentInputView;
import io.rongcloud.moment.kit.views.MomentContentFrameLayout;
import io.rongcloud.moment.kit.views.PraiseCommentPopup;
import io.rongcloud.moment.kit.views.TagGroup;
import io.rongcloud.moment.kit.views.TextWatermark;
import io.rongcloud.moment.kit.views.dialog.DialogHelper;
import io.rongcloud.moment.kit.views.dialog.ListDialogFragment;
import io.rongcloud.moment.lib.MomentClient;
import io.rongcloud.moment.lib.MomentModels.RepoHolder;
import io.rongcloud.moment.lib.MomentModels.TextHolder;
import io.rongcloud.moment.lib.util.FileUtils2;
import io.rongcloud.moment.lib.model.MediaData;
import io.rongcloud.moment.lib.model.repo.CommentIdTime;
import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.PraiseRepo;
import io.rongcloud.moment.lib.model.request.FeedIdRequest;
import io.rongcloud.moment.lib.net.MomentErrorCode;
import io.rongcloud.moment.lib.net.callback.MomentCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DetailMomentActivity extends BaseActivity implements MomentActionListener, CommentInputView.SendListener {

    private MomentContentFrameLayout contentLayout;
    private RecyclerView recyclerView;
    private CommentInputView commentInputView;
    private FeedDetailAdapter adapter;
    /**
     * Adapter position tied to the comment input: the last row when the input expands or a plain
     * comment starts, or the comment row being replied to.
     */
    private int targetPosition;

    private FeedRepo feedRepo;

    /**
     * Null means a plain comment; onSend stores an empty replyTo in that case. Touching the list,
     * pressing back in the input or starting a new comment clears it.
     */
    private String replyUserId = null;

    private boolean showWaterMark;
    private String userPhone;

    private String feedId;

    /**
     * Log tag used by the like and unlike callbacks in onSubmit.
     */
    private static final String TAG = DetailMomentActivity.class.getSimpleName();

    /**
     * Rebuilds every row from feedRepo, so it must only run once feedRepo is set; loadFeedDetail
     * checks this before calling it.
     */
    private void refreshItems() {
        List<FeedDetailAdapter.FeedDetailItem> items = new ArrayList<>();

        // ContentItem
        FeedDetailAdapter.ContentItem contentItem = new FeedDetailAdapter.ContentItem();
        contentItem.content = feedRepo.getFeedContent().getText();
        contentItem.userId = feedRepo.getUserId();
        contentItem.createDt = feedRepo.getCreateDt();
        // The content row gets its triangle marker only when at least one comment follows.
        contentItem.showTriangle = feedRepo.getComments().size() != 0;
        List<String> mediaData = new ArrayList<>();
        // This iterator removes entries from the post's own media list, so feedRepo is changed
        // too. An item stays only when both its url and its thumbnail pass FileUtils2.isValid, and
        // only the url is passed to the row.
        Iterator<MediaData> iterator = feedRepo.getFeedContent().getMedia().iterator();
        while (iterator.hasNext()) {
            MediaData next = iterator.next();
            if (FileUtils2.isValid(next.getUrl())) {
                if (FileUtils2.isValid(next.getThumbnail())) {
                    mediaData.add(next.getUrl());
                } else {
                    iterator.remove();
                }
            } else {
                iterator.remove();
            }
        }
        contentItem.imageUrls = mediaData;
        items.add(contentItem);

        // ---- 点赞
        FeedDetailAdapter.PraiseItem praiseItem = new FeedDetailAdapter.PraiseItem();
        List<CommentRepo> comments = feedRepo.getComments();
        List<PraiseRepo> praiseList = feedRepo.getPraiseList();
        List<String> praiseUsers = new ArrayList<>();
        for (PraiseRepo praiseRepo : praiseList) {
            praiseUsers.add(praiseRepo.getUserId());
        }
        // The like row is added only when someone has liked the post. Without it, comments start
        // at adapter position 1 instead of 2, which onSubmit depends on.
        if (praiseUsers.size() > 0) {
            praiseItem.userIds = praiseUsers;
            items.add(praiseItem);
        }
        // 评论
        int position = 0;
        for (CommentRepo comment : comments) {
            FeedDetailAdapter.CommentItem commentItem = new FeedDetailAdapter.CommentItem();
            commentItem.commentId = comment.getCommentId();
            commentItem.content = comment.getContent();
            commentItem.userId = comment.getUserId();
            commentItem.replyTo = comment.getReplyTo();
            commentItem.createDt = comment.getCreateDt();
            // floor is the comment's zero-based order in feedRepo's list, not its adapter
            // position.
            commentItem.floor = position;
            position++;
            items.add(commentItem);
        }
        adapter.setData(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear search by user id that returns the first match or null. index is an out parameter:
     * when it has at least one slot, index[0] gets the match's position in the like list, and an
     * empty array means the caller only wants the entry.
     */
    private PraiseRepo findPraiseByUser(String user, int[] index) {
        List<PraiseRepo> praiseList = feedRepo.getPraiseList();
        int count = 0;
        for (PraiseRepo praiseRepo : praiseList) {
            if (praiseRepo.getUserId().equals(user)) {
                if (index.length > 0) {
                    index[0] = count;
                }
                return praiseRepo;
            }
            count++;
        }
        return null;
    }

    // 刷新详情
    private void loadFeedDetail() {
        MomentClient.getInstance().getFeed(feedId, 0L, new MomentCallback<FeedRepo>() {
            @Override
            public void onSuccessOnUiThread(FeedRepo result) {
                // A null result keeps the previously loaded post, so a failed refresh does not
                // blank the screen.
                if(result!=null){
                    // 获取到新的数据 使用新数据刷
                    feedRepo = result;
                }
                // Skips the redraw when the screen is closing and the reply arrives late, or when
                // no post has been loaded yet.
                if(isFinishing() || feedRepo == null) return;
                refreshItems();
            }

            @Override
            public void onFailOnUiThread(MomentErrorCode error) {
                super.onFailOnUiThread(error);
                // Only a missing post gets a message here; other errors are left to the base
                // callback.
                if(error == MomentErrorCode.FEED_NOT_EXISTED){
                    Toast.makeText(DetailMomentActivity.this, R.string.rc_moment_feed_deleted, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initViews() {
        setContentView(R.layout.rcm_activity_detail_moment);
        contentLayout = findViewById(R.id.content);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the content area outside the input dismisses the keyboard.
                DeviceUtils2.hideKeyboard(DetailMomentActivity.this, commentInputView.getEditText());
            }
        });
        recyclerView = findViewById(R.id.rcv_feed);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the list leaves reply mode and restores the plain comment hint;
                // returning false lets the list still scroll and handle clicks.
                DeviceUtils2.hideKeyboard(DetailMomentActivity.this, commentInputView.getEditText());
                String commentHint = getResources().getString(R.string.rc_moment_comment);
                commentInputView.getEditText().setHint(commentHint);
                replyUserId = null;
                return false;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Limits the refresh to one per drag. It is cleared once a drag starts and set again
            // only when scrolling goes idle, so one gesture pulling past the bottom calls
            // loadFeedDetail at most once.
            private boolean canLoadMore = true;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    canLoadMore = true;
                } else if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // canScrollVertically(1) is false when the list is already at its bottom edge.
                    if (canLoadMore && !recyclerView.canScrollVertically(1)) {
                        // 到底了，是否需要请求最新数据
                        loadFeedDetail();
                    }
                    canLoadMore = false;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter = new FeedDetailAdapter();
        adapter.setDetailContext(this);
        recyclerView.setAdapter(adapter);

        commentInputView = findViewById(R.id.civ_input_comment);
        commentInputView.setOnExpandListener(new CommentInputView.ExpandListener() {
            @Override
            public void onExpandChanged(boolean expand) {
                // Each change of the input's expand state scrolls to the last row first, so the
                // newest comment stays in view.
                targetPosition = adapter.getItemCount() - 1;
                recyclerView.scrollToPosition(targetPosition);
                if (expand) {
                    recyclerView.setTranslationY(0);
                } else {
                    // Compares the list's bottom edge with the input's top edge on screen and
                    // lifts the list by the overlap. For example, a list bottom at 1800 and an
                    // input top at 1500 give -300, and the list is translated up 300 px; with no
                    // overlap the translation is left alone.
                    int[] location = new int[]{0, 0};
                    recyclerView.getLocationOnScreen(location);
                    int bottom = location[1] + recyclerView.getHeight();
                    commentInputView.getLocationOnScreen(location);
                    int top = location[1];
                    int visibleHeight = top - bottom;
                    if (visibleHeight < 0) {
                        recyclerView.setTranslationY((float) visibleHeight);
                    }
                }
            }
        });
        commentInputView.setOnClickListener(this);
        // Back in the input also leaves reply mode; returning false lets the back press carry on.
        commentInputView.getEditText().setOnBackPressedListener(new CommentInputEditText.BackPressedListener() {
            @Override
            public boolean onBackPressed() {
                String commentHint = getResources().getString(R.string.rc_moment_comment);
                commentInputView.getEditText().setHint(commentHint);
                replyUserId = null;
                return false;
            }
        });

        String commentHint = getResources().getString(R.string.rc_moment_comment);
        commentInputView.getEditText().setHint(commentHint);

        TextView textView = findViewById(R.id.title);
        textView.setText(getResources().getString(R.string.rc_moment_detail_title));

        ImageButton backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.image_view_action).setVisibility(View.GONE);
        // Runs inside initViews, so showWaterMark and userPhone must already be read from the
        // intent.
        setWaterMarkBackground();

    }

    /**
     * 设置背景水印
     */
    private void setWaterMarkBackground(){
        if(showWaterMark){
            // The text is built asynchronously from the current user's info, and the background is
            // set only if that info arrives.
            MomentManager.getInstance().getUserInfo(RongIMClient.getInstance().getCurrentUserId(), new MomentManager.UserInfoProvider.UserInfoCallback() {
                @Override
                public void getUserInfoCallback(UserInfo userInfo) {
                    if(userInfo != null){
                        StringBuffer sb = new StringBuffer(userInfo.getName());
                        // The name is followed by the last four characters of the phone number, or
                        // of the user id when no phone was passed. For example, phone
                        // "13800001234" appends "1234", while a value of four characters or fewer
                        // is appended whole.
                        if(!TextUtils.isEmpty(userPhone)){
                            if(userPhone.length() <= 4){
                                sb.append(userPhone);
                            }else{
                                sb.append(userPhone.substring(userPhone.length() - 4, userPhone.length()));
                            }
                        }else{
                            String userId = userInfo.getUserId();
                            if (userId.length() <= 4) {
                                sb.append(userId);
                            } else {
                                sb.append(userId.substring(userId.length() - 4, userId.length()));
                            }
                        }
                        TextWatermark textWatermark = new TextWatermark.Builder(DetailMomentActivity.this).setText(sb.toString()).build();
                        contentLayout.setBackground(textWatermark.getDrawable());
                    }
                }
            });
        }
    }

    /**
     * Asks for confirmation first. On success it posts a TextHolder carrying this post's id on
     * EventBus and closes the screen; on failure it stays open.
     */
    @Override
    public void onRefresh() {
        DialogHelper dialogHelper = new DialogHelper();
        String deleteTips = getResources().getString(R.string.rc_moment_feed_delete_for_sures);
        String deleteTitle = getResources().getString(R.string.rc_moment_comment_delete);
        dialogHelper.showTwoButtonDialog(this, deleteTips, getResources().getString(R.string.rc_moment_cancel), deleteTitle, true, new DialogHelper.OnConfirmListener() {
            @Override
            public void onConfirm() {
                MomentClient.getInstance().unlikeFeed(feedRepo.getFeedId(), new MomentCallback<Boolean>() {
                    @Override
                    public void onSuccessOnUiThread(Boolean result) {
                        TextHolder textHolder = new TextHolder();
                        textHolder.text = feedRepo.getFeedId();
                        EventBus.getDefault().post(textHolder);
                        finish();
                    }

                    @Override
                    public void onFailOnUiThread(MomentErrorCode error) {
                        super.onFailOnUiThread(error);
                    }
                });
            }
        });
    }

    @Override
    public void onItemBound(int position, FeedDetailAdapter.CommentItem item) {
        // Another user's comment starts a reply to them. Only the current user's own comment
        // offers the delete option.
        String me = MomentClient.getInstance().getUserId();
        if (!me.equals(item.userId)) {
            // 设置回复信息
            targetPosition = position;
            replyUserId = item.userId;
            DeviceUtils2.showKeyboard(DetailMomentActivity.this, commentInputView.getEditText());
            String replyHint = getResources().getString(R.string.rc_reply);
            String replyColon = getResources().getString(R.string.rc_reply_colon);
            // Uses the cached name when available, and otherwise falls back to the raw user id in
            // the hint.
            UserInfo userInfo = MomentManager.getInstance().getCachedUserInfo(item.userId);
            if (userInfo != null) {
                commentInputView.getEditText().setHint(replyHint + userInfo.getName() + replyColon);
            } else {
                commentInputView.getEditText().setHint(replyHint + item.userId + replyColon);
            }
            return;
        }
        ListDialogFragment listDialogFragment = new ListDialogFragment();
        listDialogFragment.addItem(getResources().getString(R.string.rc_moment_comment_delete), new ListDialogFragment.OnItemClickListener2() {
            @Override
            public void onItemClick() {
                // The delete is optimistic: the row and the matching CommentRepo leave the screen
                // and feedRepo before the server replies, and their old positions are kept for a
                // rollback.
                FeedDetailAdapter.FeedDetailItem removeItem = adapter.removeItem(position);
                List<CommentRepo> comments = feedRepo.getComments();
                CommentRepo found = null;
                int foundIndex = 0;
                for (int i = 0; i < comments.size(); i++) {
                    CommentRepo candidate = comments.get(i);
                    if (candidate.getCommentId() == item.commentId) {
                        found = candidate;
                        foundIndex = i;
                        break;
                    }
                }
                comments.remove(found);
                final CommentRepo repo = found;
                final int removeIndex = foundIndex;
                MomentClient.getInstance().deleteComment(feedRepo.getFeedId(), item.commentId, new MomentCallback<Boolean>() {
                    @Override
                    public void onSuccessOnUiThread(Boolean result) {
                    }

                    @Override
                    public void onFailOnUiThread(MomentErrorCode error) {
                        // On failure the row goes back at its old adapter position and the repo at
                        // its old list index, restoring the earlier order.
                        adapter.insertItem(position, removeItem);
                        comments.add(removeIndex, repo);
                    }
                });
            }
        });
        listDialogFragment.show(getFragmentManager(), "");
    }

    @Override
    public void onSend(String comment) {
        EditText editText = commentInputView.getEditText();
        // The input is cleared and the keyboard hidden before the request, so the text is gone
        // even if sending fails.
        editText.setText("");
        DeviceUtils2.hideKeyboard(DetailMomentActivity.this, editText);
        String userId = MomentClient.getInstance().getUserId();
        final CommentRepo commentRepo = new CommentRepo();
        commentRepo.setType(0);
        commentRepo.setUserId(userId);
        commentRepo.setFeedId(feedRepo.getFeedId());
        commentRepo.setContent(comment);
        commentRepo.setCreateDt(System.currentTimeMillis());
        // Type 0 and an empty replyTo for a plain comment are the values this request is built
        // with.
        commentRepo.setReplyTo(replyUserId != null ? replyUserId : "");

        FeedDetailAdapter.CommentItem commentItem = new FeedDetailAdapter.CommentItem();
        commentItem.content = commentRepo.getContent();
        commentItem.userId = commentRepo.getUserId();
        commentItem.replyTo = commentRepo.getReplyTo();
        commentItem.createDt = commentRepo.getCreateDt();

        // Unlike deletion, the row is added only after the server accepts the comment. The
        // server's comment id is then copied into both the row and the repo, so the comment can
        // later be deleted by id.
        MomentClient.getInstance().postComment(commentRepo, new MomentCallback<CommentIdTime>() {
            @Override
            public void onSuccessOnUiThread(CommentIdTime result) {
                adapter.appendComment(commentItem);
                feedRepo.getComments().add(commentRepo);
                recyclerView.setTranslationY(0);
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                String commentId = result.getCommentId();
                commentItem.commentId = commentId;
                commentRepo.setCommentId(commentId);
            }

            @Override
            public void onFailOnUiThread(MomentErrorCode error) {
                // A missing post gets a message; any other error removes the comment's row and
                // repo.
                if(error == MomentErrorCode.FEED_NOT_EXISTED){
                    Toast.makeText(DetailMomentActivity.this, R.string.rc_moment_feed_deleted, Toast.LENGTH_SHORT).show();
                }else{
                    adapter.removeComment(commentItem);
                    feedRepo.getComments().remove(commentRepo);
                }
            }
        });
    }

    @Override
    public void onAddPhoto() {
        replyUserId = null;
        String commentHint = getResources().getString(R.string.rc_moment_comment);
        commentInputView.getEditText().setHint(commentHint);
        targetPosition = adapter.getItemCount() - 1;
        DeviceUtils2.showKeyboard(DetailMomentActivity.this, commentInputView.getEditText());
    }

    @Override
    public void onDeletePhoto(String text) {
        // Offers a single copy action that puts the given text on the clipboard.
        ListDialogFragment listDialogFragment = new ListDialogFragment();
        listDialogFragment.addItem(getResources().getString(R.string.rc_moment_copy), new ListDialogFragment.OnItemClickListener2() {
            @Override
            public void onItemClick() {
                DeviceUtils2.copyToClipboard(DetailMomentActivity.this, text);
            }
        });
        listDialogFragment.show(getFragmentManager(), "");
    }

    @Override
    public void onSubmit() {

        new PraiseRepo();
        String userId = MomentClient.getInstance().getUserId();
        List<PraiseRepo> praiseList = feedRepo.getPraiseList();

        // Position 1 holds the like row only when someone has already liked the post, because the
        // content row is always at 0. A null or different holder sends the code to the first-like
        // branch at the bottom.
        FeedDetailAdapter.BaseViewHolder viewHolder = (FeedDetailAdapter.BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(1);
        if(viewHolder != null && viewHolder instanceof FeedDetailAdapter.PraiseViewHolder) {
            // The number of avatar tags in this group decides how an unlike is shown: the whole
            // row is removed or the rows are rebuilt.
            TagGroup group = ((FeedDetailAdapter.PraiseViewHolder) viewHolder).itemView.findViewById(R.id.tg_praise);
            int[] index = new int[1];
            PraiseRepo repo = findPraiseByUser(userId, index);
            // When the current user is the only liker, a successful request removes the whole like
            // row through the adapter instead of rebuilding every row.
            if(repo != null && group.getChildCount() == 1){
                String feedId = feedRepo.getFeedId();
                String likeId = repo.getLikeId();
                MomentClient.getInstance().deleteFeed(feedId, likeId, new MomentCallback<Boolean>() {
                    @Override
                    public void onSuccessOnUiThread(Boolean result) {
                        RLog.i(TAG, "remove praise success");
                        adapter.removePraise();
                        feedRepo.getPraiseList().remove(repo);
                    }

                    @Override
                    public void onFailOnUiThread(MomentErrorCode error) {
                        RLog.i(TAG, "remove praise fail : " + error.getCode());
                    }
                });
            } else if(repo != null && group.getChildCount() > 1){
                String feedId = feedRepo.getFeedId();
                String likeId = repo.getLikeId();
                MomentClient.getInstance().deleteFeed(feedId, likeId, new MomentCallback<Boolean>() {
                    @Override
                    public void onSuccessOnUiThread(Boolean result) {
                        RLog.i(TAG, "remove praise success 1");
                        feedRepo.getPraiseList().remove(repo);
                        refreshItems();
                    }

                    @Override
                    public void onFailOnUiThread(MomentErrorCode error) {
                        RLog.i(TAG, "remove praise fail : " + error.getCode());
                    }
                });
            }else{
                // The user has not liked the post yet. Their avatar view is prepared now, starting
                // from the default portrait when no cached info exists, and is added to the group
                // only after the server accepts the like.
                final ImageView iv = new ImageView(DetailMomentActivity.this);
                UserInfo userInfo = MomentManager.getInstance().getCachedUserInfo(userId);
                if (userInfo == null) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.rcm_default_portrait));
                    MomentManager.getInstance().getUserInfo(userId, new MomentManager.UserInfoProvider.UserInfoCallback() {
                        @Override
                        public void getUserInfoCallback(UserInfo info) {
                            RceGlideManager.getInstance().loadPortrait(info.getPortraitUri().toString(), iv, R.drawable.rcm_default_portrait);
                        }
                    });
                } else {
                    RceGlideManager.getInstance().loadPortrait(userInfo.getPortraitUri() != null ? userInfo.getPortraitUri().toString() : "", iv, R.drawable.rcm_default_portrait);
                }
                // The tag holds the user id on the avatar view.
                iv.setTag(userId);
                FeedIdRequest request = new FeedIdRequest();
                request.setFeedId(feedRepo.getFeedId());
                MomentClient.getInstance().postPraise(request, new MomentCallback<PraiseRepo>() {
                    @Override
                    public void onSuccessOnUiThread(PraiseRepo result) {
                        RLog.i(TAG, "praise success : " + result);
                        group.addTag(iv);
                        group.requestLayout();
                        praiseList.add(result);
                    }

                    @Override
                    public void onFailOnUiThread(MomentErrorCode error) {
                        RLog.i(TAG, "praise fail : " + error.getCode());
                        if(error == MomentErrorCode.DELETED_FEED){

                        }
                    }
                });
            }
        }else{
            // 第一次点赞
            FeedIdRequest request = new FeedIdRequest();
            request.setFeedId(feedRepo.getFeedId());
            MomentClient.getInstance().postPraise(request, new MomentCallback<PraiseRepo>() {
                @Override
                public void onSuccessOnUiThread(PraiseRepo result) {
                    RLog.i(TAG, "praise success : " + result);
                    feedRepo.getPraiseList().add(result);
                    refreshItems();
                }

                @Override
                public void onFailOnUiThread(MomentErrorCode error) {
                    RLog.i(TAG, "praise fail : " + error.getCode());
                    if(error == MomentErrorCode.DELETED_FEED){

                    }
                }
            });
        }
    }

    @Override
    public void onTextChanged(String text) {
        // Offers the same single copy action as onDeletePhoto.
        ListDialogFragment listDialogFragment = new ListDialogFragment();
        listDialogFragment.addItem(getResources().getString(R.string.rc_moment_copy), new ListDialogFragment.OnItemClickListener2() {
            @Override
            public void onItemClick() {
                DeviceUtils2.copyToClipboard(DetailMomentActivity.this, text);
            }
        });
        listDialogFragment.show(getFragmentManager(), "");
    }

    @Override
    public void onViewSelected(PraiseCommentPopup praiseCommentPopup) {
        String userId = MomentClient.getInstance().getUserId();
        // An empty array tells findPraiseByUser that only the entry is needed, not its position.
        int[] index = new int[0];
        PraiseRepo repo = findPraiseByUser(userId, index);
        // The popup shows the like label when the current user has not liked the post, and the
        // cancel label otherwise.
        if(repo == null){
            praiseCommentPopup.showPraiseText();
        }else{
            praiseCommentPopup.showCancelText();
        }
    }

    @Override
    public void onItemLongClick(View view, String path) {
        MomentImageListener momentImageListener = MomentManager.getInstance().getImageListener();
        // Forwards the image view and its path as a Uri only when a listener is registered with
        // MomentManager.
        if(momentImageListener != null) {
            momentImageListener.onImageClick(view, Uri.parse(path));
        }
    }

    @Override
    public void onBackPressed() {
        // The current post, with any likes or comments changed here, is posted before the screen
        // closes.
        RepoHolder repoHolder = new RepoHolder();
        repoHolder.repo = feedRepo;
        EventBus.getDefault().post(repoHolder);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The watermark flag and phone number must be read before initViews, which builds the
        // watermark from them.
        showWaterMark = getIntent().getBooleanExtra("is_moment_open_water_mark", false);
        userPhone = getIntent().getStringExtra("user_mobile_phone_num");
        feedId = getIntent().getStringExtra("feed_id");
        // Views and the adapter must exist before loadFeedDetail, whose callback fills them
        // through refreshItems.
        initViews();
        loadFeedDetail();
    }

}
