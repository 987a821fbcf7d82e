/*
 * Static helpers around FingerprintManagerCompat: hardware and enrolment checks, a per-user
 * enabled flag kept in shared preferences, and authenticate. That method pairs a keystore-backed
 * CryptoObject with a sensor request and reports through a two-method callback. Failures reach the
 * callback as an int: 0 for a mismatch or a setup exception, and the platform error code
 * otherwise.
 */
package cn.rongcloud.rce.kit.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.os.CancellationSignal;

import cn.rongcloud.rce.lib.CacheTask;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

public class FingerPrintUtil {
    private static final String SP_FINGER_INFO = "finger_info";
    private static final String KEY_ENABLE_FINGER_PRINT = "enable_finger_print";

    private FingerPrintUtil() {
    }

    public static void authenticate(Context context, CancellationSignal cancellationSignal, FingerPrintAuthenticationCallback callback) {
        // Checked first because every path below ends by calling the callback.
        if (callback == null) {
            throw new IllegalArgumentException("Must supply an authentication callback.");
        }
        try {
            FingerprintManagerCompat.CryptoObject cryptoObject = CryptoObjectHelper.create();
            FingerprintManagerCompat.from(context).authenticate(cryptoObject, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    super.onAuthenticationError(errMsgId, errString);
                    // Code 5 is dropped here and never reaches the callback; every other error
                    // code is passed through unchanged, so 7 reaches the caller's code 7 branch.
                    if (errMsgId != 5) {
                        callback.onAuthenticationFailed(errMsgId);
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    // A mismatch is reported as 0; the request stays active, so a later match can
                    // still succeed.
                    callback.onAuthenticationFailed(0);
                }

                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    super.onAuthenticationHelp(helpMsgId, helpString);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    boolean success = true;
                    try {
                        // Finalizing the returned cipher shows the key was really unlocked by this
                        // match; if it throws, nothing is reported, so the caller keeps its
                        // current dialog.
                        result.getCryptoObject().getCipher().doFinal();
                    } catch (Exception e) {
                        success = false;
                        e.printStackTrace();
                    }
                    if (success) {
                        callback.onAuthenticationSucceeded();
                    }
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
            // Setup errors, such as failing to build the cipher, are reported as 0, the same code
            // as a mismatch.
            callback.onAuthenticationFailed(0);
        }
    }

    /**
     * 检查是否支持指纹识别
     */
    public static boolean checkIfSupportFingerPrint(Context context) {
        return FingerprintManagerCompat.from(context).isHardwareDetected();
    }

    public static boolean getFingerPrintEnabled(Context context) {
        return getSharedPreference(context).getBoolean(KEY_ENABLE_FINGER_PRINT, false);
    }

    private static SharedPreferences getSharedPreference(Context context) {
        // The user id is appended to the file name, so each user keeps a separate flag; user "u1"
        // reads the file "finger_infou1".
        return context.getSharedPreferences(SP_FINGER_INFO + CacheTask.getInstance().getUserId(), Context.MODE_PRIVATE);
    }

    public static boolean hasFingerPrint(Context context) {
        return FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
    }

    public static void setFingerPrintEnabled(Context context, boolean enabled) {
        // commit writes to disk before returning, so the flag survives even if the process ends
        // right after a redirect.
        getSharedPreference(context).edit().putBoolean(KEY_ENABLE_FINGER_PRINT, enabled).commit();
    }

    public interface FingerPrintAuthenticationCallback {
        /**
         * The code is 0 for a mismatch or setup failure, otherwise the platform error code.
         */
        void onAuthenticationFailed(int code);

        void onAuthenticationSucceeded();
    }
}
