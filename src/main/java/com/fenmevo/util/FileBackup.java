/*
 * Copies a file into a timestamped folder under the app cache and can copy it back later,
 * reporting each outcome to a callback. init should run first, since it sets the context and
 * backup folder that the paths build on. backup copies on a worker thread, records the source and
 * copy paths in static fields, and posts message 1 to a static Handler. restore copies those paths
 * back the other way and posts message 2, and the Handler passes the boolean to the latest stored
 * callback of that kind.
 */
package com.fenmevo.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.melrodex.pdfdroid.analysis.FileUtils;

public class FileBackup {
    
    /**
     * Written by the backup thread after every copy attempt, whatever its result; restore copies
     * backupFile back onto originalFile.
     */
    public static String originalFile;
    public static String backupFile;
    /**
     * Application context set by init; getCacheDirPath and getFilesDirPath read it, so they need
     * init first.
     */
    private static Context appContext = null;
    /**
     * Cache path plus a fixed backup subfolder, set once by init; every backup path is built under
     * it.
     */
    private static String backupDir;
    /**
     * Two backups started close together both report to the second callback, since the Handler
     * reads this field only when each message arrives.
     */
    private static BackupCallback backupCallback;
    private static RestoreCallback restoreCallback;
    
    /**
     * Copies backupFile over originalFile on a worker thread and reports through the handler as
     * message 2. If either file is missing, the callback gets false and no copy runs.
     */
    public static void restore(final RestoreCallback callback) {
        restoreCallback = callback;

        // A missing path reports false at once on the caller's thread, not through the Handler.
        if (backupFile == null || !fileExists(backupFile)) {
            restoreCallback.onResult(false);
            return;
        }
        if (originalFile == null || !fileExists(originalFile)) {
            restoreCallback.onResult(false);
            return;
        }
        if (!fileExists(backupFile)) {
            restoreCallback.onResult(false);
        }
        
        // The copy runs off the caller's thread; its result reaches the callback only when the
        // Handler's looper handles message 2.
        Thread tr = new Thread() {
            public void run() {
                boolean result = copyFile(backupFile, originalFile);
                Message msg = handler.obtainMessage();
                Bundle b = new Bundle();
                // 存入数据
                b.putBoolean("result", result);
                msg.what = 2;
                msg.setData(b);
                // 向Handler发送消息,更新UI
                handler.sendMessage(msg);
            }
        };
        tr.start();
    }
    
    
    public static File ensureDirectory(String name) {
        File dir = new File(name);
        dir.mkdir();
        return dir;
    }
    
    //删除文件夹和文件夹里面的文件
    public static void deleteRecursive(File fileOrDirectory) {  
        // Files are deleted directly; a directory is emptied depth-first before its own delete,
        // since File.delete removes only empty directories.
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        } else if (fileOrDirectory.exists()) {
            File[] files = fileOrDirectory.listFiles();
            for (File child : files) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
       
    }
    
    /**
     * Removes every timestamped copy along with the folder, after which restore finds no
     * backupFile and reports false.
     */
    public static void clearBackup() {
        File dbDir = new File(backupDir);
        deleteRecursive(dbDir);
    }

    
    /**
     * Uses the flat layout backupDir/<name>, with no timestamp folder; an absent source returns
     * false without copying.
     */
    private static boolean copyIntoBackup(String filename, String destDir) throws IOException {
        if (!fileExists(filename)) {                       
            return false;
        }
        
        File file = new File(filename);
        return copyFile(filename, backupDir + "/" + file.getName());
    }
    
    public static boolean fileExists(String name) {
        File file = new File(name);
        return file.exists();
    }
    
    public static interface BackupCallback {
        void onResult(Boolean result);
    }
    
    public static interface RestoreCallback {
        void onResult(Boolean result);
    }
    
    /**
     * Copies filename to backupDir/<timestamp>/<name> on a worker thread, then posts message 1. A
     * missing source reports false and no thread is started.
     */
    public static void backup(final String filename, final BackupCallback callback) throws IOException {
        // Stored before the existence check so the Handler can find it when message 1 arrives.
        backupCallback = callback;

        if (!fileExists(filename)) {
            backupCallback.onResult(false);
            return;
        }
        
        Thread tr = new Thread() {
            public void run() {
                
                File file = new File(filename);
                // Each backup gets its own folder, e.g. source /x/doc.pdf becomes
                // backupDir/<stamp>/doc.pdf, so older copies stay unless two calls share a stamp.
                String timeStamp= TimestampUtil.getTimestamp();
                String newFilename = backupDir + "/" + timeStamp + "/" + file.getName();
                File file2=new File(newFilename);
                // Creates the stamp folder and any missing parents before the copy writes into it.
                file2.getParentFile().mkdirs();
                
                boolean result = copyFile(filename, newFilename);
                originalFile = filename;
                backupFile = newFilename;
                Message msg = handler.obtainMessage();
                Bundle b = new Bundle();
                // 存入数据
                b.putBoolean("result", result);
                msg.what = 1;
                msg.setData(b);
                // 向Handler发送消息,更新UI
                handler.sendMessage(msg);
            }
        };
        tr.start();

    }
    
