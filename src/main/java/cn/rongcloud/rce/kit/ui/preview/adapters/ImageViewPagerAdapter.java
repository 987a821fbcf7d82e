/*
 * Shows a list of chat messages as swipeable full-screen pages. Pictures load through GlideManager
 * into a zoomable image view, and short videos show a thumbnail, then download and play in an
 * embedded player. instantiateItem takes one of four reusable ViewHolder slots (position modulo
 * four), inflates a fresh layout into it, starts loading and registers a burn-after-reading
 * countdown. Loading callbacks, clicks and player callbacks all find their page again through the
 * position stored in view tags and getViewHolder. setCurrentMessage must be called before any page
 * is built, and setImageLoaderListener before any picture loads, because both fields are
 * dereferenced without null checks.
 */
package cn.rongcloud.rce.kit.ui.preview.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import cn.rongcloud.common.listener.LoadImgListener;
import cn.rongcloud.common.manager.GlideLoadInfo;
import cn.rongcloud.common.manager.GlideManager;
import cn.rongcloud.rce.kit.R;
import io.rong.imkit.widget.CircleProgressView;
import cn.rongcloud.rce.kit.ui.util.Utils;
import cn.rongcloud.rce.lib.model.Event;

import com.bumptech.glide.request.transition.Transition;

