/*
 * Provides file-size helpers: a readable size string, a recursive byte total for a folder, and
 * recursive deletion of the files under a folder. Both recursive methods skip files that sit
 * directly in one fixed folder under external storage. Files in that folder's subfolders are still
 * counted or deleted.
 */
package com.rallaren.oa.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.math.BigDecimal;

public class FileUtils {

    private static final String TAG = "FileUtils";

    public static String getFileSizeUnit(long mSize) {

        String fileSize;

        // Thresholds are powers of 1024: below 1024 gives whole bytes, below 1,048,576 gives KB,
        // anything larger MB. For example, 1536 gives 1.5KB and 3,145,728 gives 3.0MB.
        if (mSize < 1024) {

            fileSize = String.valueOf(mSize) + "B";
        } else if (mSize >= 1024 && mSize < 1024 * 1024) {

            fileSize = String.valueOf(keepTwoDecimals((float) (mSize * 1.0 / 1024))) + "KB";
        } else {

            fileSize = String.valueOf(keepTwoDecimals((float) (mSize * 1.0 / 1024 / 1024))) + "MB";
        }

        return fileSize;
    }

    private static float keepTwoDecimals(float mSize) {

        // BigDecimal takes the exact binary value of the float before rounding half-up to two
        // places, so 1.005f, stored slightly below 1.005, becomes 1.0.
        BigDecimal b = new BigDecimal(mSize);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 取得某文件夹的缓存容量
     *
     * @param filePath
     */
    public static long getFolderSize(String filePath) throws Exception {

        long size = 0;

        try {
            File file = new File(filePath);

            if (file.exists()) {
                // For a path that is a file rather than a folder, listFiles returns null, so the
                // loop throws and the catch returns the bytes counted so far.
                File[] fileList = file.listFiles();

                for (int i = 0; i < fileList.length; i++) {
                    if (fileList[i].isDirectory()) {
                        size = size + getFolderSize(fileList[i].getPath());
                    } else if (fileList[i].isFile()) {
                        // The check compares only the current folder path, so files in subfolders
                        // of the skipped folder are still counted.
                        if (!filePath.equals(Environment.getExternalStorageDirectory() + "/敬业云/敬业文件")) {

                            size = size + fileList[i].length();
                        }
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return size;
    }

    /**
     * 清除某文件夹缓存
     */
    public static boolean clearCache(String filePath) {

        // Returns true whenever the path exists, even for a plain file, which is left in place.
        boolean flag = false;

        try {
            File file = new File(filePath);

            if (file.exists()) {

                if (file.isDirectory()) {

                    deleteFiles(file);
                }

                flag = true;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return flag;
    }

    /**
     * 文件删除方法
     *
     * @param file
     */
    public static void deleteFiles(File file) {
        if (file.isDirectory()) {

            // file.list gives only names, so each child is rebuilt from the parent path; folders
            // are emptied but never removed.
            String[] tempList = file.list();
            String tempPath = file.getPath();

            for (int i = 0; i < tempList.length; i++) {

                File tempFile = new File(tempPath + File.separator + tempList[i]);

                if (tempFile.isFile()) {
                    if (!tempPath.equals(Environment.getExternalStorageDirectory() + "/敬业云/敬业文件")) {

                        // The result of delete is ignored, so files that cannot be deleted are
                        // passed over silently.
                        tempFile.delete();
                        Log.d(TAG, tempFile.getName() + "");
                    }
                } else if (tempFile.isDirectory()) {

                    deleteFiles(tempFile);
                }
            }
        }
    }
}
