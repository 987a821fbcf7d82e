/*
 * Static file helpers grouped around app storage. Directory getters build paths under external app
 * storage, falling back to internal files, or under the cache dir, and create folders on demand.
 * Other helpers format sizes and names, delete trees, save or Base64-encode bytes, copy content
 * Uris into the cache, render QR codes, and launch view or share intents with a MIME type guessed
 * from the extension. Many public methods only alias one another, so the behaviour lives in a few
 * private and base methods.
 */
package com.rallaren.oa.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Log;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 文件工具：应用目录、大小格式化、打开与分享文件、资源名查找
 * 目录方法返回以"/"结尾的路径，并确保目录存在。
 */
public class FileUtils2 extends FileUtils {
    private static final String TAG = "FileUtils2";

    /**
     * Creates the folder and any missing parents, ignoring mkdirs's result. The trailing separator
     * lets callers append a file name directly.
     */
    private static String dir(File base, String name) {
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath() + File.separator;
    }

    private static File externalOrInternal(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable; internal app files
        // are used instead.
        File ext = context.getExternalFilesDir(null);
        return ext != null ? ext : context.getFilesDir();
    }

    public static boolean hasSdcard() {
        // True only when external storage is mounted read-write, so a read-only mount counts as
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getAppDir(Context context) {
        return externalOrInternal(context).getPath() + File.separator;
    }

    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getPath() + File.separator;
    }

    public static String getDownloadDir(Context context) {
        return dir(externalOrInternal(context), "download");
    }

    public static String getDownloadDir() {
        // Requires AppHolder.app to be set, since it serves as the Context.
        return getDownloadDir(AppHolder.app);
    }

    public static String getDownloadPath(Context context) {
        return getDownloadDir(context);
    }

    public static String getDownloadDirectory(Context context) {
        return getDownloadDir(context);
    }

    public static String getFileDir(Context context) {
        return dir(externalOrInternal(context), "file");
    }

    /** 签名文件与证书目录，与getFileDir相同 */
    public static String getSignDir(Context context) {
        return getFileDir(context);
    }

    public static String getImageDir(Context context) {
        return dir(externalOrInternal(context), "image");
    }

    public static String getLookDir(Context context) {
        return dir(externalOrInternal(context), "look");
    }

    public static String getPreviewDir(Context context) {
        return dir(externalOrInternal(context), "preview");
    }

    public static String getTempDirPath(Context context) {
        return dir(externalOrInternal(context), "temp");
    }

    public static String getCacheDir(Context context) {
        // An empty child name resolves to the cache directory itself, returned with a trailing
        // separator.
        return dir(context.getCacheDir(), "");
    }

    public static String getCachePath(Context context) {
        return getCacheDir(context);
    }

    public static String getCacheDirPath(Context context) {
        return getCacheDir(context);
    }

    public static String getFileCacheDir(Context context) {
        return dir(context.getCacheDir(), "file");
    }

    public static String getCacheFileDir(Context context) {
        return getFileCacheDir(context);
    }

    public static String getCacheFilePath(Context context) {
        return getFileCacheDir(context);
    }

    public static String getPreviewCacheDir(Context context) {
        return dir(context.getCacheDir(), "preview");
    }

