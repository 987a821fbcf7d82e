/*
 * Drives a RecyclerView for one feed's detail view, built from three kinds of row: the feed
 * content, the praise portraits and the comments. Each row's getType returns a layout resource id,
 * and that id is both the view type and the layout onCreateViewHolder inflates. Every new holder
 * then receives the shared MomentActionListener through setContext. Holders turn taps and long
 * presses into calls on that listener. They fill in names and portraits from MomentManager's user
 * cache and fall back to a getUserInfo lookup when the cache has no entry. Comment rows carry a
 * floor number, kept by appendComment and removeItem, and a row at floor 0 shows the comment icon.
 */
package io.rongcloud.moment.kit.adapter;

import app.moment.sdk.R;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.moment.core.MomentManager;
import app.moment.core.callback.MomentActionListener;
import app.moment.core.util.DateUtils2;

import cn.rongcloud.rce.lib.glide.RceGlideManager;

import io.rong.common.RLog;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.kit.activity.ScanPicturesActivity;
import io.rongcloud.moment.kit.views.AutoExpandTextView;
import io.rongcloud.moment.kit.views.NineGridImageView;
import io.rongcloud.moment.kit.views.PraiseCommentPopup;
import io.rongcloud.moment.kit.views.SpannableTextView;
import io.rongcloud.moment.kit.views.TagGroup;

import java.util.ArrayList;
import java.util.List;

public class FeedDetailAdapter extends RecyclerView.Adapter<FeedDetailAdapter.BaseViewHolder<FeedDetailAdapter.FeedDetailItem, MomentActionListener>> {

    private static final String TAG = "a";

    /**
     * Layout ids double as view type values, so getItemViewType and onCreateViewHolder agree
     * without a separate mapping.
     */
    public static final int CONTENT_TYPE = R.layout.rcm_item_feed_detail_content;
    public static final int PRAISE_TYPE = R.layout.rcm_item_feed_detail_praise;
    public static final int COMMENT_TYPE = R.layout.rcm_item_feed_detail_comment;

    /**
     * Handed to a holder only when it is created, so it has to be set before the RecyclerView
     * creates holders; later changes do not reach holders that already exist.
     */
    private MomentActionListener detailContext;

    /**
     * Starts empty. The list-taking constructor and setData swap in the caller's list by
     * reference, so insertItem, appendComment and the remove methods change that same list.
     */
    private List<FeedDetailItem> items = new ArrayList<>();

    public FeedDetailAdapter() {
    }

    public FeedDetailAdapter(List<FeedDetailItem> items) {
        this.items = items;
    }

    /**
     * pos may range from 0 to the current size, and List.add throws IndexOutOfBoundsException
     * outside that range. An inserted comment keeps whatever floor the caller gave it.
     */
    public void insertItem(int pos, FeedDetailItem item) {
        items.add(pos, item);
        notifyItemInserted(pos);
    }

    /**
     * The list must not be empty, because get(size - 1) is read first. After rows content,
     * comment(floor 0), comment(floor 1) the new comment gets floor 2; when the last row is the
     * praise row it gets floor 0.
     */
    public void appendComment(CommentItem item) {
        FeedDetailItem last = items.get(items.size() - 1);
        if (last.getType() == COMMENT_TYPE) {
            item.floor = ((CommentItem) last).floor + 1;
        } else {
            item.floor = 0;
        }
        this.items.add(item);
        // The notified index is the new item's index, the last one in the list.
        notifyItemInserted(items.size() - 1);
    }

