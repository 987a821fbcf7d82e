/*
 * Renders image messages as rounded thumbnails without a bubble, sizing the box from the loaded
 * image's intrinsic size, and shows a grey isolation placeholder whenever NetIsolationUtil
 * intercepts the message's media URL. Binding toggles a progress overlay and falls back to a 35dp
 * broken-image icon when there is no thumbnail path. Otherwise it loads the thumbnail through
 * Glide; when the media is intercepted, the thumbnail is loaded only to size the box. netIsolation
 * runs after binding and from each Glide callback, posting the placeholder over whatever Glide has
 * set. Thumbnail bounds come from integer resources in the app package when present, and clicks
 * open PicturePagerActivity unless the media is intercepted.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.manager.ActivityLifecycleManager;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import io.rong.imkit.IMCenter;
import io.rong.imkit.activity.PicturePagerActivity;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.feature.resend.ResendManager;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.picture.tools.ScreenUtils;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.util.List;

/**
 * 网络隔离检测拦截时显示隔离占位图，未拦截时正常加载缩略图。
 */
public class RceImageMessageItemProvider extends ImageMessageItemProvider {

    private final String MSG_TAG = "RC:ImgMsg";
    private static final String TAG = "ImageMessageItemProvide";
    /**
     * Size bounds in the units that measureLayoutParams halves into dp. They are static, so each
     * new instance's initializer overwrites them for all instances.
     */
    private static int THUMB_COMPRESSED_SIZE = 240;
    private static int THUMB_COMPRESSED_MIN_SIZE = 100;
    /**
     * Copied from the static bounds on first measure, then fixed for this instance.
     */
    private Integer minSize = null;
    private Integer maxSize = null;

