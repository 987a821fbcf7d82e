/*
 * Delays one pin-to-top change by the interval the fragment gives. onTick is empty, and onFinish
 * calls setConversationToTop once, passing a SetTopStatusCallback that reads this timer's
 * package-visible fields to log them or, after a sync failure, request another attempt through the
 * fragment.
 */
package com.rallaren.oa.activity.message.chat;

import android.os.CountDownTimer;
import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

class SetTopStatusTimer extends CountDownTimer {
    final MessageConversationFragment fragment;
    final boolean isTop;
    final String targetId;
    final Conversation.ConversationType type;


    SetTopStatusTimer(
            MessageConversationFragment fragment,
            final long millisInFuture,
            final long countDownInterval,
            final boolean isTop,
            final String targetId,
            final Conversation.ConversationType type
    ) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
        this.isTop = isTop;
        this.targetId = targetId;
        this.type = type;
    }

    @Override
    public void onFinish() {
        Log.e(fragment.tag, "setTop onFinish,value:" + isTop + ",targetId:" + targetId);
        RongIM.getInstance()
                .setConversationToTop(type, targetId, isTop, true,
                        new SetTopStatusCallback(this));
    }

    @Override
    public void onTick(long l) {
    }
}
