/*
 * Lets the user pin home-screen shortcuts and hear a fixed sentence spoken by text-to-speech.
 * onCreate fetches the ShortcutManager on API 26 and above, and each button click goes through
 * onClick to one action. The four create methods share one pattern: check the pinned shortcuts by
 * short label, build a launch intent and a ShortcutInfo, then ask the launcher to pin it. Three
 * shortcuts open the same screen and differ only in the "key" extra, label, icon and id, while the
 * scan shortcut opens the capture screen. The two speech buttons share the tts field, which
 * onDestroy shuts down.
 */
package com.rallaren.oa.activity.app.shortcut;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;

import com.amap.location.demo.HightAccuracyActivity;
import com.rallaren.oa.activity.R;
import com.rallaren.oa.base.MyBaseActivity;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ToastUtils;
import com.zijunlin.Zxing.Demo.CaptureActivity;

import java.util.Locale;

import net.tsz.afinal.annotation.view.ViewInject;

public class ShortCutActivity extends MyBaseActivity implements View.OnClickListener {
    /**
     * The ViewInject annotations bind each button by id and route its clicks to onClick; this
     * class never reads the button fields after that.
     */
    @ViewInject(id = R.id.btn_add_scan, click = "onClick")
    Button scanButton;
    @ViewInject(id = R.id.btn_add_sign, click = "onClick")
    Button signButton;
    @ViewInject(id = R.id.btn_add_dayreport, click = "onClick")
    Button dayReportButton;
    @ViewInject(id = R.id.btn_add_mailbox, click = "onClick")
    Button mailboxButton;
    @ViewInject(id = R.id.btn_yuyin1, click = "onClick")
    Button yuyinButton1;
    @ViewInject(id = R.id.btn_yuyin2, click = "onClick")
    Button yuyinButton2;
    /**
     * Set only in onCreate and only on API 26 or higher, so it stays null on older devices.
     */
    ShortcutManager shortcutManager;

