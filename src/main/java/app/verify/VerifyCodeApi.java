/*
 * Sends and checks verification codes, each through a form map passed with mode 0 to one
 * HttpClient at gy/jigapi.ashx.
 */
package app.verify;

import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class VerifyCodeApi {
    private HttpClient http;
    private String baseUrl;

    public VerifyCodeApi(ResultCallback callback, String baseUrl) {
        http = new HttpClient(callback);
        this.baseUrl = baseUrl;
    }

    /**
     * fname goes out as inputnumber, tel as phone, fnumber as tempid and ptype as sendtype.
     */
    public void sendVerifyCode(int type, String fname, String tel, String fnumber, String ptype) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("inputnumber",fname);
        params.put("phone",tel);
        params.put("tempid",fnumber);
        params.put("sendtype", ptype);
        http.request(type, params, 0, "gy/jigapi.ashx?requestflag=usesendcode");
    }

    /**
     * Unlike sendVerifyCode, every argument here is sent under its own name.
     */
    public void checkVerifyCode(int type, String code, String msgid, String fcell, String sendtype) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code",code);
        params.put("msgid",msgid);
        params.put("fcell",fcell);
        params.put("sendtype",sendtype);
        http.request(type, params, 0, "gy/jigapi.ashx?requestflag=iscodevalid");
    }

}