    /**
     * The holder was created for this position's view type, so the raw bind call receives the
     * matching item subtype.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<FeedDetailItem, MomentActionListener> holder, int position) {
        holder.bind(items.get(position));
    }

    /**
     * Only the three layout ids produce a holder; any other view type returns null.
     */
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder baseViewHolder = null;
        if (viewType == CONTENT_TYPE) {
            View view = inflater.inflate(CONTENT_TYPE, parent, false);
            baseViewHolder = new ContentViewHolder(view);
        } else if (viewType == PRAISE_TYPE) {
            View view = inflater.inflate(PRAISE_TYPE, parent, false);
            baseViewHolder = new PraiseViewHolder(view);
        } else if (viewType == COMMENT_TYPE) {
            View view = inflater.inflate(COMMENT_TYPE, parent, false);
            baseViewHolder = new CommentViewHolder(view);
        }
        // The listener is attached once here, at creation, and not on each bind.
        if (baseViewHolder != null) {
            baseViewHolder.setContext(detailContext);
        }
        return baseViewHolder;
    }

    /**
     * Returns the removed row, and pos outside the list throws. If the removed row was a floor-0
     * comment and a comment now sits at the same index, that comment is set to floor 0 so it shows
     * the comment icon; the floors of later comments are left as they are.
     */
    public FeedDetailItem removeItem(int pos) {
        FeedDetailItem item = items.remove(pos);
        if (item.getType() == COMMENT_TYPE
                && ((CommentItem) item).floor == 0
                && pos < items.size()) {
            FeedDetailItem next = items.get(pos);
            if (next.getType() == COMMENT_TYPE) {
                ((CommentItem) next).floor = 0;
                notifyItemChanged(pos + 1);
            }
        }
        notifyItemRemoved(pos);
        return item;
    }

    /**
     * Removes only the first praise row it finds and then stops scanning.
     */
    public void removePraise() {
        for (int i = 0; i < items.size(); i++) {
            FeedDetailItem item = items.get(i);
            if (item.getType() == PRAISE_TYPE) {
                items.remove(item);
                notifyItemRemoved(1);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the row's getType, so the view type is that row's layout id.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Removal is reported at the position the item had before it was removed; an item not in the
     * list is neither removed nor reported.
     */
    public void removeComment(CommentItem item) {
        // CommentItem does not override equals, so indexOf matches only the very instance passed
        // in. Floors of the remaining comments are not renumbered.
        int pos = items.indexOf(item);
        if (pos >= 0) {
            items.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    public void setDetailContext(MomentActionListener detailContext) {
        this.detailContext = detailContext;
    }

    /**
     * Swaps in the given list by reference and does not notify observers.
     */
    public void setData(List<FeedDetailItem> items) {
        this.items = items;
    }

    /**
     * Binds the header row: author name and portrait, text, picture grid, relative time, a button
     * shown only on the current user's own feed, and the praise/comment popup trigger.
     */
    public static class ContentViewHolder extends BaseViewHolder<ContentItem, MomentActionListener> {

        private Context context;

        private ImageView portrait;

        private SpannableTextView name;

        private TextView time;

        private TextView deleteButton;

        private AutoExpandTextView content;

        private NineGridImageView pictures;

        private ImageView praiseIcon;

        private View triangle;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            // This context from the inflated view serves for resources, new ImageViews and
            // starting the picture viewer.
            context = itemView.getContext();

            portrait = itemView.findViewById(R.id.img_portrait);
            name = itemView.findViewById(R.id.tv_name);
            time = itemView.findViewById(R.id.tv_time);
            content = itemView.findViewById(R.id.tv_content);
            pictures = itemView.findViewById(R.id.niv_pictures);
            praiseIcon = itemView.findViewById(R.id.img_praise_comment);
            deleteButton = itemView.findViewById(R.id.tv_delete);
            triangle = itemView.findViewById(R.id.img_triangle);
            name.setClickedBackgroundColor(context.getResources().getColor(R.color.rcm_color_bg_link_text_clicked));
            // A long press passes the text view's current text to onDeletePhoto. Returning false
            // leaves the event unconsumed.
            content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    detailContext.onDeletePhoto(content.getText());
                    return false;
                }
            });
        }

        @Override
        public void bind(ContentItem item) {
            // Author id; it drives the own-feed check, the name link, the portrait and the click
            // callbacks.
            String fUid = item.userId;
            // Visibility is set in both branches, so a recycled holder does not keep the previous
            // row's triangle state.
            if (item.showTriangle) {
                triangle.setVisibility(View.VISIBLE);
            } else {
                triangle.setVisibility(View.GONE);
            }

            // The button is shown only when the lib MomentManager's current user id equals the
            // author id, and its click calls onRefresh. getUserId must not return null here,
            // because equals is called on it.
            if (io.rongcloud.moment.lib.MomentManager.getInstance().getUserId().equals(fUid)) {
                deleteButton.setText(context.getResources().getString(R.string.rc_moment_comment_delete));
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailContext.onRefresh();
                    }
                });
            } else {
                deleteButton.setVisibility(View.GONE);
            }

            // A cached UserInfo fills in the name and portrait at once. Otherwise the raw user id
            // and the default portrait are shown until getUserInfo calls back.
            UserInfo userInfo = MomentManager.getInstance().getCachedUserInfo(fUid);
            final int color = context.getResources().getColor(R.color.rcm_color_tv_name);
            // Cleared first so that repeated binds do not stack a second name span.
            name.clearText();
            // Tapping the name span reports the name view and the author id to onItemLongClick.
            SpannableTextView.OnSpanClickListener clickListener = new SpannableTextView.OnSpanClickListener() {
                @Override
                public void onSpanClick(View view) {
                    detailContext.onItemLongClick(name, fUid);
                }
            };
            if (userInfo == null) {
                name.appendClickable(fUid, color, clickListener);
                portrait.setImageResource(R.drawable.rcm_default_portrait);
                MomentManager.getInstance().getUserInfo(fUid, new MomentManager.UserInfoProvider.UserInfoCallback() {
                    @Override
                    public void getUserInfoCallback(UserInfo userInfo) {
                        // The callback clears and rebuilds the name and calls refresh itself, so
                        // the fetched name appears whenever the callback runs.
                        name.clearText();
                        name.appendClickable(userInfo.getName(), color, clickListener).refresh();
                        RceGlideManager.getInstance().loadPortrait(
                                userInfo.getPortraitUri().toString(), portrait, R.drawable.rcm_default_portrait);
                    }
                });
            } else {
                name.appendClickable(userInfo.getName(), color, clickListener);
                // A null portrait URI is passed on as an empty string, together with the default
                // drawable.
                RceGlideManager.getInstance().loadPortrait(
                        userInfo.getPortraitUri() != null ? userInfo.getPortraitUri().toString() : "", portrait, R.drawable.rcm_default_portrait);
            }
            name.refresh();

            // Null or empty content hides the text view.
            if (TextUtils.isEmpty(item.content)) {
                content.setVisibility(View.GONE);
            } else {
                content.setText(item.content);
            }

            time.setText(DateUtils2.getRelativeTime(item.createDt, context));
            // A new ImageAdapter is made on each bind and captures this item, so tapping an image
            // opens the viewer with this feed's URLs.
            pictures.setAdapter(new NineGridImageView.ImageAdapter() {

                @Override
                protected ImageView createImageView(){
                    return new ImageView(context);
                }

                @Override
                protected void onBindImage(ImageView imageView, int position, String url) {
                    RceGlideManager.getInstance().loadPortrait(url, imageView);
                }

                @Override
                protected void onImageClick(ImageView imageView, int position, String url) {
                    Intent intent = new Intent(context, ScanPicturesActivity.class);
                    // imageUrls must be an ArrayList at runtime, or this cast throws
                    // ClassCastException. The full list and the tapped URL are passed to
                    // ScanPicturesActivity as extras.
                    intent.putStringArrayListExtra("image_uri_all", (ArrayList<String>) item.imageUrls);
                    intent.putExtra("image_uri_current", url);
                    context.startActivity(intent);
                }
            });
            pictures.setImageUrls(item.imageUrls);
            // Taps on the portrait and on the name both report the portrait view and the author id
            // to onItemLongClick.
            View.OnClickListener longClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    detailContext.onItemLongClick(portrait, fUid);
                }
            };
            portrait.setOnClickListener(longClickListener);
            name.setOnClickListener(longClickListener);
            // Each tap builds a new popup and hands it to onViewSelected. The praise choice goes
            // to onSubmit and the comment choice to onAddPhoto, and the popup is then shown above
            // the icon.
            praiseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PraiseCommentPopup popupWindow = new PraiseCommentPopup(context);
                    detailContext.onViewSelected(popupWindow);
                    popupWindow.setListener(new PraiseCommentPopup.PraiseCommentListener() {
                        @Override
                        public void onPraiseClick() {
                            detailContext.onSubmit();
                        }

                        @Override
                        public void onCommentClick() {
                            detailContext.onAddPhoto();
                        }
                    });
                    popupWindow.showAbove(praiseIcon);
                }
            });
        }
    }

    /**
     * Shows one portrait tag for each user id in the praise list, in list order.
     */
    public static class PraiseViewHolder extends BaseViewHolder<PraiseItem, MomentActionListener> {

        private Context context;

        private TagGroup tagGroup;

        public PraiseViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            tagGroup = itemView.findViewById(R.id.tg_praise);
        }

        @Override
        public void bind(PraiseItem item) {
            // Old tags are removed first, because holders are reused across binds.
            tagGroup.removeAllViews();
            List<String> praiseUserIds = item.userIds;
            // Width and height read the same dimension resource, and the one LayoutParams object
            // is shared by every tag.
            int tagWidth = (int) context.getResources().getDimension(R.dimen.moment_dimens_size_36);
            int tagHeight = (int) context.getResources().getDimension(R.dimen.moment_dimens_size_36);
            ViewGroup.LayoutParams tagLayoutParams = new ViewGroup.LayoutParams(tagWidth, tagHeight);
            // userIds must not be null; an empty list leaves the group empty.
            for (String userId : praiseUserIds) {
                ImageView portrait = new ImageView(context);
                // Each portrait reports its own view and user id to onItemLongClick.
                portrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        detailContext.onItemLongClick(view, userId);
                    }
                });
                UserInfo userInfo = MomentManager.getInstance().getCachedUserInfo(userId);
                // A user missing from the cache gets the default portrait until getUserInfo calls
                // back with a portrait to load.
                if (userInfo == null) {
                    portrait.setImageResource(R.drawable.rcm_default_portrait);
                    MomentManager.getInstance().getUserInfo(userId, new MomentManager.UserInfoProvider.UserInfoCallback() {
                        @Override
                        public void getUserInfoCallback(UserInfo userInfo) {
                            RceGlideManager.getInstance().loadPortrait(
                                    userInfo.getPortraitUri().toString(), portrait, R.drawable.rcm_default_portrait);
                        }
                    });
                } else {
                    RceGlideManager.getInstance().loadPortrait(
                            userInfo.getPortraitUri() != null ? userInfo.getPortraitUri().toString() : "", portrait, R.drawable.rcm_default_portrait);
                }
                portrait.setLayoutParams(tagLayoutParams);
                // The user id is stored as the view's tag.
                portrait.setTag(userId);
                tagGroup.addTag(portrait);
            }
            tagGroup.requestLayout();
        }
    }

    /**
     * Binds one comment row: floor icon, divider, author name and portrait, time, and text that
     * may begin with a reply-to name.
     */
    public static class CommentViewHolder extends BaseViewHolder<CommentItem, MomentActionListener> {

        private Context context;

        private ImageView portrait;

        private SpannableTextView name;

        private TextView time;

        private SpannableTextView content;

        private ImageView commentIcon;

        private View divider;

        /**
         * The last item passed to bind. The author lookup callback compares against it, so a
         * result for an item this holder no longer shows is dropped.
         */
        private CommentItem boundItem;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            portrait = itemView.findViewById(R.id.img_portrait);
            content = itemView.findViewById(R.id.tv_content);
            name = itemView.findViewById(R.id.tv_name);
            time = itemView.findViewById(R.id.tv_time);
            commentIcon = itemView.findViewById(R.id.img_icon_comment);
            divider = itemView.findViewById(R.id.divider_comment);
            content.setIntercept(false);
            name.setClickedBackgroundColor(context.getResources().getColor(R.color.rcm_color_bg_link_text_clicked));
        }

        @Override
        public void bind(CommentItem item) {
            boundItem = item;
            content.clearText();
            // Only floor 0 gets the comment icon. Other floors clear the drawable so a recycled
            // holder shows none.
            if (item.floor == 0) {
                commentIcon.setImageResource(R.drawable.rcm_comment);
            } else {
                commentIcon.setImageDrawable(null);
            }

            // At adapter position 1 the divider is INVISIBLE, which hides it but keeps its space;
            // every other position shows it.
            if (getAdapterPosition() == 1) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

            // Taps on the portrait and on the name span both go to onItemLongClick with the
            // comment author's id.
            View.OnClickListener longClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    detailContext.onItemLongClick(portrait, item.userId);
                }
            };
            SpannableTextView.OnSpanClickListener clickListener = new SpannableTextView.OnSpanClickListener() {
                @Override
                public void onSpanClick(View view) {
                    detailContext.onItemLongClick(name, item.userId);
                }
            };
            portrait.setOnClickListener(longClickListener);
            // A row tap reports the adapter position read at click time, not at bind time, along
            // with the item, to onItemBound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailContext.onItemBound(getAdapterPosition(), item);
                }
            });
            // A long press hands the comment text to onDeletePhoto and leaves the event
            // unconsumed.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    detailContext.onDeletePhoto(item.content);
                    return false;
                }
            });
            final int color = context.getResources().getColor(R.color.rcm_color_tv_name);
            UserInfo userInfo = MomentManager.getInstance().getCachedUserInfo(item.userId);
            name.clearText();
            if (userInfo == null) {
                portrait.setImageResource(R.drawable.rcm_default_portrait);
                name.appendClickable(item.userId, color, clickListener);
                MomentManager.getInstance().getUserInfo(item.userId, new MomentManager.UserInfoProvider.UserInfoCallback() {
                    @Override
                    public void getUserInfoCallback(UserInfo userInfo) {
                        // The holder may have been bound to another item before this result
                        // arrives; the identity check drops the stale result.
                        if (boundItem != item) {
                            return;
                        }
                        RceGlideManager.getInstance()
                                .loadPortrait(
                                        userInfo.getPortraitUri().toString(),
                                        portrait,
                                        R.drawable.rcm_default_portrait);
                        name.clearText();
                        name.appendClickable(userInfo.getName(), color, clickListener);
                        name.refresh();
                    }
                });
            } else {
                RceGlideManager.getInstance()
                        .loadPortrait(userInfo.getPortraitUri() != null ? userInfo.getPortraitUri().toString() : "", portrait, R.drawable.rcm_default_portrait);
                name.appendClickable(userInfo.getName(), color, clickListener);
            }
            name.refresh();
            time.setText(DateUtils2.getRelativeTime(item.createDt, context));

            SpannableTextView.OnSpanClickListener clickCallback = new SpannableTextView.OnSpanClickListener() {
                @Override
                public void onSpanClick(View view) {
                    detailContext.onItemLongClick(content, item.replyTo);
                }
            };

            // Without replyTo the text is just the comment. With it, the text reads: the reply
            // word, the clickable reply-to name, the colon text, then the comment.
            if (TextUtils.isEmpty(item.replyTo)) {
                content.append(item.content);
            } else {
                String reply = context.getResources().getString(R.string.rc_reply);
                String replyCol = context.getResources().getString(R.string.rc_reply_colon);
                content.append(reply);
                UserInfo replyUserInfo = MomentManager.getInstance().getCachedUserInfo(item.replyTo);
                if (replyUserInfo == null) {
                    // This one-slot array receives the span that appendClickableSpan creates, so
                    // the later callback can find the placeholder id text and replace it with the
                    // fetched name.
                    ClickableSpan[] spans = new ClickableSpan[1];
                    content.appendClickableSpan(item.replyTo, color, clickCallback, spans);
                    MomentManager.getInstance().getUserInfo(item.replyTo, new MomentManager.UserInfoProvider.UserInfoCallback() {
                        @Override
                        public void getUserInfoCallback(UserInfo userInfo) {
                            int start = content.getSpanStart(spans[0]);
                            int end = content.getSpanEnd(spans[0]);
                            // When start or end comes back as -1 the details are logged and the id
                            // text stays as it is.
                            if (start == -1 || end == -1) {
                                RLog.i(TAG, "start:" + start + ",end:" + end + ",name:" + userInfo.getName() + ",id:" + userInfo.getUserId() + ",text:" + content.getText() + ",span:" + spans[0]);
                            } else {
                                content.replaceText(userInfo.getName(), start, end);
                            }
                        }
                    });
                } else {
                    content.appendClickable(replyUserInfo.getName(), color, clickCallback);
                }

                // Appended after the name in both branches, so the colon and the comment follow
                // the span whose range the callback looks up.
                content.append(replyCol).append(item.content);
            }
            content.refresh();
        }
    }

    /**
     * T is the row type the holder binds and V the listener type kept in detailContext, which
     * setContext fills in before the first bind.
     */
    public static abstract class BaseViewHolder<T extends FeedDetailItem, V> extends RecyclerView.ViewHolder {

        protected V detailContext;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void setContext(V detailContext) {
            this.detailContext = detailContext;
        }

        public abstract void bind(T item);
    }

    /**
     * getType has to return one of the three layout ids, since only those get a holder from
     * onCreateViewHolder.
     */
    public interface FeedDetailItem {
        int getType();
    }

    public static class ContentItem implements FeedDetailItem {

        public String userId;
        public long createDt;
        public String content;
        public List<String> imageUrls;
        public boolean showTriangle;

        @Override
        public int getType() {
            return CONTENT_TYPE;
        }
    }

    public static class PraiseItem implements FeedDetailItem {

        public List<String> userIds;

        @Override
        public int getType() {
            return PRAISE_TYPE;
        }
    }

    public static class CommentItem implements FeedDetailItem {

        public String commentId;
        public String userId;
        public long createDt;
        public String content;
        /**
         * User id the comment answers; null or empty means a plain comment with no reply prefix.
         */
        public String replyTo;
        /**
         * 0 marks a comment that shows the comment icon. appendComment sets a new comment to the
         * previous comment's floor plus one.
         */
        public int floor;

        @Override
        public int getType() {
            return COMMENT_TYPE;
        }
    }
}
