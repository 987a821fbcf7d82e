/*
 * Tracks LoadingDialog instances in a two-level map, keyed by a caller-supplied class name and
 * then by a tag, so each screen can show, dismiss, query and release its own dialogs by name.
 * init() must run before the other methods, because the outer map is null until then. showLoading
 * creates a dialog through createLoading on first use and reuses it afterwards; dismissLoading
 * only hides it, and releaseAllLoadingDialog dismisses and forgets all of a class's dialogs. Each
 * method that takes a class name first rejects a null or empty name (and tag, where it takes one),
 * directly or through the overload it calls, with an error log.
 */
package cn.rongcloud.sealmeeting.util;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.rongcloud.common.util.log.SLog;
import cn.rongcloud.sealmeeting.ui.widget.LoadingDialog;

import androidx.collection.ArrayMap;

import java.util.Map;

public class LoadingDialogManager {

    private static final String SEALMEETING_LOADING_DIALOG_UTIL = "SealMeetingLoadingDialogUtil";

    /**
     * The outer key is the class name and the inner key is the dialog tag. An entry stays after
     * dismiss, so the same dialog is reused on the next show.
     */
    private ArrayMap<String, ArrayMap<String, LoadingDialog>> loadingArrayMap;

    /**
     * Returns the holder's single instance, which the JVM builds on first access.
     */
    public static LoadingDialogManager getInstance() {
        return LoadingDialogHelper.INSTANCE;
    }

    /**
     * Private, so getInstance stays the only way to obtain the manager.
     */
    private LoadingDialogManager() {
        super();
    }

    /**
     * Returns the stored dialog for the tag if it is non-null, even when a different context is
     * passed now. Otherwise it builds one from this context, stores it under the tag and returns
     * it without showing it. It returns null after logging when the class name or tag is empty.
     */
    public LoadingDialog createLoading(
            @NonNull Context context, @NonNull String className, @NonNull String loadingTagName) {
        if (className == null || className.isEmpty() || loadingTagName == null || loadingTagName.isEmpty()) {
            SLog.e(
                    SEALMEETING_LOADING_DIALOG_UTIL,
                    " There are classes that call createLoading in LoadingManager, but Context or CanonicalName or Tag is empty ");
            return null;
        }
        // A first-time class gets its tag map here, so the get below has a map to read.
        if (!loadingArrayMap.containsKey(className)) {
            SLog.i(SEALMEETING_LOADING_DIALOG_UTIL,
                    className + " call createLoading, but the class is not initialized, so initLoading is called，TagName： " + loadingTagName);
            initLoading(className);
        }
        ArrayMap<String, LoadingDialog> loadingMap = loadingArrayMap.get(className);
        if (loadingMap.containsKey(loadingTagName)) {
            if (loadingMap.get(loadingTagName) != null) {
                return loadingMap.get(loadingTagName);
            }
        }
        LoadingDialog mLoadingDialog = LoadingDialog.create(context);
        loadingMap.put(loadingTagName, mLoadingDialog);
        return mLoadingDialog;
    }

    /**
     * Hides the tagged dialog but leaves it registered, so a later showLoading shows the same
     * instance again; an unknown tag is only logged.
     */
    public void dismissLoading(@NonNull String className, @NonNull String loadingTagName) {
        if (className == null || className.isEmpty() || loadingTagName == null || loadingTagName.isEmpty()) {
            SLog.e(
                    SEALMEETING_LOADING_DIALOG_UTIL,
                    " There are classes that call dismissLoading in LoadingManager, but CanonicalName or Tag is empty ");
            return;
        }
        // The map is created even on this path only to find the tag absent and return.
        if (!loadingArrayMap.containsKey(className)) {
            SLog.i(SEALMEETING_LOADING_DIALOG_UTIL,
                    className + " call dismissLoading, but the class is not initialized, so initLoading is called，TagName: " + loadingTagName);
            initLoading(className);
        }
        ArrayMap<String, LoadingDialog> mLoadingDialog = loadingArrayMap.get(className);
        if (mLoadingDialog.containsKey(loadingTagName)) {
            LoadingDialog loadingDialog = mLoadingDialog.get(loadingTagName);
            SLog.i(SEALMEETING_LOADING_DIALOG_UTIL,
                    className + " call dismissLoading，TagName: " + loadingTagName);
            loadingDialog.dismiss();
        } else {
            SLog.e(SEALMEETING_LOADING_DIALOG_UTIL,
                    className + " call dismissLoading, but the class has not created a LoadingDialog，TagName： " + loadingTagName);
        }
    }

    /**
     * Reports whether the tagged dialog is on screen now; a tag mapped to null also counts as not
     * showing.
     */
    public boolean getDialogIsShow(@NonNull String className, @NonNull String tag) {
        if (className == null || className.isEmpty() || tag == null || tag.isEmpty()) {
            SLog.e(
                    SEALMEETING_LOADING_DIALOG_UTIL,
                    " There are classes that call getDialogIsShow in LoadingManager, but CanonicalName or Tag is empty ");
            return false;
        }
        // An unknown class or a known class with an unknown tag reports not showing.
        if (!loadingArrayMap.containsKey(className)) {
            SLog.i(SEALMEETING_LOADING_DIALOG_UTIL,
                    className + " call getDialogIsShow，TagName: " + tag);
            return false;
        }
        ArrayMap<String, LoadingDialog> loadingMap = loadingArrayMap.get(className);
        if (loadingMap.containsKey(tag)) {
            LoadingDialog loading = loadingMap.get(tag);
            SLog.i(SEALMEETING_LOADING_DIALOG_UTIL,
                    className + " call getDialogIsShow，TagName: " + tag);
            return loading != null ? loading.isShowing() : false;
        } else {
            SLog.e(SEALMEETING_LOADING_DIALOG_UTIL,
                    className + " call getDialogIsShow, but the class has not created a LoadingDialog，TagName： " + tag);
            return false;
        }
    }

