/*
 * Full-screen lock screen that asks for a fingerprint before the user returns to the app, drawn
 * over a blurred screenshot of the activity it covers. onResume calls waitForAuthentication. That
 * either handles deleted enrolments by logging out, or shows a prompt dialog and starts
 * FingerPrintUtil.authenticate with a fresh cancellation signal; onPause cancels the request.
 * Failures go to handlerAuthenticationFailed, which swaps dialogs or redirects. Success updates
 * the lock state and finishes, uncovering the previous screen. The other exits lead to
 * pattern-lock login or password login.
 */
package cn.rongcloud.rce.kit.fingerprint;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.os.CancellationSignal;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.lock.activity.PatternLockLoginActivity;
import cn.rongcloud.rce.kit.lock.manager.LockManager;
import cn.rongcloud.rce.kit.lock.manager.PatternLockManager;
import cn.rongcloud.rce.kit.ui.BaseNoActionbarActivity;
import cn.rongcloud.rce.kit.ui.login.LoginActivity;
import cn.rongcloud.rce.kit.ui.util.SystemUtil;
import cn.rongcloud.rce.kit.ui.widget.SimpleDialog;
import cn.rongcloud.rce.lib.AuthTask;
import cn.rongcloud.rce.lib.CacheTask;
import cn.rongcloud.rce.lib.manager.ActivityLifecycleManager;

public class FingerPrintAuthenticationActivity extends BaseNoActionbarActivity {

    private static final String TAG = FingerPrintAuthenticationActivity.class.getSimpleName();
    /**
     * Stays true until a failure other than code 7 arrives. Trace: a first event of 7 turns off
     * in-app fingerprint and shows the disabled dialog. A mismatch (code 0) followed by 7 instead
     * logs out when no pattern lock is set, shows a toast and redirects.
     */
    private boolean isFirstLockOut = true;
    private SimpleDialog fingerPrintDialog;
    private Activity mPreviousActivity;
    private CancellationSignal mCancellationSignal;

    /**
     * Rebuilds the blurred background whenever the covered activity's content view draws, so the
     * backdrop follows changes on that screen.
     */
    private ViewTreeObserver.OnDrawListener mOnDrawListener = new ViewTreeObserver.OnDrawListener() {
        @Override
        public void onDraw() {
            buildBlurryScreenshot();
        }
    };

