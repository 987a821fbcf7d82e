/*
 * Issues requests to the gy/azthandsign.ashx handler through one HttpClient built from the
 * caller's callback, always with the constant 2. Saving uploads one file; every other call posts
 * at most a fid. Nothing is encrypted and no exception is caught here.
 */
package app.process;

import com.rallaren.oa.bean.FileBean;
import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HandSign
 */
public class WordSignApi {
    private HttpClient client;

    private String userId;

    public WordSignApi(ResultCallback callback, String userId) {
        client = new HttpClient(callback);
        this.userId = userId;
    }

    /**
     * Wraps the single file in a one-element FileBean list, using its name for both name fields. A
     * null file throws NullPointerException at getName before any request.
     */
    public void saveWord(int what, String fName, File file) {
        Map<String, String> params = new HashMap<>();
        params.put("fname", fName);
        List<FileBean> files = new ArrayList<>();
        files.add(new FileBean(file.getName(), file.getName(), file));
        client.uploadFiles(what, params, files, 2, "gy/azthandsign.ashx?requestflag=saveword", 20000);
    }

    /**
     * fid is the key shared by delword, downword and defaultword.
     */
    public void deleteWord(int what, String fid) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", fid);
        client.post(what, params, 2, "gy/azthandsign.ashx?requestflag=delword");
    }

    public void downloadWord(int what, String fid) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", fid);
        client.post(what, params, 2, "gy/azthandsign.ashx?requestflag=downword");
    }

    public void listWords(int what) {
        Map<String, String> params = new HashMap<>();
        client.post(what, params, 2, "gy/azthandsign.ashx?requestflag=listword");
    }

    public void setDefaultWord(int what, String fid) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", fid);
        client.post(what, params, 2, "gy/azthandsign.ashx?requestflag=defaultword");
    }
}