    /** 字节数格式化，如 1.5MB */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Units are binary (1024). Below 1 KB the raw count prints without decimals; otherwise two
        // decimals are used: 1536 gives "1.50KB" and 1572864 gives "1.50MB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / 1024.0 / 1024) + "MB";
        }
        return df.format(size / 1024.0 / 1024 / 1024) + "GB";
    }

    public static String formatFileSize(long size) {
        return formatSize(size);
    }

    public static String getExtension(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // Takes the text after the last dot and lowercases it with the ROOT locale, so
        // "Report.PDF" gives "pdf". Null or no dot gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static String getFileName(String path) {
        // With no slash the whole string is returned; a trailing slash yields "".
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    /** 以时间生成文件名 */
    public static String generateFileName() {
        // A millisecond timestamp plus a fixed .jpg suffix. Two calls within the same millisecond
        // produce the same name.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date()) + ".jpg";
    }

    /** 把网络地址等字符串转为可用的文件名 */
    public static String toFileName(String key) {
        return key == null ? "" : key.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    public static boolean isValid(String url) {
        // Whitespace-only strings count as invalid.
        return url != null && !url.trim().isEmpty();
    }

    public static boolean isNetworkUrl(String path) {
        // The prefix check is case-sensitive.
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    public static boolean isContentUri(String path) {
        return path != null && path.startsWith("content://");
    }

    public static List<File> toFileList(File[] files) {
        // Returns a mutable copy. A null array, as listFiles gives for a non-directory, becomes an
        // empty list.
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // False when the file is absent or the delete fails. A non-empty directory is not removed
        // this way.
        return file.exists() && file.delete();
    }

    public static boolean deleteFolder(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            return false;
        }
        // Contents go first because File.delete only removes empty directories.
        clearDirectory(dir);
        return dir.delete();
    }

    public static void clearDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Recursion empties a subfolder before its own delete just below; individual
                // failures are ignored.
                clearDirectory(child);
            }
            child.delete();
        }
    }

    /** 保存字节到目录下的文件，失败返回null */
    public static File saveBytesToFile(byte[] bytes, String dirPath, String fileName) {
        // Any existing file of that name is overwritten, and the directory must already exist.
        File file = new File(dirPath, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return file;
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    /** 文件内容的Base64编码 */
    public static String encodeFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // The buffer is sized from the file length. The loop keeps reading because one read
            // may return fewer bytes, and only the off bytes actually read are encoded. NO_WRAP
            // keeps the output on a single line.
            byte[] buf = new byte[(int) new File(path).length()];
            int off = 0;
            for (int n; off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0; ) {
                off += n;
            }
            return Base64.encodeToString(buf, 0, off, Base64.NO_WRAP);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            return "";
        }
    }

    public static Bitmap createQrBitmap(String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A 1-module quiet zone keeps the code large within the square bitmap.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Row-major packing: module (x, y) lands at index y*size + x, black where the
                // matrix bit is set.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    /** 内容Uri对应的本地路径：file直接取路径，content复制到缓存目录 */
    public static String getPathFromUri(Uri uri, ContentResolver resolver) {
        if (uri == null) {
            return null;
        }
        // A file Uri already names a local path, so no copy is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = "shared_file";
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the last segment of the display name is kept, so the copy always lands
                // directly in the cache folder. If the query fails, the name stays "shared_file".
                name = new File(cursor.getString(0)).getName();
            }
        } catch (Exception ignored) {
        }
        // Overwrites any earlier copy with the same name, and needs AppHolder.app to be set.
        File target = new File(getFileCacheDir(AppHolder.app), name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            // Any failure, including a null stream from the resolver, is caught and returns null.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return target.getPath();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPathFromUri(uri, context.getContentResolver());
    }

    private static Uri uriOf(Context context, File file) {
        return Uri.fromFile(file);
    }

    private static String mimeOf(File file) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file.getName()));
        return mime == null ? "*/*" : mime;
    }

    /** 用系统中能打开此类型的应用打开文件 */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a non-Activity Context such as the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uriOf(context, file), mimeOf(file));
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            android.widget.Toast.makeText(context, "没有可以打开此文件的应用", android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    public static void openWithOtherApp(Context context, File file) {
        openFile(context, file);
    }

    public static void openDownloadedFile(Context context, File file) {
        openFile(context, file);
    }

    public static void viewFile(Context context, File file) {
        openFile(context, file);
    }

    public static void shareFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeOf(file));
        intent.putExtra(Intent.EXTRA_STREAM, uriOf(context, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, file.getName());
        // NEW_TASK goes on the chooser, because that is the Intent actually started.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** 按名称查找drawable资源，找不到返回0 */
    public static int getDrawableId(Context context, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getIconResId(Context context, String name) {
        return getDrawableId(context, name);
    }

    /** 按名称查找字符串资源，找不到时返回名称本身 */
    public static String getStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // 0 means not found, so the raw name is returned as the text.
        return id == 0 ? name : context.getString(id);
    }

    public static String getTitleString(Context context, String name) {
        return getStringByName(context, name);
    }
}
