/*
 * Binds one row of a history list of comments and likes on feeds: who acted, what they did, when,
 * and a preview of the feed. bind takes a record and a feed from a FeedRepoState. bindHistory
 * fills the actor's name, portrait, action and time, and bindContent fills the feed preview. Names
 * not yet cached show as raw ids first and are replaced when an asynchronous lookup returns.
 * Handlers set in the constructor read commentRecord and repo when they fire, so they follow the
 * latest bind.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.moment.R;
import app.moment.core.MomentManager;
import app.moment.core.callback.MomentImageListener;
import app.moment.core.util.DateUtils2;

import cn.rongcloud.rce.lib.glide.RceGlideManager;

import io.rong.common.RLog;
import io.rong.imlib.model.UserInfo;
import io.rongcloud.moment.kit.adapter.HistoryAdapter;
import io.rongcloud.moment.kit.views.SpannableTextView;
import io.rongcloud.moment.lib.model.FeedContent;
import io.rongcloud.moment.lib.model.FeedRepoState;
import io.rongcloud.moment.lib.model.FeedType;
import io.rongcloud.moment.lib.model.HistoryMsgStatus;
import io.rongcloud.moment.lib.model.HistoryMsgType;
import io.rongcloud.moment.lib.model.MediaData;
import io.rongcloud.moment.lib.model.repo.CommentRecord;
import io.rongcloud.moment.lib.model.repo.FeedRepo;

import java.util.List;

public class HistoryViewHolder extends RecyclerView.ViewHolder {
  private static final String TAG = "Moment";
  private final ImageView portraitView;
  private final SpannableTextView nameView;
  private final SpannableTextView commentView;
  private final ImageView praiseIcon;
  private final TextView timeView;
  private final TextView contentText;
  private final ImageView contentImage;

  /**
   * Set by bind and may be null; the history part is then not rebound.
   */
  private CommentRecord commentRecord;
  private FeedRepo repo;
  private final Context context;

  private HistoryAdapter.FeedClickListener clickListener;
  private HistoryAdapter.FeedActionListener actionListener;

  public HistoryViewHolder(View view) {
    super(view);
    context = view.getContext();
    portraitView = view.findViewById(R.id.img_portrait);
    nameView = view.findViewById(R.id.tv_user_name);
    commentView = view.findViewById(R.id.tv_comment);
    commentView.setIntercept(false);
    praiseIcon = view.findViewById(R.id.img_praise);
    timeView = view.findViewById(R.id.tv_time);
    contentText = view.findViewById(R.id.tv_content);
    contentImage = view.findViewById(R.id.img_content);
    // A row tap passes the current repo to the click listener.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickListener != null) {
          clickListener.onFeedClick(repo);
        }
      }
    });

    // A long press passes the repo, the record and the adapter position, and returns true so the
    // event counts as handled.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (actionListener != null) {
          actionListener.onFeedAction(repo, commentRecord, getAdapterPosition());
        }
        return true;
      }
    });

    // A portrait tap sends the actor's user id to the registered image listener, reading
    // commentRecord at click time.
    portraitView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MomentImageListener imageListener = MomentManager.getInstance().getImageListener();
        if (imageListener != null) {
          imageListener.onImageDelete(v, commentRecord.getUserId());
        }
      }
    });
  }

  /**
   * Shows the comment view and hides the like icon. A deleted record shows a fixed message, and
   * null content is logged and leaves the text as it was.
   */
  private void bindComment() {
    commentView.setVisibility(View.VISIBLE);
    praiseIcon.setVisibility(View.GONE);
    if (commentRecord.getFlag() == HistoryMsgStatus.DELETED.getValue()) {
      commentView.setText(R.string.rc_moment_comments_already_delete);
      return;
    }
    String content = commentRecord.getContent();
    if (content == null) {
      RLog.e(TAG, "comments is null");
      return;
    }

    commentView.setTextColor(ContextCompat.getColor(context, R.color.rcm_color_tv_history_comment));
    // A reply is built as the replied label, the clickable replied-to name, a colon, then the
    // content; tapping the name sends the replied-to id to the image listener.
    String colon = context.getResources().getString(R.string.rc_reply_colon);
    int color = context.getResources().getColor(R.color.rcm_color_tv_name);
    final String replyTo = commentRecord.getReplyTo();
    SpannableTextView.OnSpanClickListener listener =
        new SpannableTextView.OnSpanClickListener() {
          @Override
          public void onSpanClick(View v) {
            MomentImageListener imageListener = MomentManager.getInstance().getImageListener();
            if (imageListener != null) {
              imageListener.onImageDelete(v, replyTo);
            }
          }
        };

    if (!TextUtils.isEmpty(replyTo)) {
      final String replied = context.getResources().getString(R.string.rc_replied);
      commentView.clearText();
      commentView.append(replied);
      UserInfo userInfo = MomentManager.getInstance().getCachedUserInfo(replyTo);
      if (userInfo != null) {
        commentView
            .appendClickable(userInfo.getName(), color, listener)
            .append(colon)
            .append(commentRecord.getContent());
      } else {
        // With no cached name, the raw id goes into a clickable span, which is caught through this
        // one-element array so the callback can find it later.
        ClickableSpan[] clickableSpans = new ClickableSpan[1];
        commentView
            .appendClickableSpan(replyTo, color, listener, clickableSpans)
            .append(colon)
            .append(commentRecord.getContent());
        final ClickableSpan span = clickableSpans[0];
        MomentManager.getInstance()
            .getUserInfo(
                replyTo,
                new MomentManager.UserInfoProvider.UserInfoCallback() {
                  @Override
                  public void getUserInfoCallback(UserInfo info) {
                    // Finds the span's current range. If the text has been rebuilt since, for
                    // example by a rebind of this holder, the span is gone, start and end are -1,
                    // and the name is only logged, not swapped in.
                    int start = commentView.getSpanStart(span);
                    int end = commentView.getSpanEnd(span);
                    if (start != -1 && end != -1) {
                      commentView.replaceText(info.getName(), start, end);
                    } else {
                      RLog.e(
                          TAG,
                          "start:"
                              + start
                              + ",end:"
                              + end
                              + ",name:"
                              + info.getName()
                              + ",id:"
                              + info.getUserId()
                              + ",text:"
                              + ""
                              + ",span:"
                              + span);
                    }
                  }
                });
      }
      // Applied after the text is built, in both the cached and the lookup branch.
      commentView.refresh();
    } else {
      // Plain comments clear any spans left by an earlier reply before setting the text.
      commentView.clearText();
      commentView.setText(commentRecord.getContent());
    }
  }

  /**
   * Text feeds show the text; image and text-and-image feeds show only the first media item as a
   * picture. If such a feed has no media, or the type matches none of these, visibility stays as
   * the previous bind left it.
   */
  private void bindContent() {
    FeedContent content = repo.getFeedContent();
    if (repo.getType() == FeedType.TYPE_TEXT.getValue()) {
      // text
      contentImage.setVisibility(View.GONE);
      contentText.setVisibility(View.VISIBLE);
      String text = content.getText();
      contentText.setText(text);
    } else if (repo.getType() == FeedType.TYPE_IMAGE.getValue()) {
      // images
      List<MediaData> mediaList = content.getMedia();
      if (mediaList != null && mediaList.size() > 0) {
        String url = mediaList.get(0).getUrl();
        contentImage.setVisibility(View.VISIBLE);
        RceGlideManager.getInstance().loadPortrait(url, contentImage);
        contentText.setVisibility(View.GONE);
      }
    } else if (repo.getType() == FeedType.TYPE_TEXT_AND_IMAGE.getValue()) {
      // text and image
      List<MediaData> mediaList = content.getMedia();
      if (mediaList != null && mediaList.size() > 0) {
        String url = mediaList.get(0).getUrl();
        contentImage.setVisibility(View.VISIBLE);
        RceGlideManager.getInstance().loadPortrait(url, contentImage);
        contentText.setVisibility(View.GONE);
      }
    }
  }

  private void bindHistory() {

    // A comment shows its text; a like shows the praise icon instead. Other types change neither
    // view.
    if (commentRecord.getCommentType() == HistoryMsgType.COMMENT.getValue()) {
      bindComment();
    } else if (commentRecord.getCommentType() == HistoryMsgType.LIKE.getValue()) {
      commentView.setVisibility(View.GONE);
      praiseIcon.setVisibility(View.VISIBLE);
    }
    final String userId = commentRecord.getUserId();
    // An empty user id stops here, so name, portrait and time keep their previous values.
    if (TextUtils.isEmpty(userId)) {
      RLog.e(TAG, "userId is empty");
      return;
    }
    UserInfo userInfo = MomentManager.getInstance().getCachedUserInfo(userId);
    // A cached user is shown at once; a null portrait URI loads an empty address with
    // rcm_default_image as the fallback.
    if (userInfo != null) {
      portraitView.setTag(userId);
      nameView.setText(userInfo.getName());
      RceGlideManager.getInstance()
          .loadPortrait(
              userInfo.getPortraitUri() != null ? userInfo.getPortraitUri().toString() : "",
              portraitView,
              R.drawable.rcm_default_image);
    } else {
      // Until the lookup returns, the raw id stands in as the name.
      nameView.setText(userId);
      portraitView.setTag(userId); // 设置当前头像用户的id
      // The callback may arrive after this holder is recycled; it stops on a null result and
      // otherwise updates the portrait and name.
      MomentManager.getInstance()
          .getUserInfo(
              userId,
              new MomentManager.UserInfoProvider.UserInfoCallback() {
                @Override
                public void getUserInfoCallback(UserInfo userInfo) {
                  if (userInfo == null) {
                    return;
                  }
                  if (!userInfo.getUserId().equals(portraitView.getTag())) {
                    return; // 因为设置了tag，所以当前的用户id不对应时就不设置，可以解决item重用导致的头像显示问题
                  }
                  RceGlideManager.getInstance()
                      .loadPortrait(
                          userInfo.getPortraitUri().toString(),
                          portraitView,
                          R.drawable.rcm_default_image);
                  nameView.setText(userInfo.getName());
                }
              });
    }
    // The creation time is shown as a friendly relative string.
    String time = DateUtils2.getFriendlyDateTime(commentRecord.getCreateDt(), timeView.getContext());
    timeView.setText(time);
  }

  /**
   * Each half is bound only when present, so a null record or repo keeps what the holder showed
   * before.
   */
  public void bind(FeedRepoState repoState) {
    commentRecord = repoState.getStatus();
    repo = repoState.getRepo();
    if (commentRecord != null) {
      bindHistory();
    }
    if (repo != null) {
      bindContent();
    }
  }

  public void setClickListener(HistoryAdapter.FeedClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public void setActionListener(HistoryAdapter.FeedActionListener actionListener) {
    this.actionListener = actionListener;
  }
}
