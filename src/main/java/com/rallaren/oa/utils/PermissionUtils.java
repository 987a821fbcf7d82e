/*
 * Checks and requests runtime permissions for storage, camera, audio and phone, and opens the
 * app's system settings page. Storage and single-permission checks ask the package manager. The
 * camera and audio checks actually open the hardware and report false on any failure, whether the
 * cause is a missing grant or a busy or absent device. Every request uses request code 1, so the
 * Activity's result callback can't tell the groups apart by code.
 */
package com.rallaren.oa.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.lang.reflect.Method;

public class PermissionUtils {

    private static final String TAG = "PermissionsChecker";
    // 需要申请的SD卡权限组
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    //录音权限
    public static final String[] AUDIO_PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS};

    /**
     * 通过AppOps的checkOp反射检查编号为24的操作是否被允许
     */
    public static boolean hasAppOpPermission(Context context) {
        // Calls checkOp by reflection with op number 24, the calling uid and this package name.
        // Only MODE_ALLOWED counts as permitted. Any reflection or invocation failure is swallowed
        // and gives false.
        boolean isPermission = false;
        try {
            Object appOps = context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                return false;
            }
            Class clazz = appOps.getClass();
            Class[] argClasses = new Class[]{int.class, int.class, String.class};
            Method method = clazz.getMethod("checkOp", argClasses);
            if (method == null) {
                return false;
            }
            Object[] args = new Object[]{24, Binder.getCallingUid(), context.getPackageName()};
            int mode = (Integer) method.invoke(appOps, args);
            isPermission = mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ignore) {
        }
        return isPermission;
    }

    /**
     * 判断是否具有调用相机的权限
     */
    public static boolean isCameraAvailable() {
        // Opens the default camera and writes back its own parameters to force real access.
        // Camera.open returns null on devices without a back camera; the resulting exception is
        // caught and gives false. A camera that was opened is released on both paths.
        Camera mCamera = null;
        boolean isAvailable = true;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isAvailable = false;
        }
        if (mCamera != null) {
            mCamera.release();
        }
        return isAvailable;
    }

    /**
     * 判断是否具有读写存储权限
     */
    public static boolean hasStoragePermission(Activity activity) {
        // From Android 11 on, only the all-files-access state is checked, whatever the read/write
        // grants are. Below Android 6 the permissions are granted at install, so the answer is
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//兼容Android 11以及未来版本
            return Environment.isExternalStorageManager();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean haveWritePermission = hasPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean haveReadPermission = hasPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            return haveWritePermission && haveReadPermission;
        } else {
            return true;
        }
    }

    /**
     * 判断是否具有关联的权限
     */
    public static boolean hasPermission(Activity activity, String permission) {
        // Android 6.0 以下全默认有的权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        // 如果传入的Activity为空，那么默认值外面做了处理
        if (activity == null) return true;
        // 如果当前的Activity正在结束也默认有权限
        if (activity.isFinishing()) return true;
        //当传入的权限未被授予给包时，返回 PackageManager.PERMISSION_DENIED，当权限被授予给包时，返回 PackageManager.PERMISSION_GRANTED
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) return true;
        // A null or finishing Activity is reported as granted, like pre-Android-6 devices. Only an
        // explicit denial gives false.
        return false;
    }

    /**
     * 获取是否有录音权限
     *
     * @return true 有权限
     * false 无权限
     */
    public static boolean isRecordAudioAvailable() {
        // Probes by recording at 8000 Hz with the raw format values 16 and 2 and the minimum
        // buffer size for them. An invalid buffer size makes the constructor throw into the catch
        // below.
        int bufferSize = AudioRecord.getMinBufferSize(8000, 16, 2);
        int frequency = 8000;
        // One 640-byte read is enough to tell whether any audio reaches the app.
        byte[] mFrame = new byte[640];
        AudioRecord mAudioRecord = null;
        try {
            mAudioRecord = new AudioRecord(0, frequency, 16, 2,
                    bufferSize);
            mAudioRecord.startRecording();
        } catch (Exception e) {
            if (mAudioRecord != null) {
                mAudioRecord.release();
            }
            return false;
        }
        //检查是否在录音
        if (mAudioRecord.getRecordingState() != 3) {
            // A recording state other than 3 means startRecording didn't take effect. The recorder
            // is stopped and released before returning false.
            mAudioRecord.stop();
            mAudioRecord.release();
            return false;
        } else {
            // 检查是否能够录到声音
            int readSize = mAudioRecord.read(mFrame, 0, 640);
            // A zero or negative read, the latter an error code, is treated as no access. Every
            // path releases the recorder.
            if (readSize <= 0) {
                mAudioRecord.stop();
                mAudioRecord.release();
                return false;
            } else {
                mAudioRecord.stop();
                mAudioRecord.release();
                return true;
            }
        }
    }

    /**
     * 打开应用的详情页面
     */
    public static void openAppSettings(Context context) {
        // Opens the system details page for this package. No FLAG_ACTIVITY_NEW_TASK is added, so
        // context must be an Activity.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 申请读写权限
     */
    public static void requestStoragePermissions(Activity activity) {
        // Does nothing for a null or finishing Activity.
        if (activity == null || activity.isFinishing()) return;
        //没有通过允许访问文件权限
        for (int i = 0; i < STORAGE_PERMISSIONS.length; i++) {
            // Each missing permission without a pending rationale triggers a request for the whole
            // storage array. When a rationale should be shown, nothing is requested, and the
            // caller must explain and ask itself.
            if (androidx.core.content.ContextCompat.checkSelfPermission(
                    activity, STORAGE_PERMISSIONS[i])
                    != PackageManager.PERMISSION_GRANTED) {
                //需要向用户解释时不直接申请，否则申请整组权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, STORAGE_PERMISSIONS[i])) {
                } else {
                    ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 1);
                }
            }
        }
    }

    /**
     * 申请电话权限
     */
    public static void requestPhonePermissions(Activity activity) {
        // Android 6 and 7 request only CALL_PHONE, and Android 8 and later request the wider phone
        // set. Below Android 6 nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.WRITE_CALL_LOG, Manifest.permission.USE_SIP,
                    Manifest.permission.PROCESS_OUTGOING_CALLS}, 1);
        }
    }

    /**
     * 文件访问权限是否需要向用户展示申请理由
     *
     * @return 读或写权限任一需要展示理由时返回true
     */
    public static boolean shouldShowStorageRationale(Activity activity) {
        //如果shouldShowRequestPermissionRationale的方法的返回值为false说明有两种状态
        //1.该权限已经被用户禁止且选择了不再提醒。
        //2.应用还未申请过该权限，在首次申请权限的时候，该方法的返回值也是false。
        boolean writePermission = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean readPermission = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // True if either the read or the write permission needs a rationale.
        return writePermission || readPermission;
    }
}
