/*
 * Receives JPush callbacks as a JPushMessageReceiver. Alias, tag-check, mobile-number and tag
 * operation results are first handed to the PushSender singleton, and then the superclass handler
 * runs. Command results, connection state, notification-settings checks, dismissals and
 * registration ids are only written to the log at error level.
 */
package com.rallaren.oa.receiver.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.rallaren.oa.utils.PushSender;

public class PushMessageReceiver extends JPushMessageReceiver {
	private static final String TAG = "PushMessageReceiver";

	@Override
	public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
		// PushSender handles the result first, and then the superclass default runs with the same
		// message.
		PushSender.getInstance().handleAliasResult(context, jPushMessage);
		super.onAliasOperatorResult(context, jPushMessage);
	}

	@Override
	public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
		PushSender.getInstance().handleCheckTagResult(context, jPushMessage);
		super.onCheckTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onCommandResult(Context context, CmdMessage cmdMessage) {
		// Does not call super, so logging is the only effect. The same holds for onConnected,
		// onNotifyMessageDismiss and onRegister.
		Log.e(TAG, "[onCommandResult] " + cmdMessage);
	}

	@Override
	public void onConnected(Context context, boolean isConnected) {
		Log.e(TAG, "[onConnected] " + isConnected);
	}

	@Override
	public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
		PushSender.getInstance().handleMobileNumberResult(context, jPushMessage);
		super.onMobileNumberOperatorResult(context, jPushMessage);
	}

	@Override
	public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
		// Here the superclass runs before logging, the reverse of the result callbacks, which hand
		// off to PushSender first.
		super.onNotificationSettingsCheck(context, isOn, source);
		Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
	}

	@Override
	public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
		Log.e(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
	}

	@Override
	public void onRegister(Context context, String registrationId) {
		// Only logs the registration id here; it is not stored.
		Log.e(TAG, "[onRegister] " + registrationId);
	}

	@Override
	public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
		PushSender.getInstance().handleTagResult(context, jPushMessage);
		super.onTagOperatorResult(context, jPushMessage);
	}
}