    /**
     * Pinning is asynchronous: requestPinShortcut only asks the launcher, which may ask the user
     * to confirm, so this method returns before any shortcut exists.
     */
    private void createDayReportShortcut() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Duplicates are found by matching the short label, not the shortcut id, so this check
            // depends on the label string staying unique among pinned shortcuts.
            if (!hasPinnedShortcut(R.string.daytenminutes)) {
                if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                    Intent intent = new Intent(ShortCutActivity.this, HightAccuracyActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra("app", getString(R.string.tab_process));
                    intent.putExtra("sign", "ydqd");
                    intent.putExtra("key", "DayReportShortcut");
                    ShortcutInfo shortcut = new ShortcutInfo.Builder(this, "my-dayreport-shortcut")
                            .setShortLabel(getString(R.string.daytenminutes))
                            .setLongLabel(getString(R.string.daytenminutes))
                            .setIcon(Icon.createWithResource(this, R.drawable.sc_dayreport))
                            .setIntent(intent)
                            .build();
                    // createShortcutResultIntent gives the intent the launcher sends back once the
                    // pin succeeds. Wrapping it in a broadcast PendingIntent (request code 0, no
                    // flags) lets the system deliver that callback through the IntentSender.
                    PendingIntent pinnedShortcutCallbackIntent = PendingIntent.getBroadcast(this, 0, shortcutManager.createShortcutResultIntent(shortcut), 0);
                    shortcutManager.requestPinShortcut(shortcut, pinnedShortcutCallbackIntent.getIntentSender());
                }
            }
        }
    }

    /**
     * Same steps as the day-report shortcut, with its own id, label, icon and "key" extra. The
     * extras "app" and "sign" are the same as in the other two.
     */
    private void createMailBoxShortcut() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!hasPinnedShortcut(R.string.internalmailbox)) {
                if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                    Intent intent = new Intent(ShortCutActivity.this, HightAccuracyActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra("app", getString(R.string.tab_process));
                    intent.putExtra("sign", "ydqd");
                    intent.putExtra("key", "MailBoxShortcut");
                    ShortcutInfo shortcut = new ShortcutInfo.Builder(this, "my-mailbox-shortcut")
                            .setShortLabel(getString(R.string.internalmailbox))
                            .setLongLabel(getString(R.string.internalmailbox))
                            .setIcon(Icon.createWithResource(this, R.drawable.sc_mail))
                            .setIntent(intent)
                            .build();
                    PendingIntent pinnedShortcutCallbackIntent = PendingIntent.getBroadcast(this, 0, shortcutManager.createShortcutResultIntent(shortcut), 0);
                    shortcutManager.requestPinShortcut(shortcut, pinnedShortcutCallbackIntent.getIntentSender());
                }
            }
        }
    }

    /**
     * Same steps again. The "key" extra is the only intent value that tells this shortcut apart
     * from the day-report and mailbox ones, which open the same activity.
     */
    private void createSignShortcut() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (!hasPinnedShortcut(R.string.yy_ydqd)) {
                if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                    Intent intent = new Intent(ShortCutActivity.this, HightAccuracyActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra("app", getString(R.string.tab_process));
                    intent.putExtra("sign", "ydqd");
                    intent.putExtra("key", "SignShortcut");
                    ShortcutInfo shortcut = new ShortcutInfo.Builder(this, "my-sign-shortcut")
                            .setShortLabel(getString(R.string.yy_ydqd))
                            .setLongLabel(getString(R.string.yy_ydqd))
                            .setIcon(Icon.createWithResource(this, R.drawable.sc_qd))
                            .setIntent(intent)
                            .build();
                    PendingIntent pinnedShortcutCallbackIntent = PendingIntent.getBroadcast(this, 0, shortcutManager.createShortcutResultIntent(shortcut), 0);
                    shortcutManager.requestPinShortcut(shortcut, pinnedShortcutCallbackIntent.getIntentSender());
                }
            }
        }
    }

    private void createScanShortcut() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!hasPinnedShortcut(R.string.sysfw)) {
                if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                    // Unlike the other three shortcuts, this one opens the capture activity and
                    // carries only the "key" extra.
                    Intent intent = new Intent(ShortCutActivity.this, CaptureActivity.class);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.putExtra("key", "ScanShortcut");
                    ShortcutInfo shortcut = new ShortcutInfo.Builder(this, "my-scan-shortcut")
                            .setShortLabel(getString(R.string.sysfw))
                            .setLongLabel(getString(R.string.sysfw))
                            .setIcon(Icon.createWithResource(this, R.drawable.sc_scan))
                            .setIntent(intent)
                            .build();
                    PendingIntent pinnedShortcutCallbackIntent = PendingIntent.getBroadcast(this, 0, shortcutManager.createShortcutResultIntent(shortcut), 0);
                    shortcutManager.requestPinShortcut(shortcut, pinnedShortcutCallbackIntent.getIntentSender());
                }
            }
        }
    }

    /**
     * Returns true, and shows a toast, on the first pinned shortcut of this app whose short label
     * equals the resolved string. For example, if a pinned shortcut's label is the text of
     * R.string.sysfw, then hasPinnedShortcut(R.string.sysfw) stops there and the scan request is
     * skipped. Below API 26 it always returns false.
     */
    private boolean hasPinnedShortcut(int strId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // getPinnedShortcuts() is queried again on every pass and for every comparison, rather
            // than once before the loop.
            for (int index = 0; index < shortcutManager.getPinnedShortcuts().size(); index++) {
                if (shortcutManager.getPinnedShortcuts().get(index).getShortLabel().equals(getString(strId))) {
                    ToastUtils.showShortToast(ShortCutActivity.this, "该应用桌面快捷方式已创建");
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * start an activity
     *
     * @param activity the parent activity
     */
    public static void start(Activity activity) {
        // Starts this screen from the caller with no extras. The caller's back stack is left as it
        // is.
        Intent intent = new Intent(activity, ShortCutActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Holds the engine from the most recent speech click; a new click shuts down the old one and
     * replaces it.
     */
    TextToSpeech tts;


    @Override
    public void onClick(View view) {
        // Any view id not listed here falls through the switch and does nothing.
        switch (view.getId()) {
            case R.id.btn_add_scan:
                createScanShortcut();
                break;
            case R.id.btn_add_sign:
                createSignShortcut();
                break;
            case R.id.btn_add_dayreport:
                createDayReportShortcut();
                break;
            case R.id.btn_add_mailbox:
                createMailBoxShortcut();
                break;
            case R.id.btn_yuyin1:
                // Shutting down the earlier engine before making a new one releases its service
                // binding, so repeated clicks leave only one engine alive.
                if (tts != null) {
                    tts.shutdown();
                }
                // The engine starts asynchronously, and onInit runs later. The callback reads the
                // tts field at that time, so if another click has replaced the engine in the
                // meantime, the callback acts on the newer instance.
                tts = new TextToSpeech(ShortCutActivity.this, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int i) {
                        // 如果装载TTS引擎成功
                        if (i == TextToSpeech.SUCCESS) {
                            // 设置使用中文播放
                            tts.setLanguage(Locale.CHINESE);
                            // QUEUE_FLUSH drops any speech still queued on this engine before this
                            // sentence plays.
                            tts.speak("花费120元,剩余180元", TextToSpeech.QUEUE_FLUSH,
                                    null);
                        }
                    }
                });
                break;
            case R.id.btn_yuyin2:
                if (tts != null) {
                    tts.shutdown();
                }
                tts = new TextToSpeech(ShortCutActivity.this, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int i) {
                        // 如果装载TTS引擎成功
                        if (i == TextToSpeech.SUCCESS) {
                            // 设置使用中文播放
                            tts.setLanguage(Locale.SIMPLIFIED_CHINESE);
                            // Pitch is a multiplier, where 1.0 is normal, so 0.02f makes this
                            // variant speak much lower than the first button.
                            tts.setPitch(0.02f);
                            tts.speak("花费120元,剩余180元", TextToSpeech.QUEUE_FLUSH,
                                    null);
                        } else {
                            // Only this variant logs an init failure; the first button silently
                            // does nothing when the engine fails to load.
                            LogUtils.infoWithTag(TAG, "数据丢失或不支持");
                        }
                    }
                });
                break;
        }

    }

    private static final String TAG = "ShortCutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_cut);
        // Below API 26 no manager is fetched, and each create method's own version check keeps it
        // from being used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            shortcutManager = this.getSystemService(ShortcutManager.class);
        }
        LogUtils.debugWithTag(TAG, "onCreate");
    }

    @Override
    protected void onDestroy() {
        // Setting the field to null after shutdown keeps a callback that arrives later from
        // finding a live reference, and stops a second cleanup from shutting the engine down
        // again.
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        super.onDestroy();
    }
}
