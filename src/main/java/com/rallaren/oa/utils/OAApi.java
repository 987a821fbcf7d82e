/*
 * Shared constants for older screens, namely the debug switch read by U.i and folders under the
 * external storage root, plus a getter for the server address.
 */
package com.rallaren.oa.utils;

import android.os.Environment;

/**
 * 旧版界面对应用对象(OaApplication)的称呼：服务器地址与文件目录
 */
public interface OAApi {
    boolean isDebug = true;
    String FILE_PAHT = Environment.getExternalStorageDirectory().getPath() + "/oa/file/";
    String FILE_SIGN_PATH = Environment.getExternalStorageDirectory().getPath() + "/oa/sign/";
    String FILE_TEMP_PATH = Environment.getExternalStorageDirectory().getPath() + "/oa/temp/";

    String getBASE_URL3();
}
