/*
 * Builds parameter maps for organisation, directory, person and department lookups, and sends each
 * one through a single HttpClient. That client is created in the constructor around the caller's
 * ResultCallback. Every method puts its string arguments into a new HashMap under fixed server
 * keys, then makes one request call with the caller's flag, a numeric selector and a relative
 * path. Methods return nothing, and the flag is passed along unchanged.
 */
package app.directory;

import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class OrgLookupApi {
    /**
     * The one client that every method here uses. It is assigned only in the constructor, so all
     * requests share the callback given at construction.
     */
    private HttpClient client;

    /**
     * The callback goes straight into the HttpClient; this class keeps no reference of its own to
     * it.
     */
    public OrgLookupApi(ResultCallback resultCallback) {
        client = new HttpClient(resultCallback);
    }

    /**
     * 查找人员
     */
    public void lookupPerson(int flag, String keyword, String floor, String parentExpr) {
        Map<String, String> requestMap = new HashMap<>();
        // floor and parentExpr travel as floorn and wherestr. getSingleOrg uses the same two keys,
        // and only the requestflag in the path differs.
        requestMap.put("floorn", floor);
        requestMap.put("wherestr", parentExpr);
        // Selector 0 is paired with a path that is only a query string starting with '?'. The two
        // gy/works.ashx calls below use selector 4 and a page path instead.
        client.request(flag, requestMap, 0, "?requestflag=Lookingsomeone");
    }

    /**
     * 新建流程
     */
    public void startProcess(int flag, String keyword, String bltName) {
        Map<String, String> requestMap = new HashMap<>();
        // bltName is the only value sent, under the key getflag.
        requestMap.put("getflag", bltName);
        client.request(flag, requestMap, 0, "?requestflag=newprocess");
    }

    /**
     * 查看组织结构
     */
    public void getSingleOrg(int flag, String keyword, String floor, String parentExpr) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("floorn", floor);
        requestMap.put("wherestr", parentExpr);
        client.request(flag, requestMap, 0, "?requestflag=getonlyorg");
    }


    /**
     * 查看通讯录
     */
    public void getDirectory(int flag, String keyword, String fNumber) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("fnumber", fNumber);
        client.request(flag, requestMap, 0, "?requestflag=getdirectory");
    }

    /**
     * 选择自定义组人员
     */
    public void selectOrgMembers(int flag, String fnumber, String antRen, String floorn, String where, String guid, String ret) {
        Map<String, String> requestMap = new HashMap<>();
        // antRen is sent as seereportren; guid and ret become groupid and zutype. All five values
        // go through unchanged.
        requestMap.put("seereportren", antRen);
        requestMap.put("floorn", floorn);
        requestMap.put("wherestr", where);
        requestMap.put("groupid", guid);
        requestMap.put("zutype", ret);
        client.request(flag, requestMap, 4, "gy/works.ashx?requestflag=zuzhiselectren");
    }

    /**
     * 查看组织结构
     */
    public void getDeptOrg(int flag, String fNumber, String floorn, String where, String myDept) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("floorn", floorn);
        requestMap.put("wherestr", where);
        // myDept is sent as mybm, alongside the same floorn and wherestr keys that the lookup
        // calls use.
        requestMap.put("mybm", myDept);
        client.request(flag, requestMap, 4, "gy/works.ashx?requestflag=getbmjg");
    }

    /**
     * 获取用户信息
     */
    public void getPeople(int flag, String keyword, String people) {
        Map<String, String> requestMap = new HashMap<>();
        // people is sent under getvalue.
        requestMap.put("getvalue", people);
        client.request(flag, requestMap, 0, "?requestflag=getpeople");
    }

    /**
     * 通过关键字查找部门
     */
    public void selectDepartments(int flag, String unitId, String keyword, String deptId) {
        Map<String, String> requestMap = new HashMap<>();
        // The server keys are fnumber, which carries the keyword argument, and ftype, which
        // carries deptId.
        requestMap.put("fnumber", keyword);
        requestMap.put("ftype", deptId);
        client.request(flag, requestMap, 0, "?requestflag=selectbmks");
    }
}
