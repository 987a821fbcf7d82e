// Stand-in for the IM UI kit (io.rong.imkit, not served): where the kit saves media.
package io.rong.imkit.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class KitStorageUtils {
    public static String getImageSavePath(Context context) {
        File dir = new File(context.getExternalFilesDir(null) == null ? context.getFilesDir() : context.getExternalFilesDir(null), "image");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Copies into the app's private image folder and ignores type; the kit saves into the public
     * gallery.
     */
    public static boolean saveMediaToPublicDir(Context context, File file, String type) {
        File dir = new File(getImageSavePath(context));
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(new File(dir, file.getName()))) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
