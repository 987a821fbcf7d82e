/*
 * Reports whether external storage is mounted, and the free and total bytes of external storage
 * and of the data directory. Each size is the StatFs block size times a block count. The two
 * external methods return -1 when storage is not mounted, so -1 means unknown there; the internal
 * ones always query.
 */
package com.rallaren.oa.activity.basis.file;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 手机存储信息，包括内存和外存
 */
public class StorageInfo {


    /**
     * 外存是否MOUNT
     */
    public boolean isExternalMounted(){
        String path = Environment.getExternalStorageState();
        // Only the exact mounted state counts; read-only or other states return false.
        return path.equals(Environment.MEDIA_MOUNTED);

    }

    /**
     * 可用外存大小
     */
    public long getExternalAvailableBytes(){
        long value = -1;
        if(this.isExternalMounted()){
            File dir = Environment.getExternalStorageDirectory();
            StatFs fs = new StatFs(dir.getPath());
            long blockSize = fs.getBlockSize();
            long count = fs.getAvailableBlocks();
            // Example: a 4096-byte block size with 250,000 available blocks gives 1,024,000,000
            // bytes.
            value = blockSize*count;
        }
        return value;
    }

    /**
     * 可用内存大小
     */
    public long getInternalAvailableBytes(){
        File dir = Environment.getDataDirectory();
        StatFs fs = new StatFs(dir.getPath());
        long blockSize = fs.getBlockSize();
        long count = fs.getAvailableBlocks();
        return blockSize*count;
    }

    /**
     * 外存总存储空间
     */
    public long getExternalTotalBytes() {
        long value = -1;
        if (this.isExternalMounted()) {
            File dir = Environment.getExternalStorageDirectory();
            StatFs fs = new StatFs(dir.getPath());
            long blockSize = fs.getBlockSize();
            // Total size uses all blocks rather than the available ones, so it does not shrink as
            // storage fills.
            long count = fs.getBlockCount();
            value = blockSize * count;
        }
        return value;
    }

    /**
     * 内存总存储空间
     */
    public long getInternalTotalBytes() {
        File dir = Environment.getDataDirectory();
        StatFs fs = new StatFs(dir.getPath());
        long blockSize = fs.getBlockSize();
        long count = fs.getBlockCount();
        return blockSize * count;
    }
}
