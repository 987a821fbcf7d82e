/*
 * Row for a favorited short video. It rebuilds the sight message from the stored content string
 * and attaches it to the item. When the isolation check intercepts the video URL, a grey
 * placeholder replaces the thumbnail and the duration and play icon are hidden. Otherwise it shows
 * the thumbnail, the duration as clock text from getSightDuration, and the play icon.
 */
package cn.rongcloud.rce.kit.ui.favorites.viewholder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.favorites.FavoritesUtils;
import cn.rongcloud.rce.kit.ui.favorites.UIFavoritesInfo;
import cn.rongcloud.rce.kit.ui.favorites.widget.FavAsyncImageView;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

public class SightFavoritesViewHolder extends BaseFeedViewHolder {

    private FavAsyncImageView imageView;
    private TextView textView;
    private ImageView startImageView;

    public SightFavoritesViewHolder(Context context, View itemView) {
        super(context, itemView);

        imageView = (FavAsyncImageView) itemView.findViewById(R.id.rc_sight_thumb);
        textView = (TextView) itemView.findViewById(R.id.rc_sight_time);
        startImageView = (ImageView) itemView.findViewById(R.id.rc_sight_start);
    }

    /**
     * Converts seconds to clock text. Under 3600 seconds gives mm:ss, e.g. 75 gives 01:15 and 3599
     * gives 59:59. From 3600 on gives hh:mm:ss, e.g. 3725 gives 01:02:05. Above 99 hours the
     * result is capped at 99:59:59, and zero or negative gives 00:00.
     */
    public String getSightDuration(int duration) {
        if (duration <= 0) {
            return "00:00";
        }

        if (duration / 60 < 60) {
            int minute = duration / 60;
            int second = duration % 60;

            return unitFormat(minute) + ":" + unitFormat(second);
        } else {
            int hour = duration / 60 / 60;

            if (hour > 99)
                return "99:59:59";
            int minute = duration / 60 % 60;
            int second = duration - hour * 3600 - minute * 60;

            return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
        }

    }

    /**
     * Pads 0 to 9 to two digits, so 5 becomes 05. Negatives and values of 10 or more are returned
     * unchanged.
     */
    public String unitFormat(int i) {
        String retStr;

        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    @Override
    public void update(UIFavoritesInfo uiFavoritesInfo) {
        super.update(uiFavoritesInfo);
        Message innerMessage = renderMessage(uiFavoritesInfo);
        // Decoded from the content string's bytes using the favorite's stored type. The cast
        // requires that type to produce a SightMessage.
        SightMessage content = (SightMessage) FavoritesUtils.renderByteToMessageContent(getContext(), innerMessage,
                uiFavoritesInfo.getFavoritesInfo().getType(),
                uiFavoritesInfo.getFavoritesInfo().getFavoritesContentInfo().getContent().getBytes());
        innerMessage.setContent(content);
        uiFavoritesInfo.setMessage(innerMessage);
        NetIsolationUtil.IsolationResult isolationResult = NetIsolationUtil.isIMIsolationDetection(content.getMediaUrl().toString());

        // Blocking is decided from the video's media URL, not the thumbnail.
        if (isolationResult.isIntercept()) {
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), R.drawable.rce_fg_grey_isolation));
            textView.setVisibility(View.GONE);
            startImageView.setVisibility(View.GONE);

        } else {
            // The thumbnail URI goes through the same check before loading.
            isolationResult = NetIsolationUtil.isIMIsolationDetection(content.getThumbUri().toString());
            imageView.setResource(Uri.parse(isolationResult.getUrl()));
            textView.setText(getSightDuration(content.getDuration()));
            // The play icon is made visible again because a recycled row may have hidden it while
            // showing a blocked item.
            startImageView.setVisibility(View.VISIBLE);
        }

    }
}