    /**
     * 需要读写SD卡权限
     * 
     * @return SD卡根目录，不可用时为null
     */
    public static String getExternalStoragePath() {
         // 获取SdCard状态
         String state = android.os.Environment.getExternalStorageState();
         // 判断SdCard是否存在并且是可用的
         if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
             return android.os.Environment.getExternalStorageDirectory()
                   .toString();
         }
         return null;
    }
    
    public static String getCacheDirPath() {
        String cachePath;
        // Prefers the app's external cache when storage is mounted or built in, otherwise the
        // internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = appContext.getExternalCacheDir().getPath();
        } else {
            cachePath = appContext.getCacheDir().getPath();
        }
        return cachePath;
    }
    
    public String getFilesDirPath() {
        String filesDirPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            filesDirPath = appContext.getExternalFilesDir(null).getPath();
        } else {
            filesDirPath = appContext.getFilesDir().getPath();
        }
        return filesDirPath;
    }
    
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        backupDir = getCacheDirPath() + "/AnySign/backup";
    }

    public static boolean pathExists(String path) {
        File file = new File(path);
        return file.exists();
    }
    
    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that first
     * initializes this class, and both callbacks run there.
     */
    static Handler handler = new Handler() { 
        
            @Override  
            public void handleMessage(Message msg) {  
                // what 1 is a backup result and 2 a restore result; getBoolean gives false when
                // the key is absent.
                switch (msg.what) {  
                // 更新界面  
                case 1:  
                    // 接收消息  
                    Bundle b = msg.getData();  
                    // 刷新UI  
                    Boolean result = b.getBoolean("result");  
                    backupCallback.onResult(result);
                    break;
                // 更新界面  
                case 2:  
                    // 接收消息  
                    Bundle b2 = msg.getData();  
                    // 刷新UI  
                    Boolean result2 = b2.getBoolean("result");  
                    restoreCallback.onResult(result2);
                    break;                     
                default: 
                    break;
                } 
            }

        }; 
        
    /**
     * Copies backupDir/<name> back over filename, matching copyIntoBackup's flat layout rather
     * than backup's timestamp folders; false when the file, folder or copy is missing.
     */
    private static boolean restoreFromBackup(String filename) {
        if (!fileExists(filename)) {
            return false;
        }
        if (!fileExists(backupDir)) {
            return false;
        }
        
        File file = new File(filename);
        String oldBackupFile = backupDir + "/" + file.getName();
        if (fileExists(oldBackupFile)) {
            return copyFile(oldBackupFile, filename);
        }
        
        return false;
    }
    
    /**
     * Holds the whole source in one byte array from FileUtils.getPDFFileData, then hands it to
     * writeBytes.
     */
    public static boolean copyFile(String srcFile, String destFile) {    
        byte[] bytes = FileUtils.getPDFFileData(new File(srcFile));  
        return writeBytes(destFile, bytes);
    }
    
    public static boolean writeBytes(String destFile, byte[] bytes){
        try {
            // Creates each parent by rebuilding prefixes from the split path: /a/b/c.pdf splits
            // into "", "a", "b", "c.pdf", giving /, /a/ and /a/b/ in turn.
            String[] dirs = destFile.split("/");
            
            String destPath = "";
            for(int i = 0; i < dirs.length - 1; i++){
                destPath += dirs[i] + "/";
                if(!new File(destPath).exists())
                    new File(destPath).mkdirs();
            }
            
            File file = new File(destFile);
            if (!file.exists()) {
                file.createNewFile();
            }
            
            FileOutputStream outputStream = null;
            BufferedOutputStream bufferedOutputStream = null;

            try {
                File destFile2 = new File(destFile);
                // FileOutputStream truncates an existing file, so an older copy is replaced rather
                // than appended to.
                outputStream = new FileOutputStream(destFile2);
                bufferedOutputStream = new BufferedOutputStream(outputStream);
                bufferedOutputStream.write(bytes);
                bufferedOutputStream.flush();
            } catch (Exception excep) {
                excep.printStackTrace();
                return false;
            } finally {
                // On success the buffer was already flushed, so closing the raw stream first loses
                // nothing; close failures are only logged.
                try {
                    if (null != outputStream) {
                        outputStream.close();
                    }
                } catch (IOException exp) {
                    exp.printStackTrace();
                }

                try {
                    if (null != bufferedOutputStream) {
                        bufferedOutputStream.close();
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    
        return true;
    }
}
