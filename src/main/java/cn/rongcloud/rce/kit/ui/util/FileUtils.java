/*
 * Static helpers with no state of their own, grouped around app storage and intents. Paths come
 * from the app's external cache and files folders with an internal fallback, and the methods that
 * write create their folders on demand. Reading and copying share one buffered copy loop. The
 * three launchers (open, share, forward) all go through start, which adds NEW_TASK for a
 * non-activity context and turns a missing handler into a toast. Failures come back as false, null
 * or "" rather than as exceptions, except in getStringFromFile.
 */
package cn.rongcloud.rce.kit.ui.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.kit.ui.forward.ForwardConst;

import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

/**
 * Files of the kit's screens: where attachments and temporary downloads go, the icon and size
 * shown for a file, copies, and handing a file to other apps or to the forward screen.
 */
public class FileUtils {
    /**
     * The forward screen is started by class name, so moving or renaming it breaks forwardFile at
     * run time, showing the no-app toast, and not at compile time.
     */
    private static final String FORWARD_ACTIVITY = "cn.rongcloud.rce.kit.ui.forward.ForwardActivity";

    private FileUtils() {
    }

    /** The app's cache folder (external when there is one). */
    public static String getDiskCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir gives null when external storage is unavailable; the internal cache
        // is then used.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    /** Where DING attachments are downloaded; made when missing. */
    public static String getAttachDownloadDir(Context context) {
        // Uses the app's files rather than its cache, so downloads are not removed when the system
        // clears the cache.
        File dir = context.getExternalFilesDir("attach");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "attach");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /** The file a paused download of uid keeps its state in. */
    public static String getTempFilePath(Context context, String uid) {
        File dir = new File(getDiskCacheDir(context), "download_temp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // E.g. uid abc gives download_temp/abc.tmp under the cache folder; the same uid always
        // maps to the same file, which is what lets a paused download find its state again.
        return new File(dir, uid + ".tmp").getPath();
    }

    public static boolean removeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // False for a missing file as well as for a delete that failed.
        return file.exists() && file.delete();
    }

    /** The whole file as UTF-8 text. */
    public static String getStringFromFile(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    /** Copies src into dir/fileName; the copy, or null when it failed. */
    public static File copyFile(File src, String dirPath, String fileName) {
        File dir = new File(dirPath);
        // An existing folder is used as is; a folder that cannot be made gives null before any
        // stream is opened.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, fileName);
        // An existing file of that name is overwritten; both streams are closed by the try block
        // whether or not the copy succeeds.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return target;
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies the GIF at the uri (content: or file:) into the cache; its path, or "" on failure. */
    public static String saveGifCopyToDisk(Context context, String uriString) {
        // The millisecond timestamp gives each copy its own name, so an earlier copy is not
        // overwritten.
        File target = new File(getDiskCacheDir(context), "share_" + System.currentTimeMillis() + ".gif");
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uriString));
             OutputStream out = new FileOutputStream(target)) {
            // openInputStream may return null; that is reported as "" like any other failure.
            if (in == null) {
                return "";
            }
            copy(in, out);
            return target.getPath();
        } catch (IOException | SecurityException e) {
            return "";
        }
    }

    /** Writes the picture as a JPEG into the cache, named after the source; its path, or "" on failure. */
    public static String saveBitmapToLocal(Context context, Bitmap bitmap, String source) {
        if (bitmap == null) {
            return "";
        }
        // Math.abs keeps a minus sign out of the name, e.g. a hash of -42 gives share_42_ followed
        // by the millis and .jpg; a null source is treated as empty text.
        String name = "share_" + Math.abs((source == null ? "" : source).hashCode()) + "_" + System.currentTimeMillis() + ".jpg";
        File target = new File(getDiskCacheDir(context), name);
        try (OutputStream out = new FileOutputStream(target)) {
            // Encoded as JPEG at quality 90 of 100, whatever format the picture came from.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return target.getPath();
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean isImageFile(String fileName) {
        // Decided by extension only, lower-cased under Locale.US so the result does not depend on
        // the device language; null counts as not an image.
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.US);
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp");
    }

    public static String formatFileSize(long size) {
        // The text format is the one the IM kit's FileTypeUtils uses.
        return FileTypeUtils.formatFileSize(size);
    }

    public static int getLargeIconByFileType(String fileName) {
        // Both icon lookups pass a null context and the same file name, so they return the same
        // resource.
        return FileTypeUtils.fileTypeImageId(null, fileName);
    }

    public static int getSmallIconByFileType(String fileName) {
        return FileTypeUtils.fileTypeImageId(null, fileName);
    }

    /** Opens the file in another app that shows its type. */
    public static void otherAppOpenFile(Context context, File file) {
        Intent intent = FileTypeUtils.getOpenFileIntent(context, file.getName(), file.getPath());
        // Without a type-specific intent, falls back to a plain view of the file with any MIME
        // type.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "*/*");
        }
        start(context, intent);
    }

    /** Hands the file to the system share sheet. */
    public static void shareFile(Context context, File file) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // The share sheet is titled with the file name.
        start(context, Intent.createChooser(send, file.getName()));
    }

    /** Opens the forward screen with the file as a file message. */
    public static void forwardFile(Context context, File file) {
        // The message is built with an empty target id and the private type around a FileMessage
        // of the file's uri.
        Message message = Message.obtain("", Conversation.ConversationType.PRIVATE, FileMessage.obtain(Uri.fromFile(file)));
        Intent intent = new Intent().setClassName(context, FORWARD_ACTIVITY);
        intent.putExtra(ForwardConst.SINGLE_FORWARD, true);
        intent.putExtra(ForwardConst.FORWARD_MESSAGE, message);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.rce_file_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at end of stream, which ends the loop; the 8 KB buffer bounds memory per
        // step, though readAll still holds the whole file in memory.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