    /**
     * Blurs a screenshot of the covered activity and sets it as this activity's content
     * background; returns without change when no screenshot can be taken.
     */
    private void buildBlurryScreenshot() {
        Bitmap bitmap = SystemUtil.getActivityScreenshot(mPreviousActivity);
        if (bitmap == null) {
            return;
        }

        bitmap = SystemUtil.getBlurryBitmap(mPreviousActivity, bitmap, 5f, 0.125f);
        findViewById(android.R.id.content).setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * The pending sensor request is stopped before leaving. Pattern-lock login is preferred when
     * it is enabled; otherwise password login, which also logs out.
     */
    private void cancelFingerPrintAuthenticate() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
        }
        if (PatternLockManager.isEnabled(this)) {
            toPatternLockLoginActivity();
        } else {
            toLoginActivity();
        }
    }

    /**
     * The first prompt has no confirm button because a match is reported by the sensor callback;
     * being non-cancelable, back presses and outside touches do not close it.
     */
    private SimpleDialog createDialogForFingerPrintAuthentication() {
        return new SimpleDialog.Builder(this)
                .setIcon(R.drawable.rce_icon_touch)
                .setTitle(getResources().getString(R.string.rce_FingerPrint))
                .setMessage(getResources().getString(R.string.rce_fingerprint_unlock_available))
                .setNegativeButton(getResources().getString(R.string.rce_cancel), new SimpleDialog.OnClickListener() {
                    @Override
                    public void onClick(SimpleDialog dialog) {
                        dialog.dismiss();
                        cancelFingerPrintAuthenticate();
                    }
                }).setNegativeTextColor(R.color.rce_blue)
                .setCancelable(false)
                .build();
    }

    /**
     * Shown after a failure; after a mismatch the sensor keeps listening, so another finger
     * attempt can still succeed while this dialog is up.
     */
    private SimpleDialog createDialogForFingerPrintAuthenticationFailed() {
        return new SimpleDialog.Builder(this)
                .setIcon(R.drawable.rce_icon_touch)
                .setTitle(getResources().getString(R.string.rce_try_again))
                .setMessage(getResources().getString(R.string.rce_fingerprint_unlock_available))
                .setNegativeButton(getResources().getString(R.string.rce_cancel), new SimpleDialog.OnClickListener() {
                    @Override
                    public void onClick(SimpleDialog dialog) {
                        cancelFingerPrintAuthenticate();
                    }
                })
                .setNegativeTextColor(R.color.rce_blue)
                .setPositiveButton(getResources().getString(R.string.rce_input_password), new SimpleDialog.OnClickListener() {
                    @Override
                    public void onClick(SimpleDialog dialog) {
                        dialog.dismiss();
                        toLoginActivity();
                    }
                })
                .setPositiveTextColor(R.color.rce_blue)
                .setCancelable(false)
                .build();
    }

    /**
     * Used when enrolments were removed and the session already logged out, so its only button
     * goes straight to password login.
     */
    private SimpleDialog createDialogForFingerPrintDeleted() {
        return new SimpleDialog.Builder(this)
                .setIcon(R.drawable.rce_icon_touch)
                .setMessage(getResources().getString(R.string.rce_fingerprint_disabled_unlock))
                .setPositiveButton(getResources().getString(R.string.rce_know), new SimpleDialog.OnClickListener() {
                    @Override
                    public void onClick(SimpleDialog dialog) {
                        dialog.dismiss();
                        toLoginActivity();
                    }
                })
                .setPositiveTextColor(R.color.rce_blue)
                .setCancelable(false)
                .build();

    }

    /**
     * Unlike the deleted dialog, this one goes through cancelFingerPrintAuthenticate, so a
     * configured pattern lock is used instead of password login.
     */
    private SimpleDialog createDialogForFingerPrintDisabled() {
        return new SimpleDialog.Builder(this)
                .setIcon(R.drawable.rce_icon_touch)
                .setMessage(getResources().getString(R.string.rce_fingerprint_disabled_unlock))
                .setPositiveButton(getResources().getString(R.string.rce_know), new SimpleDialog.OnClickListener() {
                    @Override
                    public void onClick(SimpleDialog dialog) {
                        dialog.dismiss();
                        cancelFingerPrintAuthenticate();
                    }
                })
                .setPositiveTextColor(R.color.rce_blue)
                .setCancelable(false)
                .build();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero animations remove the exit transition, so the lock screen vanishes without a
        // visible animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Any code other than 7, including the 0 sent for a mismatch or for a setup exception, clears
     * isFirstLockOut and swaps the current dialog for the retry dialog.
     */
    private void handlerAuthenticationFailed(int errorCode) {
        if (errorCode == 7) {
            //手机系统的指纹功能已禁用
            if (fingerPrintDialog != null) {
                fingerPrintDialog.dismiss();
            }
            if (isFirstLockOut) {
                //系统禁用，应用内也禁用指纹
                FingerPrintUtil.setFingerPrintEnabled(this, false);
                fingerPrintDialog = createDialogForFingerPrintDisabled();
                fingerPrintDialog.show(getFragmentManager(), "dialog");
            } else {
                if (!PatternLockManager.isEnabled(this)) {
                    //没有开启应用锁，需要重新登录登出处理
                    AuthTask.getInstance().logout(null);
                }
                Toast.makeText(this, getResources().getString(R.string.rce_touch_id_failed), Toast.LENGTH_SHORT).show();
                cancelFingerPrintAuthenticate();
            }
        } else {
            // 其他错误，提示重试或输入密码
            isFirstLockOut = false;
            // dismissAllowingStateLoss avoids the exception a DialogFragment throws when it is
            // dismissed after the activity has saved its state.
            fingerPrintDialog.dismissAllowingStateLoss();
            fingerPrintDialog = createDialogForFingerPrintAuthenticationFailed();
            fingerPrintDialog.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Left empty so the back key does nothing on the lock screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate: with no enrolled fingerprint and a pattern lock set, it
        // turns off in-app fingerprint and redirects, and execution still continues into
        // super.onCreate with finish already requested.
        if (!FingerPrintUtil.hasFingerPrint(this) && PatternLockManager.isEnabled(this)) {
            //指纹已删除，开启了应用锁的情况下
            FingerPrintUtil.setFingerPrintEnabled(this, false);
            toPatternLockLoginActivity();
        }
        super.onCreate(savedInstanceState);
        // The covered activity supplies the blurred backdrop; it may be null, which the resume and
        // pause code check.
        mPreviousActivity = ActivityLifecycleManager.getInstance().getPreviousActivity();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A canceled CancellationSignal stays canceled, so onResume creates a new one for each
        // request.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
        }
        // mPreviousActivity may be null when there is no previous activity; then no listener was added.
        if (mPreviousActivity != null) {
            // Undoes the listener added in onResume, so listeners do not pile up on the covered
            // activity across pause and resume cycles.
            mPreviousActivity.findViewById(android.R.id.content).getViewTreeObserver().removeOnDrawListener(mOnDrawListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPreviousActivity != null) {
            mPreviousActivity.findViewById(android.R.id.content).getViewTreeObserver().addOnDrawListener(mOnDrawListener);
            // Builds the backdrop at once rather than waiting for the covered activity's next
            // draw.
            buildBlurryScreenshot();
        }
        waitForAuthentication();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Dismissing first keeps the fragment manager from restoring a stale dialog; onResume
        // shows a fresh prompt.
        if (fingerPrintDialog != null) {
            fingerPrintDialog.dismiss();
        }
        super.onSaveInstanceState(outState);
    }

    private void toLoginActivity() {
        AuthTask.getInstance().logout(null);
        Intent toLogin = new Intent(FingerPrintAuthenticationActivity.this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task, so login becomes the only activity and back
        // cannot return to the screens behind the lock.
        toLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(toLogin);
        finish();
    }

    private void toPatternLockLoginActivity() {
        Intent intent = new Intent(this, PatternLockLoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void waitForAuthentication() {
        //判断是否存在指纹，因为指纹信息可能删除
        if (!FingerPrintUtil.hasFingerPrint(this)) {
            // With no enrolment left, the screen lock and the in-app flag are turned off, the
            // session is logged out and the cache cleared, and only then is the user told.
            LockManager.getInstance().setScreenLockEnabled(false);
            FingerPrintUtil.setFingerPrintEnabled(FingerPrintAuthenticationActivity.this, false);
            AuthTask.getInstance().logout(null);
            CacheTask.getInstance().clearAllCache();
            SimpleDialog fingerPrintDeletedDialog = createDialogForFingerPrintDeleted();
            fingerPrintDeletedDialog.show(getFragmentManager(), "dialog");
        } else {
            // Dismissing any earlier prompt keeps repeated resumes from stacking dialogs.
            if (fingerPrintDialog != null) {
                fingerPrintDialog.dismiss();
            }

            fingerPrintDialog = createDialogForFingerPrintAuthentication();
            fingerPrintDialog.show(getFragmentManager(), "dialog");

            mCancellationSignal = new CancellationSignal();

            FingerPrintUtil.authenticate(FingerPrintAuthenticationActivity.this, mCancellationSignal, new FingerPrintUtil.FingerPrintAuthenticationCallback() {

                @Override
                public void onAuthenticationFailed(int errorCode) {
                    handlerAuthenticationFailed(errorCode);
                }

                @Override
                public void onAuthenticationSucceeded() {
                    fingerPrintDialog.dismiss();
                    // The lock state is updated before finish so that uncovering the previous
                    // screen does not find it still locked.
                    LockManager.getInstance().setLockState(1);
                    finish();
                }
            });
        }


    }
}
