/*
 * Receives the outcome of one setConversationNotificationStatus call made by a
 * SetNotificationStatusTimer, and reads the fragment, target and status from that timer. Success
 * is only logged. RC_SETTING_SYNC_FAILED asks the fragment for a new timer with the same values,
 * so the call repeats after another interval each time that error recurs; any other error is only
 * logged.
 */
package com.rallaren.oa.activity.message.chat;

import android.util.Log;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

class NotificationStatusCallback extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {
    final SetNotificationStatusTimer timer;


    NotificationStatusCallback(SetNotificationStatusTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        Log.e(timer.fragment.tag, "setNotificationStatus onError: " + errorCode + ",targetId:" + timer.targetId);
        if (errorCode == RongIMClient.ErrorCode.RC_SETTING_SYNC_FAILED) {
            timer.fragment.setItemNotificationStatus(timer.type, timer.targetId, timer.status);
        }
    }

    @Override
    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
        Log.e(timer.fragment.tag, "setNotificationStatus onSuccess,value:" + String.valueOf(timer.status)
                + ",targetId:" + timer.targetId);
    }
}
