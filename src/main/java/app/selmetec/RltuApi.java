/*
 * Issues plain form posts to the gy/shangtangrlsb.ashx handler through one HttpClient made from
 * the caller's callback. Every call uses the constant 0 and nothing is encrypted. Most calls carry
 * rltuBase alongside user or group identifiers, while the fetch and check calls send an empty map.
 * No exception is caught, so anything thrown reaches the caller.
 */
package app.selmetec;

import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class RltuApi {
    private HttpClient client;

    private String userId;

    public RltuApi(ResultCallback callback, String userId) {
        client = new HttpClient(callback);
        this.userId = userId;
    }

    /**
     * userrlId and userrltuId go under userrlid and userrltuid. editJsRltu sends the same two keys
     * plus gygroupid.
     */
    public void editRltuUser(int what, String rltuBase, String userrlId, String userrltuId) {
        Map<String, String> params = new HashMap<>();
        params.put("rltubase", rltuBase);
        params.put("userrlid", userrlId);
        params.put("userrltuid", userrltuId);
        client.post(what, params, 0, "gy/shangtangrlsb.ashx?requestflag=editrltoku");
    }

    /**
     * rltuBase is sent alone under rltubase.
     */
    public void updateRltuBase(int what, String rltuBase) {
        Map<String, String> params = new HashMap<>();
        params.put("rltubase", rltuBase);
        client.post(what, params, 0, "gy/shangtangrlsb.ashx?requestflag=uprltoku");
    }

    /**
     * getRltu, checkMbsj and checkTubd all post an empty map; only the request flag differs.
     */
    public void getRltu(int what) {
        Map<String, String> params = new HashMap<>();
        client.post(what, params, 0, "gy/shangtangrlsb.ashx?requestflag=getrltu");
    }

    public void checkMbsj(int what) {
        Map<String, String> params = new HashMap<>();
        client.post(what, params, 0, "gy/shangtangrlsb.ashx?requestflag=ismbsj");
    }

    public void checkTubd(int what) {
        Map<String, String> params = new HashMap<>();
        client.post(what, params, 0, "gy/shangtangrlsb.ashx?requestflag=istubd");
    }

    /**
     * The path spells Requestflag with a capital R, as does updateJsRltu. The string is passed to
     * the client exactly as written.
     */
    public void editJsRltu(int what, String userrlId, String userrltuId, String groupId, String rltuBase) {
        Map<String, String> params = new HashMap<>();
        params.put("userrlid", userrlId);
        params.put("userrltuid", userrltuId);
        params.put("gygroupid", groupId);
        params.put("rltubase", rltuBase);
        client.post(what, params, 0, "gy/shangtangrlsb.ashx?Requestflag=editjsrlku");
    }

    /**
     * jsid, jsName and fanghao go under jsid, jsname and fanghao, together with rltuBase.
     */
    public void updateJsRltu(int what, String jsid, String jsName, String fanghao, String rltuBase) {
        Map<String, String> params = new HashMap<>();
        params.put("jsid", jsid);
        params.put("jsname", jsName);
        params.put("fanghao", fanghao);
        params.put("rltubase", rltuBase);
        client.post(what, params, 0, "gy/shangtangrlsb.ashx?Requestflag=upjsrlku");
    }

    /**
     * bindRltu and verifyRlBd both send bdtype and rltubase; verifyRlBd adds fnumber.
     */
    public void bindRltu(int what, String rltuBase, String bdType) {
        Map<String, String> params = new HashMap<>();
        params.put("bdtype", bdType);
        params.put("rltubase", rltuBase);
        client.post(what, params, 0, "gy/shangtangrlsb.ashx?requestflag=rltubd");
    }

    public void verifyRlBd(int what, String bdType, String fNumber, String rltuBase) {
        Map<String, String> params = new HashMap<>();
        params.put("bdtype", bdType);
        params.put("fnumber", fNumber);
        params.put("rltubase", rltuBase);
        client.post(what, params, 0, "gy/shangtangrlsb.ashx?requestflag=rlbdyz");
    }
}
