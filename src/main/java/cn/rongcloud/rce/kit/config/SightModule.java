/*
 * Reaches an optional short-video (sight) library through reflection so the kit builds without it.
 * Each message helper first checks that the content's runtime class is exactly the sight message
 * class, then calls its getters by name: the local path for the downloaded check and for copying
 * into a gallery folder, plus the duration and thumbnail URI. Failures are logged and mapped to
 * defaults: false, 0, a Uri parsed from an empty string, or null. The task and fragment lookups
 * follow the same load-by-name pattern.
 */
package cn.rongcloud.rce.kit.config;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import cn.rongcloud.common.util.SystemUtil;
import cn.rongcloud.rce.kit.R;
import cn.rongcloud.rce.lib.ITask;
import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.common.FileUtils;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.lang.reflect.Method;

public class SightModule {
    private static final String TAG = SightModule.class.getSimpleName();
    private static final String SIGHT_MESSAGE_ITEM_PROVIDER = "io.rong.imkit.widget.provider.SightMessageItemProvider";
    private static final String sightViewPagerFragment = "io.rong.sight.SightViewPagerFragment";
    private static final String SIGHT_MESSAGE = "io.rong.message.SightMessage";
    private static final String SightTask = "app.task.SightInitTask";

    public static final String sightMessageObjectName = "RC:SightMsg";

    /**
     * Needs a public no-argument constructor; failures return null without logging, unlike the
     * message helpers below.
     */
    public static ITask getTask() {
        try {
            Class<?> clazz = Class.forName(SightTask);
            return (ITask) clazz.getConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isMounted() {
        try {
            Class clazz = Class.forName(SightTask);
            if (clazz != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isSightDownloaded(MessageContent message) {
        if (message == null) {
            return false;
        }
        try {
            Class<?> clazz = Class.forName(SIGHT_MESSAGE);
            Class<?> sightMsgClass = message.getClass();
            // equals demands the exact class, so a subclass of the sight message counts as not
            // downloaded.
            if (sightMsgClass.equals(clazz)) {
                Object object = message.getClass().getMethod("getLocalPath").invoke(message);
                // A null local path makes toString throw, which the catch turns into false.
                String path = object.toString();
                if (path.startsWith("file://")) {
                    path = path.substring(7, path.length());
                }
                File file = new File(path);
                if (file.exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            RceLog.e(TAG, "isSightDownloaded Exception: " + e.getMessage());
        }
        return false;
    }

    /**
     * Saves into the default folder from getSightSavePath.
     */
    public static void copySightFile(MessageContent message, Activity activity) {
        copySightFile(message, null, activity);
    }

    public static void copySightFile(MessageContent message, File dirPath, Activity activity) {
        if (message == null) {
            return;
        }
        try {
            Class<?> clazz = Class.forName(SIGHT_MESSAGE);
            Class<?> sightMsgClass = message.getClass();
            if (sightMsgClass.equals(clazz)) {
                Object object = message.getClass().getMethod("getLocalPath").invoke(message);
                String path = object.toString();
                if (path.startsWith("file://")) {
                    path = path.substring(7, path.length());
                }
                File file = new File(path);
                // A null dirPath selects the default gallery folder, which is created on demand.
                File dir = dirPath == null ? getSightSavePath(activity) : dirPath;
                // Naming by the current millisecond gives each save a new name unless two saves
                // land in the same millisecond.
                String fileName = System.currentTimeMillis() + ".mp4";
                File saved = FileUtils.copyFile(file, dir.getPath() + File.separator, fileName);
                // The scan runs only when copyFile returned a file that exists; the scanned path
                // is rebuilt from dir and fileName to match the copy target.
                if (saved != null && saved.exists()) {
                    MediaScannerConnection.scanFile(activity, new String[]{dir.getPath() + File.separator + fileName}, null, null);
                }
            }
        } catch (Exception e) {
            RceLog.e(TAG, "copySightFile Exception: " + e.getMessage());
        }
    }

    /**
     * Builds <external storage>/<saved-path resource><app name>/ and creates the directories if
     * absent; with a null app name the resource path alone is used.
     */
    private static File getSightSavePath(Context context) {
        File file = Environment.getExternalStorageDirectory();
        String rcImagePath = context.getString(R.string.rc_image_default_saved_path);
        StringBuilder append = new StringBuilder(rcImagePath);
        String prefix = SystemUtil.getAppName(context);
        if (prefix != null) {
            append.append(prefix);
            append.append(File.separator);
        }
        rcImagePath = append.toString();
        File rc = new File(file, rcImagePath);
        if (!rc.exists()) {
            rc.mkdirs();
        }
        return rc;
    }

    /**
     * Returns 0 for null, non-sight content or any failure; the getter's Integer is unboxed, so a
     * null duration also reaches the catch and ends as 0.
     */
    public static int getSightDuration(MessageContent message) {
        if (message == null) {
            return 0;
        }
        try {
            Class<?> clazz = Class.forName(SIGHT_MESSAGE);
            Class<?> sightMsgClass = message.getClass();
            if (sightMsgClass.equals(clazz)) {
                Object object = message.getClass().getMethod("getDuration").invoke(message);
                return (Integer) object;
            }
        } catch (Exception e) {
            RceLog.e(TAG, "isSightDownloaded Exception: " + e.getMessage());
        }
        return 0;
    }

    /**
     * For null or non-sight content and on failure this returns a Uri parsed from an empty string;
     * a sight message's own getThumbUri result is returned as is.
     */
    public static Uri getSightThumbUri(MessageContent message) {
        if (message == null) {
            return Uri.parse("");
        }
        try {
            Class<?> clazz = Class.forName(SIGHT_MESSAGE);
            Class<?> sightMsgClass = message.getClass();
            if (sightMsgClass.equals(clazz)) {
                Object object = message.getClass().getMethod("getThumbUri").invoke(message);
                return (Uri) object;
            }
        } catch (Exception e) {
            RceLog.e(TAG, "isSightDownloaded Exception: " + e.getMessage());
        }
        return Uri.parse("");
    }

    /**
     * Returns null after logging when the library is absent; the cast is unchecked, so the class
     * is not verified at run time to extend MessageContent.
     */
    public static Class<? extends MessageContent> getSightMessageClass() {
        Class<? extends MessageContent> clazz = null;
        try {
            clazz = (Class<? extends MessageContent>) Class.forName(SIGHT_MESSAGE);
            return clazz;

        } catch (Exception e) {
            RceLog.e(TAG, "isSightDownloaded Exception: " + e.getMessage());
        }
        return clazz;
    }

    /**
     * The class object itself is the invoke target, so newInstance(int, Message) must be static;
     * otherwise, or when the library is missing or the result is not a Fragment, the error is
     * logged and null is returned.
     */
    public static Fragment getSightViewPagerFragment(int position, Message message) {
        try {
            Class clazz = Class.forName(sightViewPagerFragment);
            Method method = clazz.getMethod("newInstance", int.class, Message.class);
            Object object = method.invoke(clazz, position, message);
            return (Fragment) object;
        } catch (Exception e) {
            RceLog.e(TAG, "getSightViewPagerFragment Exception: " + e.getMessage());
        }
        return null;
    }
}
