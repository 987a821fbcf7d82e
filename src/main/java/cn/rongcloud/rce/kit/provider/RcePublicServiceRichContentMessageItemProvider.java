/*
 * Handles taps on public-service rich content messages by opening the app's own rich-content
 * activity with the item's URL passed as the "url" extra.
 */
package cn.rongcloud.rce.kit.provider;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.rongcloud.rce.kit.ui.chat.RcePublicServiceRichContentActivity;

import io.rong.common.RLog;
import io.rong.imkit.feature.publicservice.provider.PublicServiceRichContentMessageProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.publicservice.message.PublicServiceRichContentMessage;
import io.rong.message.RichContentItem;

import java.util.List;

/**
 * 重写  URL跳转行为 禁止使用默认浏览器
 */
public class RcePublicServiceRichContentMessageItemProvider extends PublicServiceRichContentMessageProvider {
    private static final String TAG = "RcePublicServiceRichContentMessageItemProvider";

    @Override
    protected boolean onItemClick(ViewHolder holder, PublicServiceRichContentMessage message, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> iViewProviderListener) {
        RichContentItem item = message.getMessage();
        // The URL defaults to an empty string, so a message without a content item still launches
        // the activity, just with an empty "url" extra after the error is logged.
        String url = "";
        if (item != null) {
            url = item.getUrl();
        } else {
            RLog.e(TAG, "onItemClick RichContentItem is Null");
        }
        Context context = holder.getContext();
        Intent intent = new Intent(context, RcePublicServiceRichContentActivity.class);
        intent.putExtra("url", url);
        // An Application context is not tied to an activity task, so starting an activity from it
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Returning true marks the click as handled.
        return true;

    }
}
