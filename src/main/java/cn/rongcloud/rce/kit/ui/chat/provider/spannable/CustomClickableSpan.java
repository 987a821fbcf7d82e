/*
 * Makes a span of message text clickable so that a tap opens the user detail screen for the user
 * id given at construction; the span is drawn in the color_008AF3 color resource with no
 * underline.
 */
package cn.rongcloud.rce.kit.ui.chat.provider.spannable;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.rongcloud.common.Const;
import cn.rongcloud.contact.UserDetailActivity;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.RceApp;

/**
 * 消息高亮处理类，需要实现接口单击后的逻辑处理，例如跳转到用户详情
 */
public class CustomClickableSpan extends ClickableSpan {

    private static final String TAG = "CustomClickableSpan";
    private String userId;

    public CustomClickableSpan(String userId) {
        this.userId = userId;
    }

    @Override
    public void onClick(@NonNull View widget) {
        Context context = RceApp.getContext();
        Intent intent = new Intent(context, UserDetailActivity.class);
        // The context comes from RceApp rather than from the tapped view. If that context is not
        // an activity, starting an activity without the new-task flag fails.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The user id is passed as given, so a null id reaches the detail screen as a null extra.
        intent.putExtra(Const.USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(ContextCompat.getColor(RceApp.getContext(),R.color.color_008AF3));
        ds.setUnderlineText(false);
    }
}
