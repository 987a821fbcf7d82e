/*
 * Renders GIF messages in the message list, showing a grey isolation placeholder whenever
 * NetIsolationUtil intercepts the media URL and otherwise deferring to the stock GIF provider.
 * Binding and clicking each run the same isolation check on the media URL. On bind, an intercepted
 * message gets a placeholder sized here, and the download, progress, failure and length views are
 * hidden. On click, an intercepted message shows a toast; otherwise the message's remote URI is
 * replaced with the URL the check returns before the default click handling runs. Read state is
 * shown, and any message whose content is a GIF asks for a read receipt.
 */
package cn.rongcloud.rce.kit.provider;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import io.rong.imkit.conversation.messgelist.provider.GIFMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.picture.tools.ScreenUtils;
import io.rong.imkit.widget.CircleProgressView;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.message.GIFMessage;

import java.util.List;

/**
 * 网络隔离检测拦截时显示隔离占位图，点击时提示无法访问。
 * 未拦截时按默认方式处理。
 */
public class RceGIFMessageItemProvider extends GIFMessageItemProvider {
    /**
     * Pixel bounds for the placeholder, computed on first measure from 79dp and 120dp using that
     * view's display density, then reused for the provider's lifetime.
     */
    private Integer minSize = null;
    private Integer maxSize = null;

    public RceGIFMessageItemProvider() {
        mConfig.showReadState = true;
    }

    /**
     * Fits a width x height source into the min..max box, shown here at 1 px per dp (min 79, max
     * 120). If either side is under min, the shorter side becomes min and the other scales up,
     * capped at max, so 40x100 gives 79x120.
     */
    private void measureLayoutParams(View view, int width, int height) {
        if (minSize == null) {
            minSize = ScreenUtils.dip2px(view.getContext(), 79);
        }

        if (maxSize == null) {
            maxSize = ScreenUtils.dip2px(view.getContext(), 120);
        }

        final int finalWidth, finalHeight;
        if (width < minSize || height < minSize) {
            if (width < height) {
                finalWidth = minSize;
                // A zero width makes the ratio infinite, which the int cast and Math.min turn into
                // maxSize.
                finalHeight = Math.min((int) (minSize * 1.f / width * height), maxSize);
            } else {
                finalHeight = minSize;
                finalWidth = Math.min((int) (minSize * 1.f / height * width), maxSize);
            }
        } else {
            // When both sides are at least min and one is at least max, the longer side becomes
            // max. An aspect ratio above 2.4 pins the shorter side to min (300x100 gives 120x79);
            // otherwise the shorter side scales (200x100 gives 120x60, below min).
            if (width >= maxSize || height >= maxSize) {
                if (width > height) {
                    if (1.f * width / height > 2.4) {
                        finalWidth = maxSize;
                        finalHeight = minSize;
                    } else {
                        finalWidth = maxSize;
                        finalHeight = (int) (1.f * maxSize / width * height);
                    }
                } else {
                    if (1.f * height / width > 2.4) {
                        finalWidth = minSize;
                        finalHeight = maxSize;
                    } else {
                        finalHeight = maxSize;
                        finalWidth = (int) (1.f * maxSize / height * width);
                    }
                }
            } else {
                // When both sides lie between min and max, the longer side is enlarged to max and
                // the other scaled, so 100x90 gives 120x108; equal sides take the height branch.
                if (width > height) {
                    finalWidth = maxSize;
                    finalHeight = (int) (1.f * maxSize / width * height);
                } else {
                    finalHeight = maxSize;
                    finalWidth = (int) (1.f * maxSize / height * width);
                }
            }
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = finalHeight;
        layoutParams.width = finalWidth;

        view.setLayoutParams(layoutParams);
    }


    @Override
    protected boolean showReadReceiptRequest(Message message) {
        // Only a message whose content is a GIFMessage requests a read receipt; a null message or
        // null content gives false.
        if (message == null) {
            return false;
        }

        if (message.getContent() == null) {
            return false;
        }

        if (message.getContent() instanceof GIFMessage) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, GIFMessage model, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> clickListener) {
        // Without a media URL there is nothing to check, so the default binding applies.
        if (model.getMediaUrl() == null) {
            super.bindMessageContentViewHolder(holder, parentHolder, model, uiMessage, position, list, clickListener);
            return;
        }

        View itemView = holder.itemView;
        NetIsolationUtil.IsolationResult result =
                NetIsolationUtil.isIMIsolationDetection(model.getMediaUrl().toString());
        if (result.isIntercept()) {
            ImageView rc_img = itemView.findViewById(R.id.rc_img);
            // The placeholder box is sized from the message's declared width and height, because
            // no image is loaded in this branch.
            measureLayoutParams(rc_img, model.getWidth(), model.getHeight());
            rc_img.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.rce_fg_grey_isolation));
            // Hiding the download, progress, failure and length views leaves only the placeholder
            // visible in the item.
            itemView.findViewById(R.id.rc_start_download).setVisibility(android.view.View.GONE);
            itemView.findViewById(R.id.rc_gif_progress).setVisibility(android.view.View.GONE);
            itemView.findViewById(R.id.rc_pre_progress).setVisibility(View.GONE);
            itemView.findViewById(R.id.rc_download_failed).setVisibility(android.view.View.GONE);
            itemView.findViewById(R.id.rc_length).setVisibility(android.view.View.GONE);
        } else {
            super.bindMessageContentViewHolder(holder, parentHolder, model, uiMessage, position, list, clickListener);
        }
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, GIFMessage model, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> clickListener) {

        // A message without a media URL is not handled here and returns false without calling the
        // parent.
        Uri uri = model.getMediaUrl();
        if (uri != null) {
            NetIsolationUtil.IsolationResult result =
                    NetIsolationUtil.isIMIsolationDetection(uri.toString());
            boolean isAllow = !result.isIntercept();
            if (isAllow) {
                // The URL returned by the check replaces the remote URI on both the UiMessage
                // content and the model, so the parent handles the click with that URL.
                uri = Uri.parse(result.getUrl());
                GIFMessage gifMessage = (GIFMessage) uiMessage.getContent();
                gifMessage.setRemoteUri(uri);
                model.setRemoteUri(uri);
                return super.onItemClick(holder, model, uiMessage, position, list, clickListener);
            } else {
                // Intercepted media only shows the toast, and the method still returns false.
                ToastUtil.showToast(R.string.current_environment_can_not_access);
            }

        }
        return false;
    }
}
