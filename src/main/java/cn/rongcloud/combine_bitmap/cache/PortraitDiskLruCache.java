/*
 * A process-wide singleton that stores bitmaps as JPEG files in the app's external cache area and
 * reads them back. Each bitmap's path is the cache directory path joined by "_" to its key, so the
 * file sits beside that directory, not inside it. saveBitmapToDisk and getBitmapFromDisk use plain
 * file streams at that path. initDiskLruCache separately opens a DiskLruCache on the directory.
 */
package cn.rongcloud.combine_bitmap.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.rongcloud.combine_bitmap.R;
import cn.rongcloud.common.util.ToastUtil;
import cn.rongcloud.common.util.log.SLog;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public class PortraitDiskLruCache {
    private static final String TAG = PortraitDiskLruCache.class.getSimpleName();

    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes, the size limit handed to DiskLruCache.open.
     */
    private static final int MAX_SIZE = 10 * 1024 * 1024;
    private DiskLruCache diskLruCache;

    /**
     * Holder class: the JVM creates CACHE_LOADER only on first access, giving lazy, thread-safe
     * creation without locking.
     */
    public static class PortraitDiskLruCacheHelper {
        private static final PortraitDiskLruCache CACHE_LOADER = new PortraitDiskLruCache();
    }


    private static String getDiskCacheDir(Context context) {
        String cachePath = null;
        // External cache is used when storage is mounted or not removable; requireNonNull throws
        // if getExternalCacheDir returns null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())||!Environment.isExternalStorageRemovable()) {
            cachePath = Objects.requireNonNull(context.getExternalCacheDir()).getPath();
        } else {
            // On this path cachePath stays null and only a toast is shown.
            ToastUtil.showToast(R.string.sd_not_install);
       }
        return cachePath + File.separator + "sealmeeting_disklrucache";
    }

    public static PortraitDiskLruCache getInstance() {
        return PortraitDiskLruCacheHelper.CACHE_LOADER;
    }

    public Bitmap getBitmapFromDisk(Context context,String key) {

        File bitmapFile = new File(getDiskCacheDir(context) + "_" + key);
        Bitmap bitmap = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(bitmapFile);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at half width and height, a quarter of the pixels: a stored 200×200 image
            // comes back as 100×100.
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeStream(fileInputStream, null, options);
        } catch (FileNotFoundException e) {
            // A missing file is logged and the method returns null; undecodable data also leaves
            // bitmap null.
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;

    }

    public void initDiskLruCache(Context context) {
        // Opens only when there is no cache or the previous one was closed, so repeated calls
        // reuse the open instance.
        if (diskLruCache == null || diskLruCache.isClosed()) {
            try {
                File cacheDir = new File(getDiskCacheDir(context));
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                // App version 1 and one value per entry; an IOException leaves the field as it
                // was.
                diskLruCache = DiskLruCache.open(
                        cacheDir, 1, 1, MAX_SIZE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public void saveBitmapToDisk(Context context,String key,Bitmap bitmap) {
        String filePath = getDiskCacheDir(context) + "_" + key;
        File file = new File(filePath);
        try {
            //第1步:将bitmap压缩成文件输出流
            FileOutputStream in=new FileOutputStream(file);
            // JPEG at quality 100, so any alpha channel is lost on save.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, in);

            //第2步:刷新文件输出流
            in.flush();
            //第3步:关闭输出流
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // 写入失败时删除不完整的文件
            try {
                if (file.exists()) {
                    // Removes a partly written file so a later read does not decode a truncated
                    // JPEG.
                    file.delete();
                }
            } catch (Exception e1) {

            }
        } catch (Exception e){
            // Other failures, such as a null bitmap, are only logged.
            SLog.e(TAG, "saveBitmap Exception :" + e.getMessage());
        }
        // Logged whether or not the write succeeded.
        SLog.e("SealMeeting", "The path to the disk cache file is: " + file.getPath());

    }

}
