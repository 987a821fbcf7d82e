/*
 * Binds one feed entry to its row: author name and portrait, its text, a relative time, a delete
 * link on the current user's own feeds, and a block of praise names and comment lines. Names that
 * are not cached yet first appear as raw user ids inside clickable spans. Each one is swapped in
 * place when its user-info callback arrives. Taps and long presses on the row, names, praise
 * button and comments are forwarded to a FeedAdapter.FeedActionListener, which must be set before
 * interaction. bind stores the feed in the repo field before any other step reads it.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import app.moment.R;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.moment.core.MomentManager;
import app.moment.core.util.DateUtils2;

import cn.rongcloud.rce.lib.glide.RceGlideManager;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import io.rong.common.RLog;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.kit.adapter.BaseFeedItem;
import io.rongcloud.moment.kit.adapter.FeedAdapter;
import io.rongcloud.moment.kit.views.AutoExpandTextView;
import io.rongcloud.moment.kit.views.CommentLayout;
import io.rongcloud.moment.kit.views.PraiseCommentPopup;
import io.rongcloud.moment.kit.views.SpannableTextView;
import io.rongcloud.moment.lib.model.FeedContent;
import io.rongcloud.moment.lib.model.repo.CommentRepo;
import io.rongcloud.moment.lib.model.repo.FeedRepo;
import io.rongcloud.moment.lib.model.repo.PraiseRepo;

import java.util.ArrayList;
import java.util.List;

public class FeedViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener, AutoExpandTextView.ExpandStateListener {
    private static final String TAG = FeedViewHolder.class.getSimpleName();
    /**
     * Set each time the praise popup is opened; notifyDismiss uses it to close that popup.
     */
    private CommentDismissListener dismissListener;
    private ImageView praiseIcon;
    private CommentLayout commentView;
    private TextView timeView;
    private TextView nameView;
    protected FeedAdapter.FeedActionListener listener;
    private SpannableTextView praiseView;
    private ImageView headView;
    private AutoExpandTextView describeView;
    private CommentListAdapter commentAdapter;
    private TextView deleteView;
    protected Context context;
    private View praiseCommentDivider;
    private View commentContainer;
    private View praiseContainer;
    private View triangleView;
    private View bottomDivider;
    /**
     * Feed currently bound by bind; bindComments and the click handlers read it, and bindUser's
     * callback compares against it to drop results for a feed the holder no longer shows.
     */
    private FeedRepo repo;

    FeedViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        praiseIcon = itemView.findViewById(R.id.img_praise_comment);
        commentView = itemView.findViewById(R.id.view_comment);
        describeView = itemView.findViewById(R.id.tv_describe);
        headView = itemView.findViewById(R.id.img_head);
        timeView = itemView.findViewById(R.id.tv_time);
        deleteView = itemView.findViewById(R.id.tv_delete);
        praiseCommentDivider = itemView.findViewById(R.id.divider_praise_comment);
        nameView = itemView.findViewById(R.id.tv_name);
        praiseView = itemView.findViewById(R.id.view_praise);
        praiseContainer = itemView.findViewById(R.id.ll_praise);
        commentContainer = itemView.findViewById(R.id.ll_comment);

        triangleView = itemView.findViewById(R.id.img_triangle);
        bottomDivider = itemView.findViewById(R.id.bottom_divider);

        // One shared onClick dispatches by view id for the praise icon, delete link, head and
        // name.
        praiseIcon.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        headView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        describeView.setOnClickListener(this);
        describeView.setOnLongClickListener(this);
        // The comment adapter is created once per holder and refilled on every bind.
        commentAdapter = new CommentListAdapter();
        commentView.setAdapter(commentAdapter);
        praiseView.setClickedBackgroundColor(context.getResources().getColor(
                R.color.rcm_color_bg_link_text_clicked));
    }

    private void bindDescribe(FeedRepo repo) {
        // Tags the text view with the current adapter position and makes this holder its expand
        // listener, so expand changes reach onExpandChanged.
        describeView.setTag(getAdapterPosition());
        describeView.setOnExpandClickListener(this);
        FeedContent privacyText = repo.getFeedContent();
        // When the content is null the view is hidden, so no text from a recycled holder remains.
        if (privacyText != null) {
            // An empty text also hides the view instead of leaving a blank line.
            if (TextUtils.isEmpty(privacyText.getText())) {
                describeView.setVisibility(View.GONE);
            } else {
                describeView.setVisibility(View.VISIBLE);
                describeView.setText(privacyText.getText());
            }
        } else {
            describeView.setVisibility(View.GONE);
        }
    }

    private void bindBottomDivider(BaseFeedItem item) {
        // Disabled items hide the divider with INVISIBLE rather than GONE, so it keeps its space
        // and the row height does not change.
        if (!item.isEnabled()) {
            bottomDivider.setVisibility(View.INVISIBLE);
        } else {
            bottomDivider.setVisibility(View.VISIBLE);
        }
    }

    private void bindUser(FeedRepo repo) {
        // The raw user id is shown until the async user-info lookup returns a display name.
        nameView.setText(repo.getUserId());
        // Both branches yield repo.getUserId(): when the ids match they are the same string.
        final String userId = repo.getUserId().equals(RongIMClient.getInstance().getCurrentUserId()) ?
                RongIMClient.getInstance().getCurrentUserId() :
                repo.getUserId();

        MomentManager.getInstance().getUserInfo(userId, new MomentManager.UserInfoProvider.UserInfoCallback() {
            @Override
            public void getUserInfoCallback(UserInfo info) {
                // The holder may be rebound to another feed before this callback fires; without
                // this check a late result would overwrite the new row's name and portrait.
                if (FeedViewHolder.this.repo != repo) {
                    return;
                }
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.rcm_default_image);
                options.transform(new RoundedCorners(12));
                // With no user info the default image is shown and the raw id stays as the name.
                if (info == null) {
                    RceGlideManager.getInstance()
                            .loadPortrait("", headView, R.drawable.rcm_default_image);
                } else {
                    // Name precedence: alias from the returned info, then the alias cached by
                    // RongUserInfoManager, then the plain name.
                    String name;
                    if (!TextUtils.isEmpty(info.getAlias())) {
                        name = info.getAlias();
                    } else {
                        UserInfo cachedInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
                        name = cachedInfo != null && !TextUtils.isEmpty(cachedInfo.getAlias()) ?
                                cachedInfo.getAlias()
                                : info.getName();
                    }
                    nameView.setText(name);
                    RceGlideManager.getInstance()
                            .loadPortrait(info.getPortraitUri().toString(), headView, R.drawable.rcm_default_image);
                }
            }
        });
    }

    /**
     * Forwards the describe text's expand state with this row's position via onLikeToggled.
     */
    @Override
    public void onExpandChanged(boolean isExpand) {
        listener.onLikeToggled(getAdapterPosition(), isExpand);
    }

    /**
     * repo is assigned first because bindUser's callback and bindComments read the field rather
     * than the argument.
     */
    public void bind(BaseFeedItem item) {
        this.repo = item.getFeed();
        bindUser(item.getFeed());
        bindDescribe(item.getFeed());
        bindTime(item.getFeed());
        bindComments();
        bindBottomDivider(item);
    }

    public void setListener(FeedAdapter.FeedActionListener listener) {
        this.listener = listener;
    }

    public interface CommentDismissListener {
        void onDismiss(int position);
    }

    public void setDismissListener(CommentDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Builds the praise line as name, separator, name, separator, with each name a clickable span
     * that opens that user; the final separator is left for bindComments to remove.
     */
    private void bindPraises(List<PraiseRepo> praises, String splitText) {
        praiseView.clearText();
        int size = praises.size();
        for (int i = 0; i < size; i++) {
            String userId = praises.get(i).getUserId();
            UserSpanListener listener = new UserSpanListener(userId);
            UserInfo info = MomentManager.getInstance().getCachedUserInfo(userId);
            int color = context.getResources().getColor(R.color.rcm_color_tv_name);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // A cached name is written right away. Otherwise the id is written as a placeholder
            // span, captured through the one-element array. The callback then replaces exactly
            // that span's range with the fetched name.
            if (info != null) {
                praiseView.appendClickable(info.getName(), color, listener);
                praiseView.appendStyled(splitText, span, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                ClickableSpan[] spans = new ClickableSpan[1];
                praiseView.appendClickableSpan(userId, color, listener, spans);
                praiseView.appendStyled(splitText, span, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                MomentManager.getInstance().getUserInfo(userId, new MomentManager.UserInfoProvider.UserInfoCallback() {

                    @Override
                    public void getUserInfoCallback(UserInfo userInfo) {
                        int start = praiseView.getSpanStart(spans[0]);
                        int end = praiseView.getSpanEnd(spans[0]);
                        // A span removed since the lookup started, for example by clearText on a
                        // rebind, reports -1, and the late name is dropped.
                        if (start != -1 && end != -1) {
                            praiseView.replaceText(userInfo.getName(), start, end);
                        }
                    }
                });

            }
        }
        // refresh runs once, after all names and separators are appended.
        praiseView.refresh();
    }


    /**
     * Shows the praise and comment block and hides it entirely when the feed has neither; it reads
     * the repo field, so bind must have set it.
     */
    public void bindComments() {
        List<CommentRepo> comments = repo.getComments();
        List<PraiseRepo> praises = repo.getPraiseList();
        if (comments.size() == 0 && praises.size() == 0) {
            praiseContainer.setVisibility(View.GONE);
            praiseCommentDivider.setVisibility(View.GONE);
            commentContainer.setVisibility(View.GONE);
            triangleView.setVisibility(View.GONE);
            return;
        }
        boolean hasCommentList = false;
        boolean hasPraiseList = false;

        // Copies into new lists, so the comment adapter holds its own list rather than the repo's;
        // the flags record whether each source list had any entry.
        List<CommentRepo> commentList = new ArrayList<>();
        List<PraiseRepo> praiseList = new ArrayList<>();
        for (CommentRepo commentRepo : comments) {
            commentList.add(commentRepo);
            hasCommentList = true;
        }

        for (PraiseRepo praiseRepo : praises) {
            praiseList.add(praiseRepo);
            hasPraiseList = true;

        }
        // setComments only swaps the list, so the notify call is what makes CommentLayout rebuild
        // its rows.
        commentAdapter.setComments(commentList);
        commentAdapter.notifyDataSetChanged();

        final String splitText = context.getResources().getString(R.string.rc_praise_split);
        bindPraises(praiseList, splitText);

        if (!hasCommentList && !hasPraiseList) {
            return;
        }
        triangleView.setVisibility(View.VISIBLE);

        // The divider between praise and comments appears only when both are present; the triangle
        // appears when either is.
        if (hasPraiseList && hasCommentList) {
            praiseCommentDivider.setVisibility(View.VISIBLE);
        } else {
            praiseCommentDivider.setVisibility(View.GONE);
        }

        // Example: with two praises the text is name, separator, name, separator; deleting the
        // last separator-length characters leaves the two names joined by one separator.
        if (hasPraiseList) {
            // Drop the trailing separator after the last name
            praiseView.deleteText(praiseView.length() - splitText.length(), praiseView.length());
            praiseContainer.setVisibility(View.VISIBLE);
        } else {
            praiseContainer.setVisibility(View.GONE);
        }
        if (hasCommentList) {
            commentContainer.setVisibility(View.VISIBLE);
        } else {
            commentContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View v) {
        int viewId = v.getId();
        // The praise icon opens a popup above itself; its comment and praise buttons forward the
        // current position to onLikeClicked and onPraised.
        if (viewId == R.id.img_praise_comment) {
            //Popup
            final PraiseCommentPopup praiseCommentPopup = new PraiseCommentPopup(context);
            listener.onCardBound(praiseCommentPopup, getAdapterPosition());
            praiseCommentPopup.setListener(new PraiseCommentPopup.PraiseCommentListener() {

                @Override
                public void onCommentClick() {
                    if (listener != null) {
                        listener.onLikeClicked(getAdapterPosition());
                    }
                }

                @Override
                public void onPraiseClick() {
                    if (listener != null) {
                        listener.onPraised(getAdapterPosition());
                    }
                }
            });
            // Registering this dismiss listener lets notifyDismiss close this particular popup
            // later.
            setDismissListener(new CommentDismissListener() {
                @Override
                public void onDismiss(int position) {
                    praiseCommentPopup.dismiss();
                }
            });
            if (listener != null) {
                listener.onLoadMore();
            }
            praiseCommentPopup.showAbove(v);
        } else if (viewId == R.id.tv_name || viewId == R.id.img_head) {
            if (listener != null) {
                String userId = repo.getUserId();
                listener.onMediaClicked(v, userId);
            }
        } else if (viewId == R.id.tv_delete) {
            listener.onFeedDeleted(getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Passes the whole describe text; returning false leaves the long press unconsumed.
        listener.onTagClicked(describeView.getText());
        return false;
    }

    /**
     * Closes the popup opened from this row, if any; the registered listener ignores the position
     * argument.
     */
    public void notifyDismiss(int position) {
        if (dismissListener != null) {
            dismissListener.onDismiss(position);
        }
    }

    private void bindTime(FeedRepo repo) {
        // Relative time from the feed's creation time; the delete link is shown only when the
        // current user wrote the feed.
        String timeText = DateUtils2.getRelativeTime(repo.getCreateDt(), context);
        timeView.setText(timeText);
        if (RongIMClient.getInstance().getCurrentUserId().equals(repo.getUserId())) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
    }

    /**
     * Renders each comment as one SpannableTextView line: author name, then optionally a reply
     * word and the replied-to name, then a colon and the content.
     */
    private class CommentListAdapter extends CommentLayout.Adapter {

        private List<CommentRepo> comments = new ArrayList<>();

        @Override
        protected void bindView(int position, View view) {
            final CommentRepo comment = comments.get(position);
            String userId = comment.getUserId();
            String replyTo = comment.getReplyTo();
            // The reply label is appended only when replyTo is non-empty, so a plain comment reads
            // as name, colon, content.
            String reply = "";
            if (!"".equals(replyTo)) {
                reply = context.getResources().getString(R.string.rc_reply);
            }
            String colon = context.getResources().getString(R.string.rc_reply_colon);

            int textColor = context.getResources().getColor(R.color.rcm_color_tv_name);

            final SpannableTextView textView = (SpannableTextView) view;
            textView.clearText();
            UserSpanListener listener = new UserSpanListener(userId);
            UserSpanListener replyToListener = new UserSpanListener(replyTo);
            UserInfo info = MomentManager.getInstance().getCachedUserInfo(userId);
            // Same placeholder technique as bindPraises: an uncached id is written as a span and
            // replaced in place when its name arrives, or logged if the span is already gone.
            if (info != null) {
                textView.appendClickable(info.getName(), textColor, listener);
            } else {
                ClickableSpan[] spans = new ClickableSpan[1];
                textView.appendClickableSpan(userId, textColor, listener, spans);

                final ClickableSpan span = spans[0];
                MomentManager.getInstance().getUserInfo(userId, new MomentManager.UserInfoProvider.UserInfoCallback() {

                    @Override
                    public void getUserInfoCallback(UserInfo info) {
                        int start = textView.getSpanStart(span);
                        int end = textView.getSpanEnd(span);
                        if (start != -1 && end != -1) {
                            textView.replaceText(info.getName(), start, end);
                        } else {
                            RLog.i(TAG, "2-start:" + start + ",end:" + end + ",name:" + info.getName() + ",id:" + info.getUserId() + ",text:" + praiseView.getText() + ",span:" + span);
                        }
                    }
                });
            }
            // The replied-to user gets a separate span and listener, so tapping either name opens
            // the matching user.
            if (!TextUtils.isEmpty(replyTo)) {
                final UserInfo replyToInfo = MomentManager.getInstance().getCachedUserInfo(replyTo);
                if (replyToInfo != null) {
                    String username = replyToInfo.getName();
                    textView.append(reply).appendClickable(username, textColor, replyToListener);
                } else {
                    ClickableSpan[] spans = new ClickableSpan[1];
                    textView.append(reply).appendClickableSpan(replyTo, textColor, replyToListener, spans);

                    final ClickableSpan span = spans[0];
                    MomentManager.getInstance().getUserInfo(replyTo, new MomentManager.UserInfoProvider.UserInfoCallback() {

                        @Override
                        public void getUserInfoCallback(UserInfo replyToInfo) {
                            int start = textView.getSpanStart(span);
                            int end = textView.getSpanEnd(span);
                            if (start != -1 && end != -1) {
                                textView.replaceText(replyToInfo.getName(), start, end);
                            } else {
                                RLog.i(TAG, "3-start:" + start + ",end:" + end + ",name:" + replyToInfo.getName() + ",id:" + replyToInfo.getUserId() + ",text:" + praiseView.getText() + ",span:" + span);
                            }
                        }
                    });
                }
            }
            textView.append(colon).append(comment.getContent());
            textView.setBackgroundResource(R.drawable.rc_selector_comment_text_view);

            // A long press forwards the comment content to onUserClicked and returns true, so the
            // tap handler does not also fire.
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    FeedViewHolder.this.listener.onUserClicked(comment.getContent());
                    return true;
                }
            });

            textView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The text view's parent is the comment container and its parent holds
                            // the bottom padding; for example a 300 px container, 10 px padding
                            // and a comment ending at 200 px give bottom = 110.
                            ViewGroup frameLayout = (ViewGroup) textView.getParent();
                            ViewGroup parent = (ViewGroup) frameLayout.getParent();
                            // Distance from the clicked comment's bottom to the bottom of the comment area
                            int bottom = frameLayout.getHeight() + parent.getPaddingBottom() - textView.getBottom();
                            FeedViewHolder.this.listener.onCommentClicked(getAdapterPosition(), comment.getCommentId(), bottom);
                        }
                    });
            textView.refresh();
        }

        @Override
        protected int getItemCount() {
            return comments.size();
        }

        @Override
        protected View createView(ViewGroup parent) {
            SpannableTextView view = (SpannableTextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.rcm_item_comment_public, parent, false);
            Resources res = parent.getContext().getResources();
            int color = res.getColor(R.color.rcm_color_bg_link_text_clicked);
            view.setClickedBackgroundColor(color);
            return view;
        }

        /**
         * Replaces the list reference without notifying; callers follow with notifyDataSetChanged
         * as bindComments does.
         */
        public void setComments(List<CommentRepo> comments) {
            this.comments = comments;
        }
    }

    private class DeleteTextClickSpan extends ClickableSpan {
        private static final String TAG = "DeleteTextClick";

        @Override
        public void onClick(View widget) {
            RLog.i(TAG, "onClick() widget.getTag() = " + widget.getTag());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            int textColor = context.getResources().getColor(R.color.rcm_color_tv_name);
            ds.setColor(textColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Click handler for one name span; it sends its user id to onMediaClicked, the same route as
     * tapping the author's head or name.
     */
    private class UserSpanListener implements SpannableTextView.OnSpanClickListener {

        private String userId = "";

        UserSpanListener(String userId) {
            this.userId = userId;
        }

        @Override
        public void onSpanClick(View tv) {
            listener.onMediaClicked(tv, userId);
        }
    }
}
