/*
 * Receives the result of one setConversationToTop call made by a SetTopStatusTimer. Success is
 * only logged; RC_SETTING_SYNC_FAILED makes the fragment start a new top-status timer with the
 * same type, target and flag, while other errors are only logged.
 */
package com.rallaren.oa.activity.message.chat;

import android.util.Log;

import io.rong.imlib.RongIMClient;

class SetTopStatusCallback extends RongIMClient.ResultCallback<Boolean> {
    final SetTopStatusTimer timer;


    SetTopStatusCallback(SetTopStatusTimer timer) {
        this.timer = timer;
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        Log.e(timer.fragment.tag, "setTop onError: " + errorCode + ",targetId:" + timer.targetId);
        if (errorCode == RongIMClient.ErrorCode.RC_SETTING_SYNC_FAILED) {
            timer.fragment.setItemTopStatus(timer.type, timer.targetId, timer.isTop);
        }
    }

    @Override
    public void onSuccess(Boolean aBoolean) {
        Log.e(timer.fragment.tag, "setTop onSuccess,value:" + timer.isTop + ",targetId:" + timer.targetId);
    }
}
