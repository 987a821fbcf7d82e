/*
 * Delays one notification status change. The fragment gives the same value for duration and tick,
 * onTick does nothing, and onFinish makes the library call once with a NotificationStatusCallback
 * that holds a reference back to this timer. The fields are package-visible so that callback can
 * log them and, after a sync failure, pass them back to the fragment for another attempt.
 */
package com.rallaren.oa.activity.message.chat;

import android.os.CountDownTimer;
import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

class SetNotificationStatusTimer extends CountDownTimer {
    final MessageConversationFragment fragment;
    final Conversation.ConversationNotificationStatus status;
    final String targetId;
    final Conversation.ConversationType type;


    SetNotificationStatusTimer(
            MessageConversationFragment fragment,
            final long millisInFuture,
            final long countDownInterval,
            final Conversation.ConversationNotificationStatus status,
            final String targetId,
            final Conversation.ConversationType type
    ) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
        this.status = status;
        this.targetId = targetId;
        this.type = type;
    }

    @Override
    public void onTick(long l) {
    }

    @Override
    public void onFinish() {
        Log.e(fragment.tag, "setNotificationStatus onFinish,value:" + String.valueOf(status)
                + ",targetId:" + targetId);
        RongIM.getInstance()
                .setConversationNotificationStatus(
                        type,
                        targetId,
                        status,
                        new NotificationStatusCallback(this)
                );
    }
}
