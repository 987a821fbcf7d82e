package com.rallaren.oa.http.chat;

import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件助手
 */
public class FileHelperHttp {

    private HttpRequest httpRequest;

    public FileHelperHttp(DataCallBack dataCallBack) {
        this.httpRequest = new HttpRequest(dataCallBack);
    }

    /**
     * 获取 文件列表
     *
     * @param requestCode
     * @param apiAddress  请求接入点
     * @param userNumber  用户工号
     */
    public void getFilelist(int requestCode, String apiAddress, String userNumber) {
        // apiAddress must end with "/" because "gy/files.ashx" is joined directly onto it.
        Map<String, String> map = new HashMap<>();
        map.put("fnumber", userNumber);
        httpRequest.requestPost(requestCode, map, apiAddress + "gy/files.ashx?requestflag=filelist");
    }


    /**
     * 发送文本信息
     *
     * @param requestCode
     * @param apiAddress     请求接入点
     * @param fType          1 文本  2 图片   3 文件   4 音频
     * @param fUserNumber    用户工号
     * @param fReciveNumber  对方工号
     * @param fMessageString 传送信息内容
     */
    public void sendMessage(int requestCode, String apiAddress, String fType, String fUserNumber, String fReciveNumber, String fMessageString) {
        Map<String, String> map = new HashMap<>();
        // fType selects the content kind: 1 is text, 2 image, 3 file, 4 audio. Even text posts to
        // the "uploadfile" flag.
        map.put("ftype", fType);
        map.put("fsnumber", fUserNumber);
        // The receiver's number goes under "jsnumber", the key saveMyPortren also uses.
        map.put("jsnumber", fReciveNumber);
        map.put("fword", fMessageString);
        httpRequest.requestPost(requestCode, map, apiAddress + "gy/files.ashx?requestflag=uploadfile");
    }

    /**
     * 删除信息
     *
     * @param requestCode
     * @param apiAddress 请求接入点
     * @param fId        要删除的id
     */
    public void deleteMessage(int requestCode, String apiAddress, String fId) {
        Map<String, String> map = new HashMap<>();
        // fId is passed through unchanged; the flag name is "delloadfile", not "delfile".
        map.put("fid", fId);
        httpRequest.requestPost(requestCode, map, apiAddress + "gy/files.ashx?requestflag=delloadfile");
    }

}
