package com.rallaren.oa.utils;

import java.io.File;

/**
 * 下载文件的回调接口
 */

public interface DownloadCallback {
    /**
     * 下载完成调用
     */
    void onDownloadSuccess(int id, File file);

    /**
     * 下载失败调用
     */
    void onDownloadFailure(int id, Throwable t, int strMsg, String setHeaders, String responeString);

    /**
     * 下载中进度更新
     */
    void onDownloadLoading(int id, long total, long current);
}
