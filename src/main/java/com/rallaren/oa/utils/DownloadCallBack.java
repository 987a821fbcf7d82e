package com.rallaren.oa.utils;

/**
 * 旧版下载接口使用的名称，与DownloadCallback相同
 */
public interface DownloadCallBack extends DownloadCallback {
}
