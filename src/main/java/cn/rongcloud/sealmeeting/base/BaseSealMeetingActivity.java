/*
 * Serves as the common base for the meeting screens. On a fresh create it initialises toasts and
 * the share link, styles the system bars, registers the activity with ActivityManager, starts a
 * sensor-driven orientation listener, keeps the screen on for selected screens, and subscribes to
 * login and connection state; onDestroy undoes each of these registrations. A create that carries
 * saved state finishes at once instead. The static fields mActivity and SHARELINK are shared by
 * every instance and hold whatever the last created activity wrote. The jumpAction methods all go
 * through one intent builder, and the rest are helpers for notches, keyboard visibility, language,
 * copy-paste blocking and unit conversion.
 */
package cn.rongcloud.sealmeeting.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.rongcloud.common.manager.CacheManager;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.IMTask;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.RceErrorCode;
import cn.rongcloud.rce.lib.log.RceLog;
import cn.rongcloud.rce.lib.model.LoginInfo;
import cn.rongcloud.sealmeeting.common.listener.OnGlobalChangeLinstener;
import cn.rongcloud.sealmeeting.ui.activity.call.CallMeetingActivity;
import cn.rongcloud.sealmeeting.ui.activity.manager.MemberManagerActivity;
import cn.rongcloud.sealmeeting.ui.activity.setting.SettingActivity;
import cn.rongcloud.sealmeeting.ui.activity.white.WhiteActivity;
import cn.rongcloud.widget.PromptDialog;
import cn.rongcloud.sealmeeting.util.BarUtil;
import cn.rongcloud.sealmeeting.util.LoadingDialogManager;
import cn.rongcloud.sealmeeting.util.ScreenUtil;
import cn.rongcloud.sealmeetingkit.R;

import io.rong.imkit.utils.language.RongConfigurationManager;
import io.rong.imlib.RongIMClient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Implements CustomAdapt so AutoSize scales layouts by screen height (isBaseOnWidth returns false
 * and getSizeInDp supplies the height), and ConnectStateObserver so IMTask can push connection
 * changes into onChanged.
 */