    /**
     * Calling this again keeps every registered class and dialog.
     */
    public void init() {
        if (loadingArrayMap == null) {
            loadingArrayMap = new ArrayMap<>(16);
        }
    }

    /**
     * Adds an empty tag map when the class is absent or mapped to null, and leaves an existing map
     * and its dialogs untouched.
     */
    public void initLoading(@NonNull String className) {
        if (className == null || className.isEmpty()) {
            SLog.e(
                    SEALMEETING_LOADING_DIALOG_UTIL,
                    " There are classes that call initLoading in LoadingManager, but Context or CanonicalName is empty ");
            return;
        }
        if (!loadingArrayMap.containsKey(className) || loadingArrayMap.get(className) == null) {
            SLog.i(
                    SEALMEETING_LOADING_DIALOG_UTIL,
                    className + " call initLoading");
            ArrayMap<String, LoadingDialog> loadingMap = new ArrayMap<>();
            loadingArrayMap.put(className, loadingMap);
        }
    }

    /**
     * Dismisses every non-null dialog of the class, then removes the class, so the next show for
     * it starts from a fresh map with new dialogs.
     */
    public void releaseAllLoadingDialog(@NonNull String className) {
        if (className == null || className.isEmpty()) {
            SLog.e(
                    SEALMEETING_LOADING_DIALOG_UTIL,
                    " There are classes that call releaseAllLoadingDialog in LoadingManager, but CanonicalName is empty ");
            return;
        }
        if (!loadingArrayMap.containsKey(className)) {
            SLog.i(
                    SEALMEETING_LOADING_DIALOG_UTIL,
                    className
                            + " call ReleaseAllLoadingDialog, but this class does not create a LoadingDialog ");
            return;
        }
        ArrayMap<String, LoadingDialog> loadingMap = loadingArrayMap.get(className);
        if (loadingMap.size() > 0) {
            for (Map.Entry<String, LoadingDialog> entry : loadingMap.entrySet()) {
                if (null != entry.getValue()) {
                    entry.getValue().dismiss();
                }
            }
            loadingMap.clear();
        }
        SLog.i(SEALMEETING_LOADING_DIALOG_UTIL,
                className + " call releaseAllLoadingDialog");
        loadingArrayMap.remove(className);
    }

    /**
     * Passes no detail label, so the dialog's current label is left untouched.
     */
    public void showLoading(
            @NonNull Context context, @NonNull String className, @NonNull String loadingTagName) {
        showLoading(context, className, loadingTagName, null);
    }

    /**
     * Unlike the other methods, this one also rejects a null context, since a new dialog may have
     * to be built from it.
     */
    public void showLoading(@NonNull Context context, @NonNull String className, @NonNull String loadingTagName, String detailLabel) {
        if (context == null || className == null || className.isEmpty()
                || loadingTagName == null || loadingTagName.isEmpty()) {
            SLog.e(SEALMEETING_LOADING_DIALOG_UTIL,
                    " There are classes that call showLoading in LoadingManager, but Context or CanonicalName or Tag is empty ");
            return;
        }
        if (!loadingArrayMap.containsKey(className)) {
            SLog.i(SEALMEETING_LOADING_DIALOG_UTIL,
                    className + " call showLoading, but the class is not initialized, so initLoading is called，TagName： " + loadingTagName);
            initLoading(className);
        }
        ArrayMap<String, LoadingDialog> loadingMap = loadingArrayMap.get(className);
        LoadingDialog loadingDialog;
        // Reuse path: a tag that is already registered is shown again with its existing dialog,
        // whatever context is passed.
        if (loadingMap.containsKey(loadingTagName)) {
            loadingDialog = loadingMap.get(loadingTagName);
            // The label is set only when non-empty; a null or empty value leaves the dialog's
            // current label.
            if (detailLabel != null && !detailLabel.isEmpty()) {
                loadingDialog.setDetailLabel(detailLabel);
            }
            loadingDialog.show();
        } else {
            SLog.i(SEALMEETING_LOADING_DIALOG_UTIL,
                    className + " call showLoading, but the class has not created a LoadingDialog, so CreateLoadingDialog is called first，TagName: " + loadingTagName);
            // createLoading stores the new dialog under the tag, so the next showLoading for this
            // tag takes the reuse path above.
            loadingDialog = createLoading(context, className, loadingTagName);
            if (detailLabel != null && !detailLabel.isEmpty()) {
                loadingDialog.setDetailLabel(detailLabel);
            }
            loadingDialog.show();
        }
    }

    /**
     * Holder idiom: INSTANCE is created when this class is first loaded, on the first getInstance
     * call, without explicit locking.
     */
    private static class LoadingDialogHelper {
        private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();
    }
}
