/*
 * Sends a software-update check: the client's version number is posted as the form field vnumber
 * to the given server address, with a request flag added to the URL. The reply reaches the
 * DataCallBack passed to the constructor, tagged with requestCode.
 */
package com.rallaren.oa.http.update;

import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc      ${软件更新的请求类}
 *
 *
 */
public class UpdateHttp {

    private HttpRequest httpRequest;

    public UpdateHttp(DataCallBack dataCallBack) {

        this.httpRequest = new HttpRequest(dataCallBack);
    }

    /**
     * @Description 检查更新
     * @Param [requestCode, ipAddress, vnumber]
     * @Return void
     */
    public void checkUpdate(int requestCode, String ipAddress, String vnumber) {

        Map<String, String> map = new HashMap<>();
        map.put("vnumber", vnumber);
        // The flag is joined with '?', so ipAddress should not already carry a query string.
        httpRequest.requestPost(requestCode, map, ipAddress + "?requestflag=detectionup");
    }
}
