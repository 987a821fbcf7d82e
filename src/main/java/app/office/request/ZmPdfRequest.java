/*
 * Requests certificate PDFs, lists certificate types and the user's own certificate files, and
 * creates a single-sign-on token, all through an HttpClient bound to the constructor's callback.
 * The certificate calls post with selector 0 to paths built from baseUrl plus a requestflag.
 * createSsoToken differs: it sends a signed GET with selector -1 to an absolute address.
 */
package app.office.request;

import com.rallaren.oa.utils.DeviceInfoUtils2;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class ZmPdfRequest {
    private HttpClient client;
    /**
     * The relative prefix shared by the three certificate calls. Each call appends requestflag=...
     * to it.
     */
    private String baseUrl = "gy/exceltopdf.ashx/?"; // under the server address of the setting (saveUrl)

    public ZmPdfRequest(ResultCallback mCallback) {
        this.client = new HttpClient(mCallback);
    }


    //证明请求
    public void createZmPdf(int requestID, String zid, String reason, String company, String contractDate ) {
        try {
            Map params = new HashMap<>();
            params.put("zid", zid);

            // Extra fields depend on zid: "2" adds the encrypted reason as mywork and "3" adds the
            // encrypted company as yzzhmc. Any other value sends only zid and htrq. A null zid
            // throws here, and the exception is caught and logged, so no request is sent.
            if (zid.equals("2")) {
                params.put("mywork", DesUtils.encrypt(reason,1));
            }

            if (zid.equals("3")) {
                params.put("yzzhmc", DesUtils.encrypt(company,1));
            }

            // The contract date is sent for every zid value, unencrypted.
            params.put("htrq", contractDate);

            client.post(requestID, params, 0, baseUrl +"requestflag=createzmpdf");
        }catch (Exception ex){
            LogUtils.error(ex.toString());
        }
    }

    //==============================================================================================
    //创建验证单点登陆 token
    public void createSsoToken(int requestID, String staffId, String timestamp) {
        try {
            Map params = new HashMap<>();
            params.put("loginId", staffId);
            params.put("loginIdType", "BASECODE");
            params.put("timestamp", timestamp);
            // The signature is the md5 of a fixed leading constant, staffId and timestamp joined
            // by '&'. For example, staffId 1001 and timestamp 1700000000 give the constant
            // followed by "&1001&1700000000" before hashing. Changing the field order or the
            // separator changes the sign.
            String key = "YOUR_SSO_SIGN_SECRET&" + staffId + "&" + timestamp;
            params.put("sign", DeviceInfoUtils2.md5(key));

            // Unlike the other calls this uses get, an absolute address and selector -1.
            client.get(requestID, params, -1, "http://hr.company.example:12000//RedseaPlatform/vwork/third/api/sso.mob?method=createtoken");

        } catch (Exception ex) {
            LogUtils.error(ex.toString());
        }
    }

    //==============================================================================================
    //获取我得证明文件
    public void listMyZmFiles(int requestID) {
        HashMap params = new HashMap<>();
        // An empty map is posted, so the requestflag alone selects the result.
        client.post(requestID, params,0,baseUrl +"requestflag=myzmfile");
    }


    //获取证明类型
    public void getZmTypes(int requestID) {
        HashMap params = new HashMap<>();
        client.post(requestID, params, 0,baseUrl +"requestflag=getzmtype");
    }

}