import io.rong.imkit.RongIM;
import io.rong.imkit.feature.destruct.DestructManager;
import io.rong.imkit.picture.widget.longimage.SubsamplingScaleImageView;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.destruct.MessageBufferPool;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.DestructionCmdMessage;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.sight.player.EasyVideoCallback;
import io.rong.sight.player.EasyVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ImageViewPagerAdapter extends PagerAdapter
    implements View.OnClickListener, EasyVideoCallback, View.OnLongClickListener {

  /**
   * Doubles as the owner tag under which countdown listeners are registered with DestructManager.
   */
  private static final String TAG = "ImageViewPagerAdapter";
  /**
   * Number of page slots; positions four apart share one slot, e.g. positions 1 and 5 both use
   * cache[1].
   */
  private final int HOLD_COUNT = 4;
  private ViewHolder[] cache = new ViewHolder[HOLD_COUNT];

  private Context context;
  private ArrayList<Message> data;
  /**
   * Message whose burn-after-reading state drives updateDestruct, independent of which page is
   * showing; null until setCurrentMessage is called.
   */
  private Message currentMessage;
  private OnViewPagerChangedListener mListener;
  private OnDestructListener onDestructListener;
  /**
   * Page whose video starts automatically on first bind; reset to -1 afterwards so this happens
   * only once.
   */
  private int mStartPosition;
  private OnImageLoaderListener onImageLoaderListener;

  /**
   * Page last reported by setPrimaryItem; load callbacks compare against it so only the page in
   * view sends a read receipt.
   */
  private int mCurrentPosition;

  /**
   * Fills all four slots up front, so getViewHolder never returns null.
   */
  public ImageViewPagerAdapter(Context context, ArrayList<Message> list, int startPosition) {
    this.context = context;
    this.data = list;
    this.mStartPosition = startPosition;
    mCurrentPosition = startPosition;
    for (int i = 0; i < HOLD_COUNT; i++) {
      cache[i] = new ViewHolder();
    }
  }

  /**
   * For a received burn-after-reading current message, registers a countdown listener keyed by its
   * UId, then starts the countdown through updateDestruct.
   */
  private void addDestructListener(ViewHolder viewHolder) {
    if (this.currentMessage.getContent().isDestruct()
        && this.currentMessage
            .getMessageDirection()
            .equals(Message.MessageDirection.RECEIVE)) {
      DestructListener listener =
          new DestructListener(viewHolder, this.currentMessage.getUId());
      DestructManager.getInstance()
          .addListener(this.currentMessage.getUId(), listener, TAG);
    }
    updateDestruct();
  }

  /**
   * Inflates a new layout on each call and overwrites the slot's view fields, so a slot always
   * points at the last page bound to it. Each clickable view is tagged with the position so
   * onClick, onLongClick and onCompletion can map back to data.
   */
  private void bindView(ViewGroup container, ViewHolder viewHolder, int position) {
    View root = LayoutInflater.from(context).inflate(R.layout.rce_photo_viewpager_item, container, false);
    viewHolder.refreshButton = root.findViewById(R.id.refresh_loading);
    viewHolder.refreshDescrip = root.findViewById(R.id.description);
    viewHolder.progressBar = root.findViewById(R.id.rc_progress);
    viewHolder.playSight =  root.findViewById(R.id.play_sight_message);
    viewHolder.pictureContainer =  root.findViewById(R.id.picture_container);
    viewHolder.easyVideoPlayer = root.findViewById(R.id.playbackView);
    // Hides the player's own list icon on this page.
    viewHolder.easyVideoPlayer.getImageViewSightList().setVisibility(View.GONE);
    viewHolder.subsamplingScaleImageView = root.findViewById(R.id.rc_photoView);

    viewHolder.itemView = root;

    // Each page starts in picture mode; the player becomes visible only when a video is played.
    viewHolder.pictureContainer.setVisibility(View.VISIBLE);
    viewHolder.easyVideoPlayer.setVisibility(View.GONE);
    // bind listeners
    viewHolder.refreshButton.setOnClickListener(this);
    viewHolder.pictureContainer.setOnClickListener(this);
    viewHolder.easyVideoPlayer.setCallback(this);
    viewHolder.playSight.setOnClickListener(this);
    viewHolder.subsamplingScaleImageView.setOnClickListener(this);
    viewHolder.subsamplingScaleImageView.setOnLongClickListener(this);

    viewHolder.subsamplingScaleImageView.setTag(position);
    viewHolder.refreshButton.setTag(position);
    viewHolder.playSight.setTag(position);
    viewHolder.easyVideoPlayer.setTag(position);
    viewHolder.pictureContainer.setTag(position);

    divideLoadImage(viewHolder, position, false);
    updateDestruct();
  }

  /**
   * Position 0 is removed only when the current item is 2, and position 1 only when it is 3; any
   * other position is always removed. The player is released and the field cleared before the view
   * is detached.
   */
  @Override
  public void destroyItem(ViewGroup container, int pos, Object object) {
    ViewPager vp = (ViewPager) container;
    if (pos == 0) {
      if (vp.getCurrentItem() != 2) {
        return;
      }
    } else if (pos == 1) {
      if (vp.getCurrentItem() != 3) {
        return;
      }
    }
    ViewHolder viewHolder = getViewHolder(pos);
    if (viewHolder.easyVideoPlayer != null) {
      viewHolder.easyVideoPlayer.release();
      viewHolder.easyVideoPlayer = null;
    }
    container.removeView(viewHolder.itemView);
  }

  /**
   * Picks what to display by content type. reload=true lets a picture skip the thumbnail and go
   * straight to the full image.
   */
  public void divideLoadImage(ViewHolder viewHolder, final int position, boolean reload) {
    final Message message = data.get(position);
    if (message == null) return;
    MessageContent content = message.getContent();
    if (content instanceof ImageMessage) {
      viewHolder.playSight.setVisibility(View.GONE);
      ImageMessage imageMessage = (ImageMessage) message.getContent();
      final Uri thumUri = imageMessage.getThumUri();
      Uri local = imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri();
      // If thumbnails should be shown and this is not a reload, the thumbnail is used; otherwise
      // the local URI, or the remote one when there is no local copy, falling back to the
      // thumbnail when both are null. Example: reload=true, local=null, remote=null gives thumUri.
      Uri uri = Utils.isShowImageThumb(message) && !reload ? thumUri : local == null ? thumUri : local;
      loadImage(message, viewHolder, position, thumUri, uri);
    } else if (content instanceof SightMessage) {
      SightMessage sightMessage = (SightMessage) content;
      Uri thumbUri = sightMessage.getThumbUri();
      if (thumbUri != null) {
        // Shows the local thumbnail file fitted to width if it decodes. Otherwise, when the URI is
        // a URL, it is passed to GlideManager.loadImg.
        if (thumbUri.getPath() != null && BitmapFactory.decodeFile(thumbUri.getPath()) != null) {
          Bitmap bmp = BitmapFactory.decodeFile(thumbUri.getPath());
          viewHolder.subsamplingScaleImageView.setBitmapFitX(bmp);
        } else {
          if (GlideManager.getInstance().isUrl(thumbUri.toString())) {
            GlideManager.getInstance().loadImg(thumbUri.toString());
          }
        }
      }
      // Video thumbnails are not zoomable; the play button overlays them.
      viewHolder.subsamplingScaleImageView.setZoomEnabled(false);
      viewHolder.playSight.setVisibility(View.VISIBLE);
      // Auto-plays only on the page the viewer opened on.
      if (mStartPosition == position) {
        loadMedia(position, viewHolder, message);
        mStartPosition = -1;
      }
    }
  }

  /**
   * A null display URI reports failure immediately. Otherwise onLoadStarted shows the decoded
   * thumbnail file as a placeholder, and onCompleted replaces it with the full bitmap.
   */
  private void loadImage(final Message message, ViewHolder viewHolder, final int position, final Uri thumUri, final Uri showImaUri) {
    if (showImaUri == null) {
      onImageLoaderListener.onLoadingFailed();
      return;
    }
    final ViewHolder holder = viewHolder;
    GlideManager.getInstance()
        .loadImgBase(
            new GlideLoadInfo(showImaUri.toString()),
            null,
            0,
            0,
            new LoadImgListener() {
              @Override
              public void onCompleted(
                  @NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                // A neighbouring page preloaded off-screen does not count as read; setPrimaryItem
                // reloads it when it comes into view.
                if (position == mCurrentPosition) {
                  sendDestructingMsg(message, position, holder);
                }
                holder.refreshButton.setVisibility(View.GONE);
                holder.refreshDescrip.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.subsamplingScaleImageView.setBitmapAndFileUri(resource, showImaUri);
                updateDestruct();
                onImageLoaderListener.onLoadingComplete();
              }

              @Override
              public void onFailed(@Nullable Drawable errorDrawable) {
                // A failed load leaves the retry button and its text visible; tapping it goes
                // through onClick to reLoadImage.
                holder.refreshButton.setVisibility(View.VISIBLE);
                holder.refreshDescrip.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                onImageLoaderListener.onLoadingFailed();
              }

              @Override
              public void onLoadStarted() {
                Bitmap bmp = BitmapFactory.decodeFile(thumUri.getPath());
                holder.subsamplingScaleImageView.setBitmapFitX(bmp);
                holder.progressBar.setVisibility(View.GONE);
                holder.refreshButton.setVisibility(View.GONE);
                holder.refreshDescrip.setVisibility(View.GONE);
                onImageLoaderListener.onLoadingStarted();
              }
            });
  }

  @Override
  public int getCount() {
    return data.size();
  }

  /**
   * Maps a position to its slot, e.g. position 6 to cache[2].
   */
  public ViewHolder getViewHolder(int position) {
    return cache[position % HOLD_COUNT];
  }

  /**
   * Makes ViewPager destroy and recreate every page on notifyDataSetChanged.
   */
  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  /**
   * Returns the root view as the page key; isViewFromObject matches it by identity.
   */
  @Override
  public Object instantiateItem(ViewGroup container, int pos) {
    ViewHolder viewHolder = getViewHolder(pos);
    bindView(container, viewHolder, pos);
    container.addView(viewHolder.itemView);
    addDestructListener(viewHolder);
    return viewHolder.itemView;
  }

  /**
   * Follows the page in view. A burn-after-reading picture loaded ahead of time as a neighbour is
   * loaded again once its page comes into view, so its read receipt is sent then.
   */
  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    super.setPrimaryItem(container, position, object);
    Message message = data.get(position);
    // Acts only when the page changes, so repeated calls for the same page do not reload it.
    if (position != mCurrentPosition && message != null) {
      mCurrentPosition = position;
      if (message.getContent() instanceof ImageMessage && message.getContent().isDestruct()) {
        divideLoadImage(getViewHolder(position), position, false);
      }
    }
  }

  @Override
  public boolean isViewFromObject(View arg0, Object arg1) {
    return arg0 == arg1;
  }

  /**
   * When the permission check returns false, playback does not start and the user must tap play
   * again. A video not yet downloaded is fetched first, and the read receipt and player start
   * happen in onSuccess; a downloaded one plays at once.
   */
  public void loadMedia(final int position, final ViewHolder viewHolder, final Message message) {
    // 视频播放前判断sdcard可写
    final SightMessage sightMessage = (SightMessage) message.getContent();
    String[] requestPermissions =
        new String[] {
          Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    // The adapter's context must be an Activity, or this cast throws.
    if (!PermissionCheckUtil.requestPermissions(((Activity) context), requestPermissions)) {
      return;
    }
    if (!Utils.isSightDownloaded(sightMessage)) {
      viewHolder.progressBar.setVisibility(View.GONE);
      viewHolder.refreshButton.setVisibility(View.GONE);
      viewHolder.refreshDescrip.setVisibility(View.GONE);
      viewHolder.playSight.setVisibility(View.GONE);

      RongIM.getInstance()
          .downloadMediaMessage(
              message,
              new IRongCallback.IDownloadMediaMessageCallback() {
                @Override
                public void onSuccess(Message message) {
                  if (position == mCurrentPosition) {
                    // Receipt uses the adapter's stored message for the position, not the one
                    // passed to the callback.
                    sendDestructingMsg(data.get(position), position, viewHolder);
                  }

                  viewHolder.playSight.setVisibility(View.GONE);
                  viewHolder.easyVideoPlayer.setVisibility(View.VISIBLE);
                  viewHolder.progressBar.setVisibility(View.GONE);
                  initSightPlayer(viewHolder, (SightMessage) message.getContent());
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode code) {
                  // Download errors show the retry button, which calls loadMedia again through
                  // reLoadImage.
                  viewHolder.refreshButton.setVisibility(View.VISIBLE);
                  viewHolder.refreshDescrip.setVisibility(View.VISIBLE);
                  viewHolder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onProgress(Message message, int progress) {
                  viewHolder.progressBar.setProgress(progress);
                }

                @Override
                public void onCanceled(Message message) {
                  // A cancelled download (see stopPlay) restores the play button.
                  viewHolder.playSight.setVisibility(View.VISIBLE);
                  viewHolder.progressBar.setVisibility(View.GONE);
                }
              });
    } else {
      sendDestructingMsg(message, position, viewHolder);
      initSightPlayer(viewHolder, sightMessage);
    }
  }

  @Override
  public void onBuffering(int percent) {}

  /**
   * Positions come from the tags set in bindView. A tap on the area around the picture closes the
   * hosting Activity, while a tap on the image itself is passed to the listener.
   */
  @Override
  public void onClick(View v) {
    Message message;
    int position = (int) v.getTag();
    message = data.get(position);
    if (v.getId() == R.id.refresh_loading) {
      reLoadImage(position);
    } else if (v.getId() == R.id.play_sight_message) {
      ViewHolder viewHolder = getViewHolder(position);
      loadMedia(position, viewHolder, message);
    } else if (v.getId() == R.id.picture_container) {
      if (v.getContext() != null && v.getContext() instanceof Activity) {
        ((Activity) v.getContext()).finish();
      }
    } else if (v.getId() == R.id.rc_photoView) {
      if (mListener != null) {
        mListener.onItemClick(v);
      }
    }
  }

  @Override
  public void onClose() {
    if (mListener != null) {
      mListener.onPlayerCloseClicked();
    }
  }

  @Override
  public void onCompletion(EasyVideoPlayer player) {
    // The player's tag holds its page position; when playback ends, the page goes back to
    // thumbnail with play button.
    Integer position = (int) player.getTag();
    upDateToPreViewPicture(position);
  }

  @Override
  public void onError(EasyVideoPlayer player, Exception e) {}

  /**
   * Returns false, so the long press is not consumed and other handlers can still see it.
   */
  @Override
  public boolean onLongClick(View v) {
    if (mListener != null) {
      int position = (int) v.getTag();
      mListener.onItemLongClick(v, position);
    }
    return false;
  }

  /**
   * Pauses the player only for video pages; picture pages are left alone.
   */
  public void onPause(int position) {
    if (data.get(position).getContent() instanceof SightMessage) {
      ViewHolder viewHolder = getViewHolder(position);
      viewHolder.easyVideoPlayer.pause();
    }
  }

  @Override
  public void onPaused(EasyVideoPlayer player) {}

  @Override
  public void onPrepared(EasyVideoPlayer player) {}

  @Override
  public void onPreparing(EasyVideoPlayer player) {}

  public void onResume(int position) {}

  @Override
  public void onSightListRequest() {}

  @Override
  public void onStarted(EasyVideoPlayer player) {}

  public void setCurrentMessage(Message currentMessage) {
    this.currentMessage = currentMessage;
  }

  public void setData(ArrayList<Message> messages) {
    this.data = messages;
  }

  public void setImageLoaderListener(OnImageLoaderListener onImageLoaderListener) {
    this.onImageLoaderListener = onImageLoaderListener;
  }

  public void setOnDestructListener(OnDestructListener onDestructListener) {
    this.onDestructListener = onDestructListener;
  }

  public void setPagerItemClickListener(OnViewPagerChangedListener mListener) {
    this.mListener = mListener;
  }

  /**
   * For videos, cancels any pending download and stops the player; every page type is then reset
   * to picture mode.
   */
  public void stopPlay(int position) {
    Message message = data.get(position);
    if (message.getContent() instanceof SightMessage) {
      RongIM.getInstance().cancelDownloadMediaMessage(message, null);
      ViewHolder viewHolder = getViewHolder(position);
      viewHolder.easyVideoPlayer.stop();
    }
    upDateToPreViewPicture(position);
  }

  /**
   * Receives the countdown events that DestructListener forwards for its own message.
   */
  public interface OnDestructListener {

    void onStop(final String messageId);

    void onTick(long millisUntilFinished, final String messageId);
  }

  public interface OnViewPagerChangedListener {

    void onItemClick(View view);

    void onItemLongClick(View view, int position);

    void onPlayerCloseClicked();
  }

  /**
   * Registered per page, and forwards only events whose id equals its own message UId. The holder
   * is held weakly so the registration does not keep the page's views alive.
   */
  private class DestructListener implements RongIMClient.DestructCountDownTimerListener {

    private WeakReference<ViewHolder> mHolder;
    private String mMessageId;

    DestructListener(ViewHolder holder, String messageId) {
      mHolder = new WeakReference<>(holder);
      mMessageId = messageId;
    }

    @Override
    public void onStop(final String messageId) {
      if (mMessageId.equals(messageId)) {
        // onDestructListener must be set before any countdown event arrives, as it is called
        // without a null check.
        onDestructListener.onStop(messageId);
      }
    }

    @Override
    public void onTick(long millisUntilFinished, final String messageId) {
      if (mMessageId.equals(messageId)) {
        onDestructListener.onTick(millisUntilFinished, messageId);
      }
    }
  }

  /**
   * The picture container is hidden only when the player fires its info callback, so the thumbnail
   * stays in place until then.
   */
  private void initSightPlayer(final ViewHolder viewHolder, SightMessage sightMessage) {
    viewHolder.easyVideoPlayer.setVisibility(View.VISIBLE);
    viewHolder.easyVideoPlayer.setBackgroundColor(Color.TRANSPARENT);
    viewHolder.easyVideoPlayer.setOnInfoListener(
        new EasyVideoPlayer.OnInfoCallBack() {
          @Override
          public void onInfo() {
            viewHolder.pictureContainer.setVisibility(View.GONE);
          }
        });
    viewHolder.easyVideoPlayer.setSource(sightMessage.getLocalPath());
  }

  /**
   * Retry path: pictures reload with reload=false, so the thumbnail rule in divideLoadImage still
   * applies, and videos restart loadMedia.
   */
  private void reLoadImage(int position) {
    Message message = data.get(position);
    MessageContent content = message.getContent();
    ViewHolder viewHolder = getViewHolder(position);
    if (content instanceof ImageMessage) {
      divideLoadImage(viewHolder, position, false);
    } else if (content instanceof SightMessage) {
      loadMedia(position, viewHolder, message);
    }
  }

  /**
   * Runs only for a received burn-after-reading message with a UId that has no read time yet.
   * Storing the read time on the message makes later calls for it return early.
   */
  private void sendDestructingMsg(Message message, final int position, ViewHolder holder) {
    if (message.getContent().isDestruct()
        && message.getMessageDirection() == Message.MessageDirection.RECEIVE
        && message.getReadTime() <= 0
        && !TextUtils.isEmpty(message.getUId())) {
      // Converts local time to server time, e.g. now 1,000,000 ms with delta 500 gives 999,500.
      long readTime = System.currentTimeMillis() - RongIMClient.getInstance().getDeltaTime();
      RongIMClient.getInstance().setMessageReadTime(message.getMessageId(), readTime, null);
      message.setReadTime(readTime);
      DestructionCmdMessage burnMessage = new DestructionCmdMessage();
      burnMessage.addBurnMessageUId(message.getUId());
      // Queues a destruction command naming this UId for the same conversation through the message
      // buffer pool.
      MessageBufferPool.getInstance()
          .putMessageInBuffer(
              Message.obtain(
                  message.getTargetId(), message.getConversationType(), burnMessage));
      // 通知更新消息的阅读时间
      Event.UpdateMessageEvent event = new Event.UpdateMessageEvent(message);
      // Posted after the read time is set, so subscribers see the updated message.
      EventBus.getDefault().post(event);
      updateDestruct();
    }
  }

  /**
   * Returns a page to picture mode: play button and picture shown, player hidden.
   */
  private void upDateToPreViewPicture(int position) {
    Message message = data.get(position);
    ViewHolder viewHolder = getViewHolder(position);
    viewHolder.playSight.setVisibility(View.VISIBLE);
    viewHolder.easyVideoPlayer.setVisibility(View.GONE);
    viewHolder.pictureContainer.setVisibility(View.VISIBLE);
  }

  /**
   * Starts the countdown for currentMessage, not the page's message. It runs after every bind,
   * successful picture load and read receipt, whenever that message is a received
   * burn-after-reading one.
   */
  private void updateDestruct() {
    if (this.currentMessage.getContent().isDestruct()
        && this.currentMessage
            .getMessageDirection()
            .equals(Message.MessageDirection.RECEIVE)) {
      DestructManager.getInstance().startDestruct(this.currentMessage);
    }
  }

  /**
   * Callbacks from loadImage for start, failure and completion of a picture load;
   * onLoadingCancelled is not called anywhere in this adapter.
   */
  public interface OnImageLoaderListener {
    void onLoadingStarted();

    void onLoadingFailed();

    void onLoadingComplete();

    void onLoadingCancelled();
  }

  /**
   * Views of one page, rebound by bindView each time its slot is reused; easyVideoPlayer is set to
   * null when the page is destroyed.
   */
  public class ViewHolder {
    View itemView;
    ImageView refreshButton;
    TextView refreshDescrip;
    CircleProgressView progressBar;
    ImageView playSight;
    SubsamplingScaleImageView subsamplingScaleImageView;
    RelativeLayout pictureContainer;
    EasyVideoPlayer easyVideoPlayer;
  }
}
