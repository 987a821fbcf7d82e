package cn.rongcloud.rce.lib.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import io.rong.common.RLog;
import io.rong.imlib.common.SavePathUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File-system helpers: one writes a Bitmap to a named PNG through a temporary file, and one
 * resolves a per-type cache directory. getCachePath prefers a save path configured in
 * SavePathUtils, then the app's external files directory, then internal storage, and it creates
 * the type subfolder and falls back when that fails.
 */
public class FileUtils {
    private static String TAG = "FileUtils";

    /**
     * Returns null only for a null bitmap or an empty directory; otherwise it returns the renamed
     * file, or the .tmp file when the rename does not succeed.
     */
    public static File convertBitmap2File(Bitmap bm, String outDir, String fileName) {
        if (bm == null || TextUtils.isEmpty(outDir)) {
            RLog.e(TAG, "convertBitmap2File bm or dir should not be null!");
            return null;
        }

        File dir = new File(outDir);
        if(!dir.exists()){
            RLog.e(TAG, "convertBitmap2File: dir does not exist! -"+dir.getAbsolutePath());
            if(!dir.mkdirs()){
                RLog.e(TAG, "Created folders unSuccessfully");
            }
        }
        File destFile = new File(dir.getPath() + File.separator + fileName);
        // Removes an existing target first so the rename below can take its name.
        if (destFile.exists()) {
            boolean isDelete = destFile.delete();
            RLog.e(TAG, "convertBitmap2File targetFile isDelete:" + isDelete);
        }

        // The PNG is written under fileName plus ".tmp" and renamed afterwards, so the target name
        // appears only after the whole write has been attempted.
        File destFileTmp = new File(dir.getPath() + File.separator + fileName + ".tmp");

        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(destFileTmp));
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            RLog.e(TAG, "convertBitmap2File: Exception!", e);
        }
        File destFile2 = new File(dir.getPath() + File.separator + fileName);
        if (destFileTmp.renameTo(destFile2)) {
            return destFile2;
        } else {
            return destFileTmp;
        }
    }

    /**
     * Returns a directory path for typeDir; a non-empty SavePathUtils path wins and is returned as
     * is, without typeDir appended.
     */
    public static String getCachePath(Context context, String typeDir) {
        int sdkVersion = Build.VERSION.SDK_INT;
        File targetDir;
        File cacheDir;
        File whisperDir;
        boolean canWrite = false;

        if (!SavePathUtils.isSavePathEmpty()) {
            return SavePathUtils.getSavePath();
        }

        try {
            String stage = Environment.getExternalStorageState();
            canWrite = Environment.MEDIA_MOUNTED.equals(stage);
        } catch (Exception e) {
            RLog.e(TAG, "getCachePath", e);
        }

        // From API 19 the app-specific external directory is used with no permission check, while
        // earlier levels also need write permission and otherwise get the internal cache;
        // getExternalFilesDir throwing ArrayIndexOutOfBoundsException is treated as no directory.
        if ((sdkVersion >= 19 || hasFilePermission(context))) {
            try {
                targetDir = context.getExternalFilesDir(null);
            } catch (ArrayIndexOutOfBoundsException e) {
                RLog.e(TAG, "getCachePath ArrayIndexOutOfBoundsException", e);
                targetDir = null;
            }
        } else {
            targetDir = context.getCacheDir();
        }

        // The external directory is kept only when storage is mounted and the directory exists or
        // can be created; otherwise the internal cache is used.
        if (canWrite && targetDir != null && (targetDir.exists() || targetDir.mkdirs())) {
            cacheDir = targetDir;
        } else {
            cacheDir = context.getCacheDir();
        }


        //cache/type ===> cache/type/
        whisperDir = new File(cacheDir.getPath() + File.separator + typeDir);
        // A regular file with the type name would block the folder, so it is deleted first.
        if(whisperDir.exists() && whisperDir.isFile()){
            boolean isDelete = whisperDir.delete();
            RLog.e(TAG, "getCachePath isDelete:" + isDelete);
        }

        if (!whisperDir.exists()) {
            // mkdir creates a single level, so a typeDir spanning several levels fails here and
            // takes the fallback below.
            boolean isSuccess = whisperDir.mkdir();
            RLog.w(TAG, "getCachePath = " + whisperDir.getPath() + ", result = " + isSuccess);

            if (!isSuccess) {
                File finalDir;
                // On failure, API 23+ with write permission uses a fixed folder under
                // /sdcard/cache, and otherwise the internal files directory; that fallback path is
                // returned even if creating it failed, with the result only logged.
                if (sdkVersion >= 23 && hasFilePermission(context)) {
                    finalDir = new File("/sdcard/cache/" + typeDir);
                    if (!finalDir.exists()) {
                        isSuccess = finalDir.mkdirs();
                    }
                } else {
                    cacheDir = context.getFilesDir();
                    finalDir = new File(cacheDir, typeDir);
                    if (!finalDir.exists()) {
                        isSuccess = finalDir.mkdirs();
                    }
                }

                whisperDir = finalDir;
                RLog.e(TAG, "change path = " + whisperDir.getPath() + ", result = " + isSuccess);
            }
        }

        return whisperDir.getPath();
    }

    private static boolean hasFilePermission(Context context) {
        // Checks WRITE_EXTERNAL_STORAGE for the calling process or this app.
        boolean hasPermission = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        return hasPermission;
    }
}
