/*
 * Wraps calls to a files handler for two parallel document collections, one under hy-prefixed
 * flags and one under zxl-prefixed flags. Each collection has a type or group lookup, paged
 * listing and text search; the zxl collection also has rename, delete and upload. Every method
 * fills a map and sends it with selector 5 through the HttpClient tied to the constructor's
 * callback. Search text and new file names are DES-encrypted before sending, and those methods log
 * and drop any exception.
 */
package app.office.request;

import com.rallaren.oa.bean.FileBean;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileRequest {
    private HttpClient client;
    private String token;

    public FileRequest(ResultCallback mCallback, String token) {
        this.client = new HttpClient(mCallback);
        this.token = token;
    }

    //==============================================================================================
    //删除个人文件
    public void deleteFile(int requestID, String fnumber) {
        Map<String, String> params = new HashMap<>();
        // The argument named fnumber is sent under the key fid.
        params.put("fid", fnumber);
        client.post(requestID, params, 5, "/gy/files.ashx/?requestflag=zxldelfile");
    }

    //==============================================================================================
    //获取行业资料类型
    public void getHyTypes(int requestID) {
        HashMap<String, String> params = new HashMap<>();
        client.post(requestID, params, 5, "/gy/files.ashx/?requestflag=hytype");
    }

    //==============================================================================================
    //个人资料分组列表
    public void listZxlGroups(int requestID) {
        HashMap<String, String> params = new HashMap<>();
        client.post(requestID, params, 5, "/gy/files.ashx/?requestflag=listzxlgroups");
    }

    //==============================================================================================
    //行业资料文件列表
    public void listHyFiles(int requestID, String hyfid, String page, String maxid, String updown) {
        Map<String, String> params = new HashMap<>();
        // listHyFiles and listZxlFiles build the same four fields, with the category id under tid
        // plus page, maxid and updown, and differ only in flag.
        params.put("tid", hyfid);
        params.put("page", page);
        params.put("maxid", maxid);
        params.put("updown", updown);
        client.post(requestID, params, 5, "/gy/files.ashx/?requestflag=hylist");
    }

    //==============================================================================================
    //个人资料内容列表
    public void listZxlFiles(int requestID, String hyfid, String page, String maxid, String updown) {
        Map<String, String> params = new HashMap<>();
        params.put("tid", hyfid);
        params.put("page", page);
        params.put("maxid", maxid);
        params.put("updown", updown);
        client.post(requestID, params, 5, "/gy/files.ashx/?requestflag=zxllist");
    }

    //==============================================================================================
    //个人资料重命名
    public void renameZxlFile(int requestID, String fid, String flename) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("fid", fid);
            // The new name is encrypted before sending. If that throws, no rename request goes out
            // and the failure is only logged.
            params.put("newfilename", DesUtils.encrypt(flename, 1));
            client.post(requestID, params, 5, "/gy/files.ashx/?requestflag=zxleditfilename");
        } catch (Exception ex) {
            LogUtils.error(ex.toString());
        }
    }

    //==============================================================================================
    //查询行业资料
    public void findHyFiles(int requestID, String text, String page, String hyid) {
        try {
            Map<String, String> params = new HashMap<>();
            // findHyFiles and findZxlFiles are identical apart from the flag. They page with page
            // alone and send no maxid or updown.
            params.put("text", DesUtils.encrypt(text, 1));
            params.put("page", page);
            params.put("tid", hyid);
            client.post(requestID, params, 5, "/gy/files.ashx/?requestflag=hyfindlist");
        } catch (Exception ex) {
            LogUtils.error(ex.toString());
        }
    }

    //==============================================================================================
    //查询个人资料
    public void findZxlFiles(int requestID, String text, String page, String hyid) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("text", DesUtils.encrypt(text, 1));
            params.put("page", page);
            params.put("tid", hyid);
            client.post(requestID, params, 5, "/gy/files.ashx/?requestflag=zxlfindlist");
        } catch (Exception ex) {
            LogUtils.error(ex.toString());
        }
    }

    //==============================================================================================
    //上传我的资料
    public void uploadZxlFile(int requestID, String zid, List<FileBean> filePathList) {
        Map<String, String> params = new HashMap<>();
        params.put("zid", zid);
        // The last argument is 2000*10, which is 20000, tenfold the 2000 passed by
        // ApartmentRequest.bookRoomWithPhotos. The folder id goes under zid.
        client.upload(requestID, params, filePathList, 5, "/gy/files.ashx/?Requestflag=zxlupfile", 2000*10);
    }
}
