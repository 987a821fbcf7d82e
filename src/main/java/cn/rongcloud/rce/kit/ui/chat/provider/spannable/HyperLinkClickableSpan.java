/*
 * Makes a link inside a message clickable. A tap first offers the URL to the conversation click
 * listener registered in RongConfigCenter. The span opens an in-app web page only when no listener
 * is set or the listener returns false, and only for URLs that begin with http or https in any
 * letter case. The span is drawn in the color_008AF3 color resource.
 */
package cn.rongcloud.rce.kit.ui.chat.provider.spannable;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.RceApp;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Message;

public class HyperLinkClickableSpan extends ClickableSpan {
    /**
     * 链接 http
     */
    private final String HTTP = "http";
    /**
     * 链接 https
     */
    private final String HTTPS = "https";

    private String url;

    private Context context;
    private Message message;

    public HyperLinkClickableSpan(Context context, String url, Message message) {
        this.context = context;
        this.url = url;
        this.message = message;
    }

    @Override
    public void onClick(View widget) {
        // A null or empty URL ignores the tap, and the listener is not consulted either.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        boolean isHandle = true;
        if (RongConfigCenter.conversationConfig().getConversationClickListener() != null){
            // A listener returning true has consumed the click, so isHandle becomes false and the
            // default routing is skipped.
            isHandle  = !RongConfigCenter.conversationConfig().getConversationClickListener().onMessageLinkClick(context,url,message);

        }
        // 检测是否拦截
        if (isHandle) {
            String url = this.url.toLowerCase();
            if (url.startsWith(HTTP) || url.startsWith(HTTPS)) {
                RouteUtils.routeToWebActivity(context, this.url);
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ContextCompat.getColor(RceApp.getContext(), R.color.color_008AF3));
    }
}
