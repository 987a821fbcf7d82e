/*
 * Reports whether external storage is mounted and builds .jpg paths under an "oa_chat" folder
 * there, creating the folders as a side effect.
 */
package com.rallaren.oa.chat.utils;

import android.os.Environment;

import java.io.File;

/**
 * 聊天文件：存储卡是否可用，拍照和头像图片的保存路径
 */
public class FileHelper {

    private static final String DIR = "oa_chat";

    public static boolean isSdCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static String createPath(String folder, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), DIR + File.separator + folder);
        // Creates the folder chain before the path is handed out, so callers can write to it
        // directly. An existing folder is left as is.
        dir.mkdirs();
        // A null name falls back to the current time in milliseconds. For name "u1" in "avatar"
        // the result is <external storage>/oa_chat/avatar/u1.jpg.
        return new File(dir, (name == null ? String.valueOf(System.currentTimeMillis()) : name) + ".jpg").getPath();
    }

    public static String createPhotoPath(String name) {
        return createPath("pictures", name);
    }

    public static String createAvatarPath(String userName) {
        return createPath("avatar", userName);
    }
}
