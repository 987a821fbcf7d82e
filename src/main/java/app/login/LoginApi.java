/*
 * Builds parameter maps for sign-in, password, verification-code and registration requests and
 * sends each through one HttpClient. All use mode 0 except getTestPermission, which uses 3.
 * Nothing here goes through DesUtils, so the password and new password go into the map as given.
 */
package app.login;

import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class LoginApi {
    private HttpClient http;

    public LoginApi(ResultCallback callback) {
        http = new HttpClient(callback);
    }

    /**
     * The values shift keys: account is username and password is userpass, then fname goes out as
     * eqnumber, fnumber as eqmodel, eqmodel as bbh and fdanwei as sjbbh.
     */
    public void loginSystem(int type, String account, String password, String fname, String fnumber, String eqmodel, String fdanwei) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("username",account);
        params.put("userpass",password);
        params.put("eqnumber",fname);
        params.put("eqmodel",fnumber);
        params.put("bbh",eqmodel);
        params.put("sjbbh",fdanwei);
        http.request(type, params, 0, "?requestflag=loginsys");
    }

    /**
     * account carries the new password as newpass and fname the user id as userid.
     */
    public void changePassword(int type, String account, String fname) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("newpass",account);
        params.put("userid",fname);
        http.request(type, params, 0, "?requestflag=onlyeditpass");
    }

    /**
     * account is sent as ptype, fname as fnumber and fnumber as code.
     */
    public void getVerifyCode(int type, String account, String fname, String fnumber) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("ptype",account);
        params.put("fnumber",fname);
        params.put("code",fnumber);
        http.request(type, params, 0, "?requestflag=getverifycode");
    }

    /**
     * password is sent as fname, fname as eqnumber, fnumber as eqmodel and eqmodel as agains.
     */
    public void registerApp(int type, String account, String password, String fname, String fnumber, String eqmodel) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("username",account);
        params.put("fname",password);
        params.put("eqnumber",fname);
        params.put("eqmodel",fnumber);
        params.put("agains",eqmodel);
        http.request(type, params, 0, "?requestflag=loginapp");
    }

    /**
     * Empty map; the mode 3 and the azthandsign.ashx path are the only inputs besides type.
     */
    public void getTestPermission(int type) {
        Map<String, String> params = new HashMap<String, String>();
        http.request(type, params, 3, "gy/azthandsign.ashx?requestflag=getceshiqx");
    }

    /**
     * fpush_mode goes out as ptype, fcontent as fnumber, fproid as eqnumber and fresult as
     * eqmodel.
     */
    public void pushVerifyCode(int type, String fpush_mode, String fcontent, String fproid, String fresult) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("ptype",fpush_mode);
        params.put("fnumber",fcontent);
        params.put("eqnumber",fproid);
        params.put("eqmodel",fresult);

        http.request(type, params, 0, "?requestflag=pushverifycode");
    }

    /**
     * password is sent as macontent and fname as stype; account is not in the map.
     */
    public void confirmPushSms(int type, String account, String password, String fname) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("macontent",password);
        params.put("stype",fname);
        http.request(type, params, 0, "?requestflag=zzptsmqr");
    }
}
