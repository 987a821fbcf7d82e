/*
 * Static helpers that decide whether a local document can be previewed in the app and, if so, show
 * it. canOpenDocument requires the TBS init flag, the user's preview setting, an existing path and
 * an extension from SUPPORT_TYPES. openDocument applies that check and adds a
 * PreviewDocumentFragment to the given container. switchPreviewDocMode writes the setting that
 * isPreviewDocEnabled reads.
 */
package cn.rongcloud.rce.kit.ui.file;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.rongcloud.common.util.SPUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class PreviewDocumentHelper {
    private static final String PREF_NAME = "rce_preview_doc";
    private static final String PREVIEW_DOC_KEY = "preview document mode";
    private static String TAG = "PreviewDocumentHelper";
    @NonNull
    public static final Set<String> SUPPORT_TYPES = getSupportTypes();

    /**
     * The checks run cheapest first, so the file system is touched only once both flags allow
     * preview and the path is non-null.
     */
    public static boolean canOpenDocument(String path, FragmentActivity context) {
        if (!isInitFinished(context)) {
            return false;
        }

        if (!isPreviewDocEnabled(context)) {
            return false;
        }

        if (path == null) {
            return false;
        }

        if (!fileExists(path)) {
            return false;
        }

        // Matching is case-sensitive against the lowercase set: "Report.PDF" gives "PDF" and is
        // rejected.
        String extension = getExtension(path);
        if (!SUPPORT_TYPES.contains(extension)) {
            return false;
        }

        return true;
    }

    public static boolean fileExists(String filePath) {
        return new File(filePath).exists();
    }

    @NonNull
    public static String getExtension(@NonNull String filePath) {
        // With no dot, lastIndexOf gives -1 and substring(0) returns the whole path, which will
        // not be in SUPPORT_TYPES.
        int i = filePath.lastIndexOf('.');
        return filePath.substring(i + 1);
    }

    private static Set<String> getSupportTypes() {
        Set<String> set = new HashSet<>();
        set.add("doc");
        set.add("docx");
        set.add("ppt");
        set.add("pptx");
        set.add("xls");
        set.add("xlsx");
        set.add("txt");
        set.add("pdf");
        return set;
    }

    public static boolean isInitFinished(Context context) {
        boolean init = (boolean) SPUtil.get(context, "tbs_init_finish", false);
        return init;
    }

    /**
     * Defaults to true, so preview stays on until switchPreviewDocMode turns it off.
     */
    public static boolean isPreviewDocEnabled(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getBoolean(PREVIEW_DOC_KEY, true);

    }

    public static boolean openDocument(String path, FragmentActivity context, int containerId) {
        if (!canOpenDocument(path, context)) {
            return false;
        }

        // commit schedules the transaction, so true means the fragment was queued, not that the
        // document has opened.
        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(containerId, PreviewDocumentFragment.newInstance(path));
        fragmentTransaction.commit();
        return true;
    }

    public static void switchPreviewDocMode(Context context, boolean on) {
        SharedPreferences preferences = context.getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(PREVIEW_DOC_KEY, on);
        edit.apply();
    }
}
