// Stand-in for the IM UI kit (io.rong.imkit, not served): file sizes, file-type icons and the intent that opens a file.
package io.rong.imkit.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

import io.rong.imkit.R;

public class FileTypeUtils {
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return df.format(size / 1024.0) + "KB";
        if (size < 1024L * 1024 * 1024) return df.format(size / (1024.0 * 1024)) + "MB";
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    private static String extension(String name) {
        if (name == null) return "";
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static int fileTypeImageId(Context context, String fileName) {
        String ext = extension(fileName);
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": return R.drawable.rc_file_icon_picture;
            case "doc": case "docx": return R.drawable.rc_file_icon_word;
            case "xls": case "xlsx": return R.drawable.rc_file_icon_excel;
            case "ppt": case "pptx": return R.drawable.rc_file_icon_ppt;
            case "pdf": return R.drawable.rc_file_icon_pdf;
            default: return R.drawable.rc_file_icon_else;
        }
    }

    public static Intent getOpenFileIntent(Context context, String fileName, String filePath) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(fileName));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), mime == null ? "*/*" : mime);
        return intent;
    }
}
