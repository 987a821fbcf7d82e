/*
 * Provides file helpers: copying an image into the shared Pictures collection, turning a uri into
 * a file path, and decoding a scaled-down bitmap. Each method is independent and static.
 * saveImageToGallery reports its outcome through SaveImageCallBack, while the others return null
 * when they cannot produce a result.
 */
package cn.rongcloud.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Called on the same thread that ran saveImageToGallery, exactly once per call: onSuccess
     * after the copy, or onError on any failure.
     */
    public interface SaveImageCallBack {
        void onSuccess();

        void onError(Exception e);
    }

    /**
     * Copies the image file into the shared Pictures collection.
     */
    public static void saveImageToGallery(Context context, File file, SaveImageCallBack callBack) {
        try (InputStream in = new FileInputStream(file)) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            // Every file is recorded as image/jpeg, whatever its real format.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            // Adds a new, empty entry to the shared images collection. The bytes are then streamed
            // into it through the uri that comes back.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                // Thrown so that a refused insert reaches onError like any other failure.
                throw new IOException("no media store");
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                byte[] buf = new byte[8192];
                int n;
                // Copies in chunks of 8 KB until read returns -1 at the end of the file.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            if (callBack != null) {
                callBack.onSuccess();
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onError(e);
            }
        }
    }

    /**
     * The file path behind a content or file uri, or null when the provider gives none.
     */
    public static String getFilePathFromContentUri(Uri uri, ContentResolver resolver) {
        if (uri == null) {
            return null;
        }
        // A file uri, or a bare path with no scheme, already carries the path, so the content
        // resolver is not asked.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // The DATA column holds the file path. Providers that do not expose it, or any query
        // error, lead to a null result.
        try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        return getFilePathFromContentUri(uri, context.getContentResolver());
    }

    /**
     * Decodes the file at a sample size that keeps it at least width x height.
     */
    public static Bitmap decodeBitmapFromFile(String path, int width, int height) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the image's size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the next halving still covers the target. For a 4000x3000 image
        // and a 1000x700 target, the sample goes 1, then 2, then 4, and stops at 8 because 500 <
        // 1000. The image decodes at about 1000x750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
