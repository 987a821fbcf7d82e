/*
 * Starts file downloads through one HttpClient and returns each HttpHandler to the caller. Each
 * method builds a relative path, with any query values joined in by string concatenation, then
 * picks a mode number and hands the path and target file path to http.download. Every method
 * except downloadFile and downloadFiles forces the last argument to true. The constructor chosen
 * decides whether HttpClient also gets SharedPreferences.
 */
package app.download;

import android.content.SharedPreferences;

import com.rallaren.oa.utils.DownloadCallback;
import com.rallaren.oa.utils.HttpClient;

import net.tsz.afinal.http.HttpHandler;

public class DownloadApi {
    private HttpClient http;
    private String baseUrl;

    public DownloadApi(DownloadCallback callback) {
        http = new HttpClient(callback);
    }

    /**
     * The only constructor that hands SharedPreferences to HttpClient.
     */
    public DownloadApi(DownloadCallback callback, SharedPreferences share) {
        http = new HttpClient(callback, share);
    }

    public DownloadApi(DownloadCallback callback, String baseUrl) {
        http = new HttpClient(callback);
        this.baseUrl = baseUrl;
    }


    public HttpHandler downloadAztCertificate(int type, String file_id, String file_path) {
        return http.download(type, 2, "gy/azthandsign.ashx?requestflag=getaztzs", file_path, true);
    }

    public HttpHandler downloadWord(int type, String file_id, String file_path, String fnumber) {
        // fnumber is concatenated into the query next to fdefault=1; concatenation turns a null
        // fnumber into the text null.
        return http.download(type, 2, "gy/azthandsign.ashx?requestflag=downword&fnumber=" + fnumber + "&fdefault=1&fid=", file_path, true);
    }

    public HttpHandler downloadUpdate(int type, String file_id, String file_path, String fnumber){
        return http.download(type, 3, "?requestflag=updatedown&fnumber="+fnumber, file_path, true);
    }

    public HttpHandler downloadTaskFile(int type, String file_id, String file_path){
        // file_id is appended with no encoding in this class, so a character such as & inside it
        // would split the query.
        return http.download(type, 4, "gy/shenjiwork.ashx?requestflag=downtaskfile&fid=" + file_id, file_path, true);
    }

    public HttpHandler downloadProjectFiles(int type, String file_id, String xmmk, String file_path){
        // Both file_id and xmmk are appended as given to the gongcheng.ashx query.
        return http.download(type, 5, "gy/gongcheng.ashx?requestflag=getgcfiles&fid=" + file_id + "&xmmk=" + xmmk, file_path, true);
    }

    public HttpHandler downloadStudyFile(int type, String file_id, String file_path, String down_id, String kzm, String fnumber){
        // down_id becomes fid and kzm becomes filekzm, and fnumber is appended last.
        return http.download(type, 5, "gy/study.ashx?requestflag=studydownfile&fid=" + down_id + "&filekzm=" + kzm + "&fnumber=" + fnumber, file_path, true);
    }

    public HttpHandler downloadHyFile(int type, String file_id, String file_path, String id){
        return http.download(type, 5, "/gy/files.ashx/?requestflag=hydownfile&fid=" + id, file_path, true);
    }

    public HttpHandler downloadFile(int type, String url, String file_path, boolean fresh){
        // The only method that passes mode -1 and takes the whole url from the caller, together
        // with the caller's fresh flag.
        return http.download(type, -1, url, file_path, fresh);
    }

    public HttpHandler downloadFiles(int type, String file_id, String file_path, boolean fresh, String id){
        // Passes the caller's fresh flag; the query key here is spelled Requestflag, with id as
        // fid.
        return http.download(type, 2, "?Requestflag=downfiles&fid=" + id, file_path, fresh);
    }

    public HttpHandler downloadZmFile(int type, String file_id, String file_path){
        return http.download(type, 5, "/gy/exceltopdf.ashx?requestflag=downzmfile&fid=" + file_id, file_path, true);
    }

    public HttpHandler downloadLoginPic(int type, String file_id, String file_path){
        // Mode 0 with a fixed path: no argument except file_path and type reaches the request.
        return http.download(type, 0, "gy/files.ashx?requestflag=getloginpic", file_path, true);
    }

    public HttpHandler downloadZxlFile(int type, String file_id, String file_path, String id){
        return http.download(type, 5, "/gy/files.ashx/?requestflag=zxldownfile&fid=" + id, file_path, true);
    }

}
