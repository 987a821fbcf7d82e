/*
 * Requests study courseware lists, types, files, downloads and score uploads through an HttpClient
 * bound to the constructor's callback, all posting with selector 5 to a study handler. The listing
 * and search calls share the paging trio maxid, updown and page. The search and file-list calls
 * send the category under stype and encrypt the search text. Methods wrapped in try log exceptions
 * instead of passing them on.
 */
package app.office.request;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class StudyRequest {
    private HttpClient client;
    private String token;

    public StudyRequest(ResultCallback mCallback, String token) {
        this.client = new HttpClient(mCallback);
        this.token = token;
    }

    //==============================================================================================
    // 学习课件列表
    public void listStudyRecords(int requestID, String fnumber, String maxid, String updown, String page) {
        Map<String, String> params = new HashMap<>();
        // The argument named fnumber is sent as fid; there is no search text or date filter in
        // this call.
        params.put("fid", fnumber);
        params.put("maxid", maxid);
        params.put("updown", updown);
        params.put("page", page);

        client.post(requestID, params, 5, "/gy/study.ashx?requestflag=getstudylsl2");
    }

    //==============================================================================================
    //学习课件列表  搜索
    public void searchStudies(int requestID, String fcands, String text, String date_from, String date_to, String maxid, String updown, String page) {
        try{
            Map<String, String> params = new HashMap<>();
            params.put("stype", fcands);
            // The search text is encrypted and the date range goes under bdate and edate. The flag
            // here is getstudyls, while listStudyRecords uses getstudylsl2.
            params.put("text", DesUtils.encrypt(text, 1));
            params.put("bdate", date_from);
            params.put("edate", date_to);
            params.put("maxid", maxid);
            params.put("updown", updown);
            params.put("page", page);

            client.post(requestID, params, 5, "/gy/study.ashx?requestflag=getstudyls");
        }catch (Exception ex){
            LogUtils.error(ex.toString());
        }
    }

    //==============================================================================================
    // 学习课件类型
    public void getStudyTypes(int requestID) {
        HashMap<String, String> params = new HashMap<>();
        client.post(requestID, params, 5, "/gy/study.ashx?requestflag=getstudytype");
    }

    //==============================================================================================
    //下载课件
    public void downloadStudyFile(int requestID, String staffId, String fnumber, String filekzm, String statffname) {
       try{
           Map<String, String> params = new HashMap<>();
           // fnumber goes as fid and statffname goes as fnumber. staffId is not placed in the map.
           params.put("fid", fnumber);
           params.put("filekzm", filekzm);
           params.put("fnumber", statffname);
           client.post(requestID, params, 5, "gy/study.ashx?requestflag=studydownfile");
       }catch (Exception ex){
           LogUtils.error(ex.toString());
       }
    }

    //==============================================================================================
    //获取课件文件列表
    public void getStudyFiles(int requestID, String fcands, String text, String maxid, String updown, String page) {
        try{
            Map<String, String> params = new HashMap<>();
            params.put("stype", fcands);
            // Same shape as searchStudies without the date range, sent to the getstudyfile flag.
            params.put("text", DesUtils.encrypt(text, 1));
            params.put("maxid", maxid);
            params.put("updown", updown);
            params.put("page", page);
            client.post(requestID, params, 5, "/gy/study.ashx?requestflag=getstudyfile");
        }catch (Exception ex){
            LogUtils.error(ex.toString());
        }
    }

    //==============================================================================================
    //上传课件成绩
    public void uploadStudyScore(int requestID, String staffId, String fnumber, String lid, String xxsc) {
        try{
            Map<String, String> params = new HashMap<>();
            // Sends the courseware id as fid, with lid and the score value xxsc as given. staffId
            // is not sent.
            params.put("fid", fnumber);
            params.put("lid", lid);
            params.put("xxsc", xxsc);
            client.post(requestID, params, 5, "gy/study.ashx?requestflag=upstudysc");
        }catch (Exception ex){
            LogUtils.error(ex.toString());
        }
    }
}
