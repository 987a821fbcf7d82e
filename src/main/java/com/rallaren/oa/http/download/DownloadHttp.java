package com.rallaren.oa.http.download;

import com.rallaren.oa.utils.DownloadCallBack;
import com.rallaren.oa.utils.HttpRequest;

import net.tsz.afinal.http.HttpHandler;

/**
 * Thin wrapper that turns a flow attachment download into one HttpRequest download call; results
 * go to the DownloadCallBack given at construction.
 */
public class DownloadHttp {
    private HttpRequest httpRequest;

    public DownloadHttp(DownloadCallBack callback) {
        httpRequest = new HttpRequest(callback);
    }

    /**
     * 下载流程附件
     *
     * @param what         这个请求的标志
     * @param url          请求地址
     * @param path         保存路径
     * @param isResume     是否断点续传
     * @param downLoadFile 下载附件的id拼接
     */
    public HttpHandler downloadProcessFile(int what, String url, String path, boolean isResume, String downLoadFile) {
        // The attachment ids are appended to the query string without encoding, so downLoadFile
        // must already be URL-safe; the returned handler is what a caller keeps to stop the
        // download.
        return httpRequest.downloadFile(what, url + "?Requestflag=downfiles&fid=" + downLoadFile, path, isResume);
    }
}
