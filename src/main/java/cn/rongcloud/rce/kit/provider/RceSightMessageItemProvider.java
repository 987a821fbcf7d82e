/*
 * Shows short-video (sight) messages with read state enabled. It greys out the thumbnail and hides
 * the play tag and duration when the network-isolation check intercepts the media URL. The list
 * summary is a fixed localized string, resolved from the current activity when one exists,
 * otherwise from the supplied context.
 */
package cn.rongcloud.rce.kit.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.manager.ActivityLifecycleManager;
import cn.rongcloud.rce.lib.utils.NetIsolationUtil;

import io.rong.imkit.conversation.messgelist.provider.SightMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.message.SightMessage;

import java.util.List;
import java.util.Objects;

public class RceSightMessageItemProvider extends SightMessageItemProvider {
    public RceSightMessageItemProvider() {
        super();
        // Set in the constructor so the provider's config enables read-state display for every
        // message it binds.
        mConfig.showReadState = true;
    }

    @Override
    protected boolean showReadReceiptRequest(Message message) {
        //需要判断 content 不为null
        return message != null && message.getContent() != null && message.getContent() instanceof SightMessage;
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder parentHolder, ViewHolder holder, SightMessage content, UiMessage msg, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // The default binding runs first; the isolation branch then overrides the thumbnail image
        // and the visibility of views it set.
        super.bindMessageContentViewHolder(parentHolder, holder, content, msg, position, list, listener);
        // Without a media URL there is nothing to check, so the default rendering stays.
        if (content.getMediaUrl() == null) {
            return;
        }
        View itemView = parentHolder.itemView;
        // When the URL is not intercepted, the views keep the state the superclass gave them.
        if (NetIsolationUtil.isIMIsolationDetection(content.getMediaUrl().toString()).isIntercept()) {
            //设置图片不显示
            ((ImageView) itemView.findViewById(R.id.rc_sight_thumb)).setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.rce_fg_grey_isolation));
            //小视频的播放标志也要隐藏
            ((ImageView) (itemView.findViewById(R.id.rc_sight_tag))).setVisibility(View.GONE);
            //隐藏小视频的时长
            ((TextView) (itemView.findViewById(R.id.rc_sight_duration))).setVisibility(View.GONE);
        }
    }

    @Override
    public Spannable getSummarySpannable(Context context, SightMessage sightMessage) {
        // The string is looked up through the foreground activity if there is one, otherwise
        // through the passed context.
        Context currentActivity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        String content = (Objects.nonNull(currentActivity) ? currentActivity : context).getString(R.string.rc_conversation_summary_content_sight);
        return new SpannableString(content);
    }

}