public abstract class BaseSealMeetingActivity extends FragmentActivity
        implements View.OnClickListener, CustomAdapt, IMTask.ConnectStateObserver {

    /**
     * Key under which jumpActionControl nests the caller's Bundle in the intent, so a receiving
     * screen reads getBundleExtra(BUNDLE_KEY) rather than individual extras.
     */
    public static final String BUNDLE_KEY = "bundle";
    public static final String BUNDLE_KEY_FRAGMENT = "bundle_fragment";
    private static final String TAG = BaseSealMeetingActivity.class.getSimpleName();
    /**
     * Passed to the vendor addHwFlags call in setFullScreenWindowLayoutInDisplayCutout.
     */
    public static final int FLAG_NOTCH_SUPPORT = 65536;
    public static final String IS_FROM_SPLASH = "isFromSplash";
    public static final String IS_FROM_MAIN = "isFromMain";
    public static final String IS_JUMP_MAIN_REQUEST_MEETING_INFO = "is_jump_main_request_meeting_info";
    public static final String MEETING_NUMBER = "meetingNumber";
    public static final String MEETING_PWD = "meetingPwd";
    public static final String MEETING_ID = "meetingId";
    public static final String SCREEN_SHARE = "ScreenShare";
    public static final String MEDIA_FILE_VIDEO = "MediaFileVideo";
    public static final String LANGUAGE_ZH = "zh";
    public static final String LANGUAGE_EN = "en";
    public static final String IS_HTTP = "isHttp";
    public static final String MEETING_HISTORY_REPO = "meetingHistoryRepo";
    public static final String JOIN_MEETING_REPO = "joinMeetingRepo";
    public static final String MEETING_WHITE_EXTRA = "meeting_white_extra";
    public static final int MEETING = 0;
    public static final int MEETING_END = 1;
    public static final int SLIDING_COMPLETE = 0;
    public static final int START_SLIDING = 1;
    public static final int FINGER_LOOSEN = 2;
    public static final int RTC_VIDEO_VALUE_270 = 270;
    public static final int RTC_VIDEO_VALUE_180 = 180;
    public static final int RTC_VIDEO_VALUE_90  = 90;
    public static final int RTC_VIDEO_VALUE_0   = 0;
    public static final String AUDIO_STATUS = "audio_status";
    public static final String VIDEO_STATUS = "video_status";
    /**
     * Set to this in onCreate, but it stays null when onCreate finishes early on restored state;
     * getCurrentLanguage then catches the failure and returns an empty string.
     */
    public        Context       mContext                    = null;
    /**
     * Static, so it is overwritten on every activity's onCreate with the cached share base URL, or
     * with the built-in default when the cache returns an empty string.
     */
    public        static String SHARELINK                   = "";
    /**
     * Per-subclass log prefix; for example, a subclass named SettingActivity logs as "Tag--
     * SettingActivity".
     */
    public final  String        tag                         = "Tag-- " + getClass().getSimpleName();
    public static final String  MEETING_JOIN_WHITE          = "meetingJoinWhite";
    /**
     * 成员列表
     */
    public static final String  MEETING_MEMBER_LIST         = "meetingMemberList";
    public static final String  MEETING_FROM                = "meetingFrom";
    public static final String  SCHEME_DATA                 = "schemeDataString";
    /**
     * 控制横竖屏动态切换
     */
    public final  String        simpleName                  = getClass().getSimpleName();
    /**
     * Decides which screens get FLAG_KEEP_SCREEN_ON, and is the key under which loading dialogs
     * are released in onDestroy.
     */
    public final  String        canonicalName               = getClass().getCanonicalName();
    /**
     * 方向变量
     */
    public static final  int         ORIENTATION_VALUE_135       = 135;
    public static final  int         ORIENTATION_VALUE_225       = 225;
    public static final  int         ORIENTATION_VALUE_360       = 360;
    public static final  int         ORIENTATION_VALUE_45        = 45;
    public static final  int         ORIENTATION_VALUE_315       = 315;
    public static final  int         ORIENTATION_VALUE_0         = 0;
    /**
     * Keys of orientationHashMap; these are private codes, not ActivityInfo constants.
     */
    private static final int         LANDSCAPE                   = 1;
    private static final int         PORTRAIT                    = 2;
    private static final int         REVERSE_LANDSCAPE           = 3;
    private              PromptDialog dialog                      = null;
    /**
     * Holds this instance's simpleName from onCreate to onDestroy; onRestart checks it before
     * resetting the flags to portrait.
     */
    private              List<String>          orientationList             = new ArrayList<>();
    /**
     * Records which of the three orientations was requested last, with at most one entry true, so
     * the listener calls setRequestedOrientation only when the band changes and not on every
     * sensor tick.
     */
    private              HashMap<Integer, Boolean> orientationHashMap           = null;
    private              OrientationEventListener  orientationEventListener;
    /**
     * Static and set on each onCreate, so getCurrentActivity returns the most recently created
     * instance, which is not necessarily the one in front.
     */
    public static        Activity                  mActivity                   = null;
    private              AuthTask.LoginStateObserver loginStateObserver;
    /**
     * Registers an observer whose onReLogin forwards to reLogin, then checks the state AuthTask
     * already holds. A pending re-login type is replayed at once; otherwise a blocked account is
     * handled as TYPE_ACCOUNT_DISABLE, except in an activity whose simple name is
     * FirstLoginResetPwdActivity.
     */
    private              void addLoginStateObserver() {
        loginStateObserver = new AuthTask.LoginStateObserver() {
            @Override
            public void onConnectSuccess() {
            }

            @Override
            public void onLoginSuccess() {
                RceLog.i(TAG, "onLoginSuccess");
            }

            @Override
            public void onInactive() {
                RceLog.e(TAG, "onInactive");
            }

            @Override
            public void onLoginFailure(RceErrorCode code, LoginInfo info) {
                RceLog.e(TAG, "onLoginFailure: " + code);
            }

            @Override
            public void onReLogin(ITask.ReLoginType type) {
                RceLog.e(TAG, "onReLogin: " + type);
                reLogin(BaseSealMeetingActivity.this, type);
            }
        };
        AuthTask.getInstance().addLoginStateObserver(loginStateObserver);

        // The check runs after registration, so a re-login condition raised before this activity
        // existed is still acted on, not only later callbacks.
        if (AuthTask.getInstance().getReLoginType() != null) {
            reLogin(this, AuthTask.getInstance().getReLoginType());
        } else {
            if (IMTask.getInstance().isAccountBlocked()) {
                if (getClass().getSimpleName().equals("FirstLoginResetPwdActivity")) {
                    return;
                }
                reLogin(this, ITask.ReLoginType.TYPE_ACCOUNT_DISABLE);
            }
        }
    }

    public static Activity getCurrentActivity() {
        return mActivity;
    }

    //获取刘海的高度
    public static int[] getNotchSize(Context context) {
        // Returns {0, 0} unless the vendor utility class loads through the context's class loader
        // and its getNotchSize succeeds. Each failure is logged and swallowed, and the return
        // inside finally means the method always returns ret.
        int[] ret = {0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The Class object is passed as the receiver; for a static method reflection ignores
            // the receiver.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            SLog.e("SealMeeting", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            SLog.e("SealMeeting", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            SLog.e("SealMeeting", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }

    /**
     * Returns true when the system auto-rotate setting is 0, which means rotation lock is on, and
     * the listener then skips rotating. A missing setting yields false, so sensor rotation goes
     * ahead.
     */
    private boolean getSystemOrientationState() {
        boolean isSystemOrientation = false;
        try {
            isSystemOrientation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 0;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isSystemOrientation;
    }

    /**
     * Returns false for any manufacturer other than the one name checked here (compared after
     * toUpperCase). Otherwise it asks the vendor class's hasNotchInScreen by reflection, and any
     * reflection failure leaves the answer false.
     */
    public static boolean hasNotchInHuaWei(Context context) {
        String        representativeName = Build.MANUFACTURER;
        SLog.e("SealMeeting", representativeName.toUpperCase());
        String        MANUFACTURER       = "HUAWEI";
        Class<?>      aClass             = null;
        boolean       hasNotch           = false;
        if (!representativeName.toUpperCase().equals(MANUFACTURER)) {
            return false;
        }
        try {
            aClass = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = aClass.getMethod("hasNotchInScreen");
            if (get != null) {
                hasNotch = (boolean) get.invoke(aClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNotch;
    }

    /**
     * Builds the flag map once, then creates a listener and enables it only if the device can
     * report orientation. Example: a reading of 270 lies in (225, 315). If landscape was not the
     * last request and rotation lock is off, the activity requests SCREEN_ORIENTATION_LANDSCAPE
     * and the map becomes landscape=true with the others false, so further readings in that band
     * do nothing.
     */
    private void initOrientationListener() {
        if (orientationHashMap == null) {
            orientationHashMap = new HashMap<>();
            orientationHashMap.put(LANDSCAPE, false);
            orientationHashMap.put(PORTRAIT, false);
            orientationHashMap.put(REVERSE_LANDSCAPE, false);
        }
        orientationEventListener = new OrientationEventListener(mContext) {
            @Override
            public void onOrientationChanged(int value) {
                if (value > ORIENTATION_VALUE_225 && value < ORIENTATION_VALUE_315) {//横屏
                    if (!orientationHashMap.get(LANDSCAPE)) {
                        // Rotation lock is read on each qualifying reading, so toggling it in
                        // system settings takes effect without restarting the listener. While
                        // locked, the flag is not set either, so a later reading tries again.
                        if (!getSystemOrientationState()) {
                            // The outer this is named explicitly because inside the anonymous
                            // listener a plain this refers to the listener.
                            BaseSealMeetingActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            setOrientationHashMap(LANDSCAPE);
                        }
                    }
                } else if (value > ORIENTATION_VALUE_315 && value < ORIENTATION_VALUE_360 || value > ORIENTATION_VALUE_0 && value < ORIENTATION_VALUE_45) {//竖屏
                    // The portrait band spans both sides of north, (315, 360) or (0, 45).
                    if (!orientationHashMap.get(PORTRAIT)) {
                        if (!getSystemOrientationState()) {
                            BaseSealMeetingActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            setOrientationHashMap(PORTRAIT);
                        }
                    }
                } else if (value > ORIENTATION_VALUE_45 && value < ORIENTATION_VALUE_135) {//反向横屏
                    // The reverse-landscape band is (45, 135). Readings from 135 to 225, with the
                    // device upside down, match no branch and leave the orientation as it is.
                    if (!orientationHashMap.get(REVERSE_LANDSCAPE)) {
                        if (!getSystemOrientationState()) {
                            BaseSealMeetingActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            setOrientationHashMap(REVERSE_LANDSCAPE);
                        }
                    }
                }
            }
        };
        // When the sensor cannot report orientation, the listener stays disabled and this class
        // never requests a rotation.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
    }

    public static boolean isDeviceInSamSung() {
        String representativeName = Build.MANUFACTURER;
        String representativeName1 = "SAMSUNG";
        return representativeName.toUpperCase().equals(representativeName1);
    }

    /**
     * Treats the keyboard as visible when the gap between the root view's bottom and the visible
     * frame's bottom exceeds 100 dp in pixels. Example: at density 2.75 the threshold is 275 px,
     * so a 900 px gap counts as shown and a 120 px gap does not.
     */
    private boolean isKeyboardShown(View rootView) {
        final int        softKeyboardHeight    = 100;
        Rect             r                     = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm                    = rootView.getResources().getDisplayMetrics();
        int          heightDiff            = rootView.getBottom() - r.bottom;
        boolean      isKeyboardShown       = heightDiff > softKeyboardHeight * dm.density;
        return isKeyboardShown;
    }

    private void reLogin(Context from, ITask.ReLoginType reLoginType) {

    }

    /**
     * Shared path of jumpAction, jumpActionAndFinish and jumpActionAndSetData. It starts target,
     * nests bundle under BUNDLE_KEY if one is given, and finishes this activity only after
     * startActivity returns. A failed start, such as a target not declared in the manifest, is
     * caught and shown as the jump_action_error toast, and this activity stays open.
     */
    private void jumpActionControl(Class<?> target, boolean isJumpCurrentActivity, Bundle bundle) {
        try {
            Intent intent = new Intent(BaseSealMeetingActivity.this, target);
            if (bundle != null) {
                intent.putExtra(BaseSealMeetingActivity.BUNDLE_KEY, bundle);
            }
            startActivity(intent);

            if (isJumpCurrentActivity) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getResourceString(R.string.jump_action_error));
        }
    }

    /**
     * Wraps the window's current attributes in the vendor LayoutParamsEx and adds
     * FLAG_NOTCH_SUPPORT through addHwFlags, all by reflection. Where that class is absent, the
     * exception is logged and the window is left as it was. The attributes object is changed in
     * place and is not passed back through setAttributes here.
     */
    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(new Class[]{RelativeLayout.LayoutParams.class});
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", new Class[]{int.class});
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (IllegalAccessException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (InstantiationException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (InvocationTargetException e) {
            Log.e("test", "hw add notch screen flag api error");
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void disableCopyAndPaste(final EditText edit) {

        if (edit == null) {
            return;
        }

        try {
            edit.setOnLongClickListener(new View.OnLongClickListener() {

                @Override

                public boolean onLongClick(View v) {
                    return true;
                }
            });
            edit.setLongClickable(false);
            edit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The flags are cleared on each touch-down, before the EditText handles the
                    // event, so they are off whenever a gesture starts.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        setInsertionDisabled(edit);
                    }
                    // Returning false lets the EditText still receive the touch, so taps keep
                    // focusing it and moving the cursor.
                    return false;
                }
            });
            edit.setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {

                @Override
                public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(android.view.ActionMode mode) {

                }

                @Override
                public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                    return false;
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both finish helpers act on the ActivityManager registry that onCreate adds to and onDestroy
     * removes from.
     */
    public void finishAllActivity() {
        ActivityManager.getInstance().finishAllActivity();
    }

    public void finishAllOtherActivity() {
        ActivityManager.getInstance().finishAllActivity(this);
    }

    public String getCurrentClassSimpleName() {
        return getClass().getSimpleName();
    }

    /**
     * Reads the application context's configuration: the first entry of getLocales() from API 24,
     * and the older locale field before that. It returns the language code, such as "zh" or "en".
     * Any failure, for example mContext still null after a restored-state create, yields an empty
     * string, which isEn treats as not English.
     */
    public String getCurrentLanguage() {
        try {
            String currentLanguage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? mContext.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage()
                    : mContext.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
            return currentLanguage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public FragmentActivity getLastResumeActivity() {
        return ActivityManager.getInstance().getLastResumeActivityByCanonicalName();
    }

    /**
     * Both lookups rely on onResume recording each activity as the last one resumed.
     */
    public boolean getLastResumeActivityIsCurrent() {
        return ActivityManager.getInstance().lastResumeActivityIsCurrent(this);
    }

    /**
     * 获取当前方向
     *
     * @return true：横屏，false：竖屏
     */
    public boolean getOrientationIsLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean getOrientationIsPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Substitutes a fixed placeholder text when the resource is an empty string, so toasts built
     * from it are never blank. An invalid id still throws Resources.NotFoundException from
     * getString.
     */
    public String getResourceString(int id) {
        String applyString = getResources().getString(id);
        if (applyString.isEmpty()) {
            applyString = "resource content is null";
        }
        return applyString;
    }

    /**
     * *获取当前页面的高度dp
     *
     * @return
     */
    @Override
    public float getSizeInDp() {
        // Gives AutoSize the design size it scales against in height mode, taken from the second
        // element ScreenUtil.getScreenSize returns.
        return ScreenUtil.getScreenSize(this)[1];
    }

    /**
     * Looks up the framework's status_bar_height dimen by name in the android package and returns
     * it in pixels. If getIdentifier finds nothing it returns 0, and getDimensionPixelSize then
     * throws Resources.NotFoundException.
     */
    public int getStatusBarHeight() {
        int          result = 0;
        Resources    r      = getResources();
        final String key    = "status_bar_height";
        final String def   = "dimen";
        final String pkg   = "android";
        int          rId    = r.getIdentifier(key, def, pkg);
        result = getResources().getDimensionPixelSize(rId);
        return result;
    }

    public boolean isEn() {
        return getCurrentLanguage().equals(LANGUAGE_EN);
    }

    /**
     * 当前activity是否含有对应类型的Activity
     *
     * @return true：含有对应类型activity，false：不含有
     */
    public boolean isHaveTargetActivitySimpleName(String compareActivity) {
        return ActivityManager.getInstance().isHaveActivity(compareActivity);
    }

    public void jumpAction(Class<?> target) {
        jumpActionControl(target, false, null);
    }

    public void jumpActionAndFinish(Class<?> target) {
        jumpActionControl(target, true, null);
    }

    /**
     * When isJumpCurrentActivity is true, this activity finishes after the start; bundle may be
     * null to send no extras.
     */
    public void jumpActionAndSetData(Class<?> target, boolean isJumpCurrentActivity, Bundle bundle) {
        jumpActionControl(target, isJumpCurrentActivity, bundle);
    }

    /**
     * Reads TextView's private mEditor and sets the Editor's mInsertionControllerEnabled and
     * mSelectionControllerEnabled fields to false. If a lookup or access throws, the exception is
     * printed and the later steps are skipped. When only the second field fails, insertion stays
     * disabled but selection does not.
     */
    private void setInsertionDisabled(EditText editText) {
        try {
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editorObject = editorField.get(editText);
            Class<?> editorClass = Class.forName("android.widget.Editor");

            Field mInsertionPointCursorController = editorClass.getDeclaredField("mInsertionControllerEnabled");
            mInsertionPointCursorController.setAccessible(true);
            mInsertionPointCursorController.set(editorObject, false);

            Field mSelectionControllerEnabledField = editorClass.getDeclaredField("mSelectionControllerEnabled");
            mSelectionControllerEnabledField.setAccessible(true);
            mSelectionControllerEnabledField.set(editorObject, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLanguage() {
        Resources    resources  = getResources();
        DisplayMetrics metrics   = resources.getDisplayMetrics();
        Configuration configure = resources.getConfiguration();
        configure.setLocale(Locale.CHINESE);
        resources.updateConfiguration(configure, metrics);
    }

    /**
     * Sets the entry for orientation to true and every other entry to false. The Integer key is
     * compared with an int, so == unboxes it and compares values.
     */
    private void setOrientationHashMap(int orientation) {
        for (Map.Entry<Integer, Boolean> stringBooleanEntry : orientationHashMap.entrySet()) {
            stringBooleanEntry.setValue(stringBooleanEntry.getKey() == orientation);
        }
    }

    /**
     * Styles the system bars by subclass and API level. The call screen gets a black navigation
     * bar and keeps the default light status-bar icons; every other screen gets a gray navigation
     * bar and dark icons through LIGHT_STATUS_BAR (API 23+). From API 21 the status bar is
     * transparent with system-drawn bar backgrounds; on API 19–20 a translucent status flag is
     * used instead.
     */
    private void setStatusBar() {
        int          version = Build.VERSION.SDK_INT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (simpleName.equals(CallMeetingActivity.class.getSimpleName())) {
                window.setNavigationBarColor(Color.BLACK);//设置导航栏颜色
            } else {
                window.setNavigationBarColor(Color.GRAY);//设置导航栏颜色
            }
        }
        // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets content extend beneath the transparent status
        // bar on both kinds of screen.
        if (version >= Build.VERSION_CODES.M) {
            if (simpleName.equals(CallMeetingActivity.class.getSimpleName())) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                //设置状态栏黑色字体
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                |
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //设置状态栏颜色
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Acts only when the given activity's simple name matches CallMeetingActivity; for any other
     * activity the call does nothing.
     */
    public void setBarVisibility(Activity activity, boolean isVisibility) {
        if (activity.getClass().getSimpleName().equals(CallMeetingActivity.class.getSimpleName())) {
            BarUtil.setStatusBarVisibility(activity, isVisibility);
        }
    }

    public void setEditViewColor(EditText editView, boolean isFocus) {
        if (isFocus) {
            editView.setTextColor(ContextCompat.getColor(mContext, R.
                    color.color8F9CA3));
        } else {
            editView.setTextColor(ContextCompat.getColor(mContext, R.
                    color.color2E3538));
        }
    }

    /**
     * Checks the keyboard on every global layout of the content view and reports only changes:
     * onShow fires once when the keyboard appears and onBackUp once when it goes, and repeated
     * layouts in the same state are ignored. perState is a one-element array so the anonymous
     * listener can update it. It starts false, so a keyboard that is already hidden produces no
     * initial onBackUp. Each call registers another listener with its own state.
     */
    public void setListenerToRootView(OnGlobalChangeLinstener onGlobalChangeLinstener) {
        final boolean[] perState = new boolean[1];
        perState[0] = false;
        final View      rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        ViewTreeObserver observer=rootView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean isShown=isKeyboardShown(rootView);
                if (isShown) {
                    if (perState[0]) {
                        //当前已经是显示的，不需要更换状态
                        return;
                    }
                    perState[0] =true;
                    if (onGlobalChangeLinstener != null) {
                        onGlobalChangeLinstener.onShow();
                    }
                } else {
                    if (!perState[0]) {
                        return;
                    }
                    perState[0] = false;
                    if (onGlobalChangeLinstener != null) {
                        onGlobalChangeLinstener.onBackUp();
                    }
                }

            }
        });
    }

    /**
     * Toast提示
     *
     * @param content 提示的内容内容
     */
    public void showToast(String content) {
        ToastUtil.showToast(content);
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Converts val points (1/72 inch) to pixels and truncates the result. Example: 10 pt with xdpi
     * 320 gives 10*320/72 ≈ 44.4, returned as 44.
     */
    public int val2Unit(float val) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PT, val,
                getResources().getDisplayMetrics());
    }

    public void showToast(int resId) {
        ToastUtil.showToast(getResourceString(resId));
    }

    /**
     * Same truncating conversion for any TypedValue unit; for example, COMPLEX_UNIT_DIP with 16 at
     * density 2.5 gives 40.
     */
    public int val2Unit(int unit, float val) {
        return (int) TypedValue.applyDimension(unit, val,
                getResources().getDisplayMetrics());
    }

    /**
     * Done at attach time because resources come from the base context, so the language is in
     * place before any resource is loaded.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        //通过修改context来设置语言
        super.attachBaseContext(RongConfigurationManager.getInstance().getConfigurationContext(newBase));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SLog.i("BaseSealMeetingActivity", tag + ":onConfigurationChanged");
    }

    /**
     * When savedInstanceState is non-null, which happens only when the system recreates the
     * activity, it finishes with the exit animation before any setup. onDestroy copes with this
     * path because the listener and login observer are still null and are skipped.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        SLog.e("SealMeeting", "onCreate, savedInstanceState = " + savedInstanceState);
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            finish();
            overridePendingTransition(R.anim.ac_enter, R.anim.ac_exit);
            return;
        }
        ToastUtil.init(this);
        // Refreshed on each create, so a share base URL cached after login replaces the built-in
        // default.
        SHARELINK = CacheManager.getInstance().getShareBaseUrl().isEmpty() ?
                "https://meeting.example/v2/web/#/share?meetingId=" : CacheManager.getInstance().getShareBaseUrl();
        // Both are set before initOrientationListener, which builds its listener from mContext.
        mContext = this;
        mActivity = this;
        setStatusBar();
        // Added before the subclass's own onCreate body continues, so ActivityManager lookups
        // include this activity from the start.
        ActivityManager.getInstance().addActivity(this);
        SLog.i("BaseSealMeetingActivity", tag + ":onCreate");
        orientationList.add(simpleName);
        initOrientationListener();

        //添加不熄屏幕
        if (canonicalName.equals(CallMeetingActivity.class.getCanonicalName()) || canonicalName.equals(WhiteActivity.class.getCanonicalName())||canonicalName.equals(MemberManagerActivity.class.getCanonicalName())
                ||(CacheManager.getInstance().getMeetingCallStatus()&&canonicalName.equals(SettingActivity.class.getCanonicalName()))
        ) {
            // Keeps the display awake on the call, whiteboard and member-manager screens, and on
            // the settings screen only while getMeetingCallStatus returns true.
            getWindow().addFlags(WindowManager.LayoutParams.
                            FLAG_KEEP_SCREEN_ON);
        }
        // Registers a fresh anonymous observer on every create; onDestroy removes it so AuthTask
        // does not keep destroyed activities.
        addLoginStateObserver();

        // Paired with removeConnectStateObserver in onDestroy; until then onChanged receives
        // connection updates.
        IMTask.getInstance().addConnectStateObserver(this);

    }


    @Override
    protected void onDestroy() {
        // Dialogs keyed by this screen's canonicalName are released first, before the framework
        // teardown.
        LoadingDialogManager.getInstance().releaseAllLoadingDialog(canonicalName);
        super.onDestroy();
        SLog.i("BaseSealMeetingActivity", tag + ":onDestroy");

        // Re-evaluates the onCreate condition, including the current getMeetingCallStatus, rather
        // than remembering whether the flag was added.
        if (canonicalName.equals(CallMeetingActivity.class.getCanonicalName()) || canonicalName.equals(WhiteActivity.class.getCanonicalName())||canonicalName.equals(MemberManagerActivity.class.getCanonicalName())
                ||(CacheManager.getInstance().getMeetingCallStatus()&&canonicalName.equals(SettingActivity.class.getCanonicalName()))
        ) {
            getWindow().clearFlags(WindowManager.LayoutParams.
                    FLAG_KEEP_SCREEN_ON);
        }
        // Disabling the listener stops sensor callbacks from requesting orientations for a
        // destroyed activity.
        orientationList.remove(simpleName);
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        ActivityManager.getInstance().delActivity(this);

        /**
         * 移除全局连接状态监听
         */
        IMTask.getInstance().removeConnectStateObserver(this);
        // The null check covers the restored-state path, where no observer was registered;
        // clearing the field prevents a second removal.
        if (loginStateObserver != null) {
            AuthTask.getInstance().removeLoginStateObserver(loginStateObserver);
            loginStateObserver = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SLog.i("BaseSealMeetingActivity", tag + ":onPause");
    }

    /**
     * Only the flag map is reset to portrait and setRequestedOrientation is not called. The screen
     * keeps its current orientation until the next sensor reading, and a landscape reading then
     * counts as a change and rotates again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        //回到页面的时候使用默认竖屏设置
        if (orientationList.contains(simpleName)) {
            setOrientationHashMap(PORTRAIT);
        }
        SLog.i("BaseSealMeetingActivity", tag + ":onRestart");
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SLog.i("BaseSealMeetingActivity", tag + ":onRestoreInstanceState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recorded after super.onResume, so getLastResumeActivity and
        // getLastResumeActivityIsCurrent can tell which screen was most recently in front.
        ActivityManager.getInstance().setLastResumeActivityCanonicalName(this);
        SLog.i("BaseSealMeetingActivity", tag + ":onResume");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {

        // The framework calls this two-argument overload only for activities with persistableMode
        // set to persistAcrossReboots; the ordinary save path uses the one-argument version, which
        // is not overridden here.
        super.onSaveInstanceState(outState, outPersistentState);
        SLog.i("BaseSealMeetingActivity", tag + ":onSaveInstanceState");
    }

    @Override
    protected void onStart() {
        super.onStart();
        SLog.i("BaseSealMeetingActivity", tag + ":onStart");
    }

    //退出登录
    public void quitLogin() {
        // Clears login state through CacheManager only; it neither finishes activities nor
        // navigates.
        SLog.e("SealMeeting", "quitLogin");
        CacheManager.getInstance().quitLogin();
    }

    /**
     * 链接状态监听回调
     *
     * @param connectStatus
     */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectStatus) {

        // Updates arrive only between registration in onCreate and removal in onDestroy; a kick by
        // another client returns without any handling here.
        if (connectStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
            return;
        }
        if (connectStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED)) {

        }
    }
}
