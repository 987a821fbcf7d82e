/*
 * Static helpers for moments media paths: validity checks, the download folder, file names, URL
 * kinds, and resolving a content URI to a file path.
 */
package io.rongcloud.moment.lib.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import io.rongcloud.moment.lib.MomentManager;

import java.io.File;

/**
 * File names and places for the moments media the screens show, save and download.
 */
public class FileUtils2 {

    /**
     * A media address is usable when it is not empty.
     */
    public static boolean isValid(String url) {
        // The literal text "null" is also rejected.
        return !TextUtils.isEmpty(url) && !"null".equals(url);
    }

    public static String getDownloadDir() {
        // Kept under the app's cache directory and created on first use. Whether mkdirs succeeded
        // is not checked.
        File dir = new File(MomentManager.getInstance().getContext().getCacheDir(), "moment_download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The last path segment of a url or path, without its query.
     */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * A name that is safe as a file name under the download folder.
     */
    public static String toFileName(String key) {
        // Each of / \ : ? * " < > | becomes an underscore. For example, "a/b:c" gives "a_b_c", and
        // null gives "".
        return key == null ? "" : key.replaceAll("[/\\\\:?*\"<>|]", "_");
    }

    public static boolean isNetworkUrl(String path) {
        // Only lowercase http and https prefixes match.
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    public static boolean isContentUri(String path) {
        return path != null && path.startsWith(ContentResolver.SCHEME_CONTENT + "://");
    }

    public static String getPathFromUri(Uri uri, ContentResolver resolver) {
        Cursor cursor = null;
        try {
            // Asks the resolver for the DATA column. The cursor is closed in finally on every
            // path.
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // A failed query, a null cursor or an empty result all fall back to the URI's own
            // path.
            return uri.getPath();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }
}
