package cn.rongcloud.sealmeeting.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.sealmeetingkit.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class FileUtil {

    /**
     * Delete a single file, or a folder and all files in it
     *
     * @param path     the full path to a folder or the path to a file
     * @return return true if delete successfully, false otherwise
     */
    public static boolean delete(String path) {
        // Returns false for a missing path, so false means either nothing there or a failed
        // delete.
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            return deleteSingleFile(path);
        } else {
            return deleteDirectory(path);
        }
    }

    /**
     * Delete a folder and all files in it
     *
     * @param path     the path to a folder
     * @return return true if delete successfully, false otherwise
     */
    private static boolean deleteDirectory(String path) {
        // If path doesn't end with File.separator, add it automatically
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File dirFile = new File(path);
        // Delete the folder's path
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;

        File[] files = dirFile.listFiles();
        // listFiles returns null if the directory cannot be read, which throws here.
        for (File file : files) {
            // delete subordinate files
            if (file.isFile()) {
                flag = deleteSingleFile(file.getAbsolutePath());
                if (!flag) {
                    // Stops at the first failure; files already deleted stay deleted, so a false
                    // result can leave a partial tree.
                    break;
                }
            }
            // Delete subordinate folders
            else if (file.isDirectory()) {
                flag = deleteDirectory(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // The directory itself goes last because File.delete only removes an empty directory.
        if (dirFile.delete()) {
            Log.e("--Method--", "Copy_Delete.deleteDirectory: \u5220\u9664\u76ee\u5f55" + path + "\u6210\u529f\uff01");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Delete a single file
     *
     * @param filePath   the path to a file
     * @return return true if delete successfully, false otherwise
     */
    private static boolean deleteSingleFile(String filePath) {
        File file = new File(filePath);
        // Handle file when file is exist
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Log.e("--Method--", "Copy_Delete.deleteSingleFile: \u5220\u9664\u5355\u4e2a\u6587\u4ef6" + filePath + "\u6210\u529f\uff01");
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static String getFileContent(File file) {
        String content = "";
        if (!file.isDirectory()) {
            //check file path
            if (file.getName().endsWith("txt")) {
                try {
                    InputStream instream = new FileInputStream(file);
                    InputStreamReader inputreader = new InputStreamReader(instream, "UTF-8");
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line = "";
                    //Separate line by line read, not read the return symbol
                    while ((line = buffreader.readLine()) != null) {
                        // Line breaks are dropped, so "a\nb" comes back as "ab".
                        content += line;
                    }
                    // The stream closes only on success; an exception leaves it open.
                    instream.close();//close input stream
                } catch (FileNotFoundException e) {
                    Log.d("TestFile", "The File doesn't not exist.");
                } catch (IOException e) {
                    Log.d("TestFile", e.getMessage());
                }
            }
        }
        return content;
    }

    /**
     * fileName is appended directly, so filePath must end with a separator, e.g. "/logs/" +
     * "a.txt".
     */
    public static File makeFilePath(String filePath, String fileName) {
        File file = null;
        // mkdir creates one level only, so a missing parent directory makes this false and the
        // method returns null.
        boolean flag = makeRootDirectory(filePath);
        try {
            if (flag) {
                file = new File(filePath + fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * @param filePath file path
     * @return Does it exist
     */
    public static boolean makeRootDirectory(String filePath) {
        File file = null;
        boolean exists;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdir();
            }
            exists = file.exists();
        } catch (Exception e) {
            Log.i("error:", e + "");
            return false;
        }
        return exists ? true : false;
    }

    /**
     * The generated image is saved to the system album
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        try {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ToastUtil.showToast(R.string.error);
                return;
            }
            // Create the app folder location to which the file will be saved
            File appDir = new File(context.getExternalFilesDir(null).getPath() + "BarcodeBitmap");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            // The millisecond timestamp keeps names unique unless two saves land in the same
            // millisecond.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Save the image to the system album
            try {
                // The album entry is added even if writing the JPEG failed, and the success toast
                // still shows.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            ToastUtil.showToast(R.string.call_white_save_success);
            // The broadcast message refreshes the image
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(R.string.error);
        }
    }

    public static void writeTxtToFile(String strContent, String filePath, String fileName) {
        makeFilePath(filePath, fileName);

        String strFilePath = filePath + fileName;
        /* If the file does not exist, it will be created automatically
         * Each time a recording is added*/
        String strContent1 = strContent + "\r\n";
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                Log.d("TestFile", "Create the file:" + strFilePath);
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // The "rwd" mode syncs content to storage on each write; seeking to the length appends
            // after earlier lines.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            // Uses the platform default charset, unlike getFileContent, which reads as UTF-8.
            raf.write(strContent1.getBytes());
            raf.close();
        } catch (Exception e) {
            Log.e("TestFile", "Error on write File:" + e);
        }
    }

    public static void writeTxtToFileCheckPermission(Context context, String strContent, String filePath,
                                                     String fileName, boolean readAndWritePermission) {
        // Nothing is written and no error is reported when permission is false.
        if (!readAndWritePermission) {
            return;
        }
        writeTxtToFile(strContent, filePath, fileName);
    }
}
