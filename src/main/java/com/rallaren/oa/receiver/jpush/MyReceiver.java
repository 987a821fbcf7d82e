/*
 * Handles JPush broadcasts by branching on the intent action. It logs registrations, custom
 * messages, rich-push callbacks and connection changes, plays a sound when a notification arrives,
 * and opens a screen when a notification is tapped. Every onReceive first reloads the "config"
 * preferences into prefs and logs all extras through dumpExtras. The sound name comes from the
 * notification's extra JSON and goes to playSound, which plays only when the ringer allows it. For
 * a tapped notification, the screen depends on whether MainActivityTemp is still among recent
 * tasks.
 */
package com.rallaren.oa.receiver.jpush;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.rallaren.oa.activity.LoginActivity;
import com.rallaren.oa.activity.MainActivityTemp;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.activity.WelcomeActivity;
import com.rallaren.oa.utils.DeviceInfoUtils2;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.NotificationIntentUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	/**
	 * Reassigned at the start of each onReceive, then read for processSoundFlag and login_state.
	 */
	private SharedPreferences prefs;

	/**
	 * Reads only the first task returned by getRunningTasks(1) and returns true when its top
	 * activity's class name contains FileHelperActivity.
	 */
	private boolean isFileHelperForeground(Context context) {

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); // 活动管理器
		List<RunningTaskInfo> runningTaskIDs = am.getRunningTasks(1);
		RunningTaskInfo rti = runningTaskIDs.get(0);
		String childActivity = rti.topActivity.getClassName(); // 栈顶Activity的完整类名
		return childActivity.contains("FileHelperActivity");

	}

	// 打印所有的 intent extra 数据
	private static String dumpExtras(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		Set<String> keys = bundle.keySet();
		// Reads each key with the getter for its type: the notification id as an int, the
		// connection change as a boolean, the extra JSON expanded entry by entry, and anything
		// else as a string.
		for (String key : keys) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty extra string is logged and skipped, so no JSON parse is tried on it.
				if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
					LogUtils.debugWithTag(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						// Writes one line per JSON entry. For example,
						// {"fflag":"a","soundname":"b"} gives two lines under the same extra key,
						// with values read through optString.
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// A parse failure is logged and the dump goes on with the remaining keys.
					LogUtils.errorWithTag(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * 播放提示音
	 */
	private void playSound(Context context, String soundName) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);// 音频
		// Plays only when the ringer mode is normal and the ring stream volume is above zero.
		// Silent mode, vibrate mode or zero volume just log a message.
		int ringerMode = audioManager.getRingerMode();

		if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
			LogUtils.debugWithTag(TAG, "手机处于禁音或震动模式！");
		} else {
			if (audioManager.getStreamVolume(AudioManager.STREAM_RING) <= 0) {
				LogUtils.debugWithTag(TAG, "铃声音量为0！");
			} else {

				MediaPlayer mplayer;
				// A null or empty name uses mdefault. Known file names map to their raw resources,
				// and any other name, such as "x.mp3", also falls back to mdefault.
				if (TextUtils.isEmpty(soundName)) {
					mplayer = MediaPlayer.create(context, R.raw.mdefault);
				} else {
					switch (soundName) {
					case "signsound.mp3":
						mplayer = MediaPlayer.create(context, R.raw.signin_remind);
						break;
					case "appr_urgency.wav":
						mplayer = MediaPlayer.create(context, R.raw.appr_urgency);
						break;
					case "default":
						mplayer = MediaPlayer.create(context, R.raw.mdefault);
						break;
					case "spcb.mp3":
						mplayer = MediaPlayer.create(context, R.raw.spcb);
						break;
					case "sptg.mp3":
						mplayer = MediaPlayer.create(context, R.raw.sptg);
						break;
					case "spwtg.mp3":
						mplayer = MediaPlayer.create(context, R.raw.spwtg);
						break;
					case "zdfx.mp3":
						mplayer = MediaPlayer.create(context, R.raw.zdfx);
						break;
					case "lzps.mp3":
						mplayer = MediaPlayer.create(context, R.raw.lzps);
						break;
					default:
						mplayer = MediaPlayer.create(context, R.raw.mdefault);
						break;
					}

				}
				mplayer.start();
				// Each call creates its own player, and this listener stops and releases it once
				// playback ends.
				mplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						mediaPlayer.stop();
						mediaPlayer.release();
					}
				});
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);

		// The extras are dumped before branching, so every action is logged with its full bundle.
		LogUtils.debugWithTag(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + dumpExtras(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtils.debugWithTag(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			LogUtils.debugWithTag(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			LogUtils.debugWithTag(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			LogUtils.debugWithTag(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			String notificationCustom = bundle.getString(JPushInterface.EXTRA_EXTRA);
			LogUtils.debugWithTag(TAG, "消息Josn" + notificationCustom);
			// A notification with no extra JSON plays the default sound.
			if (TextUtils.isEmpty(notificationCustom)) {
				playSound(context, null);
			} else {
				try {
					JSONObject notificationObject = new JSONObject(notificationCustom);
					// A non-empty object must hold both fflag and soundname. If either is missing,
					// getString throws JSONException, which reaches the catch and plays the
					// default sound.
					if (notificationObject.length() > 0) {
						String fflag = notificationObject.getString("fflag");
						LogUtils.debugWithTag(TAG, "fflag" + fflag + "\tprocessSoundFlag:" + prefs.getBoolean("processSoundFlag", true) + "\t soundname:"
								+ notificationObject.getString("soundname"));
						// Any fflag other than processinfo plays its sound. A processinfo
						// notification plays only while processSoundFlag is true, which is the
						// default when unset; with the flag false it stays silent.
						if (!fflag.equals("processinfo") || prefs.getBoolean("processSoundFlag", true)) {
							playSound(context, notificationObject.getString("soundname"));
						}
					} else {
						// An empty object {} also plays the default sound.
						playSound(context, null);
					}
				} catch (JSONException e) {
					playSound(context, null);
				}
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			LogUtils.debugWithTag(TAG, "[MyReceiver] 用户点击打开了通知");
			Intent i = null;
			// When MainActivityTemp is among recent tasks, a logged-in user goes to the intent
			// built from the extras and alert text. Otherwise LoginActivity opens with flag
			// "defult".
			if (DeviceInfoUtils2.isActivityInRecentTasks(context, MainActivityTemp.class)) {
				LogUtils.debugWithTag(TAG, "app进程存活,直接跳目标页");
				if (prefs.getBoolean("login_state", false)) {
					i = NotificationIntentUtils.buildIntent(context, bundle.getString(JPushInterface.EXTRA_EXTRA), bundle.getString(JPushInterface.EXTRA_ALERT));
				} else {
					i = new Intent(context, LoginActivity.class);
					i.putExtra("flag", "defult");
				}
				// NEW_TASK is needed because a receiver's context has no activity task to start
				// into. CLEAR_TOP removes activities above an existing instance of the target.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			} else {
				LogUtils.debugWithTag(TAG, "app进程已经被杀死，到欢迎页验证登录");
				// Passes the raw extras and alert text to WelcomeActivity with flag
				// "notification", which carries them on to the login check.
				i = new Intent(context, WelcomeActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("extras", bundle.getString(JPushInterface.EXTRA_EXTRA));
				i.putExtra("notification_message", bundle.getString(JPushInterface.EXTRA_ALERT));
				i.putExtra("flag", "notification");
				context.startActivity(i);
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			LogUtils.debugWithTag(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Reads the connection state from the intent; it is false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			LogUtils.warnWithTag(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			LogUtils.debugWithTag(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

}