    // 从 Application 中读取配置
    {
        mConfig.showContentBubble = false;
        mConfig.showProgress = false;
        // With no context, both defaults stay. getIdentifier returns 0 for a missing name, and
        // getInteger then throws NotFoundException. If the first lookup fails, the second is
        // skipped; if only the second fails, the first value is kept.
        Context context = IMCenter.getInstance().getContext();
        if (context != null) {
            Resources resources = context.getResources();
            try {
                THUMB_COMPRESSED_SIZE = resources.getInteger(
                        resources.getIdentifier(
                                "rc_thumb_compress_size",
                                "integer",
                                context.getPackageName()));
                THUMB_COMPRESSED_MIN_SIZE = resources.getInteger(
                        resources.getIdentifier(
                                "rc_thumb_compress_min_size",
                                "integer",
                                context.getPackageName()));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        mConfig.showReadState = true;
    }

    /**
     * Loads url at its original size only to read its intrinsic dimensions for sizing rl_content.
     * The loaded drawable is never shown: the isolation placeholder is set instead, and a failed
     * or cleared load leaves the view as it is.
     */
    private void loadIsolationImg(ViewHolder holder, String url, ImageView view) {
        Glide.with(view).load(url).override(Target.SIZE_ORIGINAL).into(new CustomViewTarget<ImageView, Drawable>(view) {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {

            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                View viewById = holder.getView(R.id.rl_content);

                measureLayoutParams(viewById, resource);

                view.setImageDrawable(ContextCompat.getDrawable(holder.getContext(), R.drawable.rce_fg_grey_isolation));

            }
        });
    }

    /**
     * Fits the drawable's intrinsic size between the bounds. The aspect threshold is
     * maxSize/minSize (2.4 with the defaults 240 and 100), and sizes already between the bounds
     * are kept. The result is halved and treated as dp: with defaults, 480x240 has ratio 2, under
     * 2.4, so it becomes 240x120 and is laid out as 120dp x 60dp.
     */
    private void measureLayoutParams(View view, Drawable drawable) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        if (minSize == null) {
            minSize = THUMB_COMPRESSED_MIN_SIZE;
        }
        if (maxSize == null) {
            maxSize = THUMB_COMPRESSED_SIZE;
        }
        final int finalWidth, finalHeight;
        // Under min: 50x200 gives a width of 100 and a height of min(400, 240) = 240, laid out as
        // 50dp x 120dp.
        if (intrinsicWidth < minSize || intrinsicHeight < minSize) {
            if (intrinsicWidth < intrinsicHeight) {
                finalWidth = minSize;
                finalHeight = Math.min((int) (minSize * 1.f / intrinsicWidth * intrinsicHeight), maxSize);
            } else {
                finalHeight = minSize;
                finalWidth = Math.min((int) (minSize * 1.f / intrinsicHeight * intrinsicWidth), maxSize);
            }
        } else {
            // Both sides at least min and one at least max: the longer side becomes max, and a
            // ratio above max/min pins the shorter side to min, so with defaults 600x200 gives
            // 240x100.
            if (intrinsicWidth >= maxSize || intrinsicHeight >= maxSize) {
                if (intrinsicWidth > intrinsicHeight) {
                    if (1.f * intrinsicWidth / intrinsicHeight > 1.f * maxSize / minSize) {
                        finalWidth = maxSize;
                        finalHeight = minSize;
                    } else {
                        finalWidth = maxSize;
                        finalHeight = (int) (1.f * maxSize / intrinsicWidth * intrinsicHeight);
                    }
                } else {
                    if (1.f * intrinsicHeight / intrinsicWidth > 1.f * maxSize / minSize) {
                        finalWidth = minSize;
                        finalHeight = maxSize;
                    } else {
                        finalHeight = maxSize;
                        finalWidth = (int) (1.f * maxSize / intrinsicHeight * intrinsicWidth);
                    }
                }
            } else {
                // 尺寸在最小值与最大值之间时保持原尺寸
                finalWidth = intrinsicWidth;
                finalHeight = intrinsicHeight;
            }
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Integer division drops odd halves, so a final width of 101 becomes 50dp.
        layoutParams.height = ScreenUtils.dip2px(view.getContext(), finalHeight / 2);
        layoutParams.width = ScreenUtils.dip2px(view.getContext(), finalWidth / 2);

        view.setLayoutParams(layoutParams);
    }


    @Override
    protected boolean isMessageViewType(MessageContent messageContent) {
        // Image messages marked as destruct are not claimed by this provider.
        return messageContent instanceof ImageMessage && !messageContent.isDestruct();
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_image_message_item, parent, false);
        return new ViewHolder(itemView.getContext(), itemView);
    }


    @Override
    protected boolean showReadReceiptRequest(Message message) {
        if (message == null) {
            return false;
        }

        if (message.getContent() == null) {
            return false;
        }

        if (message.getContent() instanceof ImageMessage) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, final ImageMessage model, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> clickListener) {
        final ImageView imageView = holder.getView(R.id.rc_image);
        final Uri imageUri = model.getThumUri();

        // The progress overlay, with the percentage from the UiMessage, shows for state 2, or for
        // state 1 when ResendManager reports the message needs resending.
        if ((uiMessage.getState() == 2) || (uiMessage.getState() == 1 && ResendManager.getInstance().needResend(uiMessage.getMessageId()))) {
            holder.setVisible(R.id.rl_progress, true);
            holder.setVisible(R.id.main_bg, true);
            holder.setText(R.id.tv_progress, uiMessage.getProgress() + "%");
        } else {
            holder.setVisible(R.id.rl_progress, false);
            holder.setVisible(R.id.main_bg, false);
        }

        // Without a thumbnail path, the view gets a fixed 35dp square and a broken-image icon
        // matching the send or receive direction. Clearing Glide first cancels any load still
        // pending for this recycled view, so that load cannot overwrite the icon.
        if (imageUri == null || imageUri.getPath() == null) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = ScreenUtils.dip2px(imageView.getContext(), 35);
            layoutParams.width = ScreenUtils.dip2px(imageView.getContext(), 35);
            imageView.setLayoutParams(layoutParams);

            Glide.with(imageView).clear(imageView);
            imageView.setImageResource(uiMessage.getMessage().getMessageDirection() == Message.MessageDirection.SEND ? R.drawable.rc_send_thumb_image_broken : R.drawable.rc_received_thumb_image_broken);
        } else {
            // The media URL, not the thumbnail, decides interception, and the thumbnail path is
            // still used to size the box.
            if (model.getMediaUrl() != null
                    && NetIsolationUtil.isIMIsolationDetection(model.getMediaUrl().toString()).isIntercept()) {
                loadIsolationImg(holder, imageUri.getPath(), imageView);
            } else {
                // The thumbnail path goes through the same check, and the URL it returns is what
                // Glide loads.
                NetIsolationUtil.IsolationResult result =
                        NetIsolationUtil.isIMIsolationDetection(imageUri.getPath());
                int radius = 6;
                // 按原始尺寸加载
                RequestOptions imageOptions = RequestOptions
                        .bitmapTransform(new RoundedCorners(ScreenUtils.dip2px(IMCenter.getInstance().getContext(), radius)))
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE);

                Glide.with(imageView)
                        .load(result.getUrl())
                        .error(uiMessage.getMessage().getMessageDirection() == Message.MessageDirection.SEND ? R.drawable.rc_send_thumb_image_broken : R.drawable.rc_received_thumb_image_broken)
                        .apply(imageOptions)
                        .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object resourceModel, Target<Drawable> target, boolean isFirstResource) {

                                // A failed load shrinks the view to the 35dp broken-icon square,
                                // and returning false lets Glide show the error drawable.
                                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                layoutParams.height = ScreenUtils.dip2px(imageView.getContext(), 35);
                                layoutParams.width = ScreenUtils.dip2px(imageView.getContext(), 35);
                                imageView.setLayoutParams(layoutParams);

                                netIsolation(holder.getContext(), imageView, model);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object resourceModel, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // rl_content is sized from the decoded drawable. Returning false
                                // lets Glide then set the drawable itself, which is why
                                // netIsolation posts its placeholder to run afterwards.
                                measureLayoutParams(holder.getView(R.id.rl_content), resource);
                                netIsolation(holder.getContext(), imageView, model);
                                return false;
                            }
                        })
                        .into(imageView);
            }
        }
        // Also runs right after either load starts, so an intercepted message shows the
        // placeholder before Glide finishes.
        netIsolation(holder.getContext(), imageView, model);
    }

    @Override
    public Spannable getSummarySpannable(Context context, ImageMessage model) {
        // The summary string is read through the top activity when there is one, and otherwise
        // through the supplied context.
        Context activityStackTop = ActivityLifecycleManager.getInstance().getCurrentActivity();
        if (activityStackTop != null) {
            context = activityStackTop;
        }
        return new SpannableString(context.getString(R.string.rc_conversation_summary_content_image));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, ImageMessage model, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> clickListener) {
        // The click is always handled; the picture pager opens only when the media is not intercepted.
        if (model.getMediaUrl() != null
                && NetIsolationUtil.isIMIsolationDetection(model.getMediaUrl().toString()).isIntercept()) {
            return true;
        }
        Intent intent = new Intent(holder.getContext(), PicturePagerActivity.class);
        // The whole Message is passed under the "message" extra for the pager to open.
        intent.putExtra("message", uiMessage.getMessage());
        holder.getContext().startActivity(intent);

        return true;
    }

    /**
     * Checks the media URL on every call and, when intercepted, posts the placeholder to the
     * view's queue so it is applied after any drawable set in the current pass. Messages that are
     * not intercepted, or have no media URL, keep their image.
     */
    private void netIsolation(Context context, ImageView imageView, ImageMessage model) {
        if (model.getMediaUrl() != null) {
            NetIsolationUtil.IsolationResult result = NetIsolationUtil.isIMIsolationDetection(model.getMediaUrl().toString());
            if (result.isIntercept()) {
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.rce_fg_grey_isolation));
                    }
                });
            }
        }
    }
}
