// Stand-in for the IM client library (io.rong.common.FileUtils, not served): file helpers of the media store.
package io.rong.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    private static final String TAG = "FileUtils";

    public static File copyFile(File src, String path, String name) {
        if (src == null || !src.exists()) return null;
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) return null;
        File dest = new File(dir, name);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return dest;
        } catch (IOException e) {
            RLog.e(TAG, "copyFile " + e.getMessage());
            return null;
        }
    }

    public static File byte2File(byte[] data, String path, String name) {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) return null;
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file;
        } catch (IOException e) {
            RLog.e(TAG, "byte2File " + e.getMessage());
            return null;
        }
    }

    public static byte[] file2byte(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            RLog.e(TAG, "file2byte " + e.getMessage());
            return null;
        }
    }

    public static long getFileSize(File file) {
        return file == null || !file.exists() ? 0 : file.length();
    }

    public static String getStringFromFile(String path) {
        File f = new File(path);
        if (!f.exists()) return null;
        byte[] b = file2byte(f);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    public static boolean removeFile(String path) {
        if (path == null) return false;
        File f = new File(path);
        return f.exists() && f.delete();
    }

    public static String getDiskCacheDir(Context context) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return dir.getPath();
    }

    public static String getMediaDownloadDir(Context context) {
        File dir = new File(context.getFilesDir(), "download");
        dir.mkdirs();
        return dir.getPath();
    }

    /** Where a paused download of the given message keeps its bytes. */
    public static String getTempFilePath(Context context, String uid) {
        return getDiskCacheDir(context) + File.separator + "tmp" + File.separator + uid;
    }
}
