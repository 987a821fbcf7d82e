/*
 * Sends lost-and-found queries through an HttpClient bound to the constructor's callback, all with
 * selector 2 to a finds handler. selectFinds carries a full filter set, listFindTypes fetches the
 * type list with an empty map, and searchFindsByText runs a single free-text search. The two query
 * methods treat encryption failure differently: selectFinds still sends, while searchFindsByText
 * sends nothing.
 */
package app.office.request;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class FindRequest {
    private HttpClient client;

    public FindRequest(ResultCallback mCallback) {
        this.client = new HttpClient(mCallback);
    }

    //==============================================================================================
    //搜索失物
    public void selectFinds(int requestID, String flag, String from, String type, String title, String content, String keywork, String dateFrom, String dateTo, String page, String vers, String phone, String txagree, String orgid, String havecon) {
        Map<String, String> params = new HashMap<>();
        // The argument named from is sent as fnumber and type as ftype, both unencrypted.
        params.put("fnumber", from);
        params.put("ftype", type);

        // The encryption block has its own try. If one encrypt call throws, the fields already
        // added stay, the rest of the block is skipped and the request is still posted. For
        // example, if encrypting content throws, ftitle is present but fcontent, filesname,
        // findyj, forgs, findnumber and findnumberid are all absent.
        try {
            params.put("ftitle", DesUtils.encrypt(title, 1));
            params.put("fcontent", DesUtils.encrypt(content, 1));
            params.put("filesname", DesUtils.encrypt(keywork, 1));
            params.put("findyj", DesUtils.encrypt(txagree, 1));

            params.put("forgs", DesUtils.encrypt(orgid, 1));
            params.put("findnumber", DesUtils.encrypt(phone, 1));
            // havecon is not encrypted but sits inside the block, so an earlier encryption failure
            // drops it too.
            params.put("findnumberid", havecon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These four fields are added whatever happened in the encryption block.
        params.put("fbdate", dateFrom);
        params.put("fedate", dateTo);
        params.put("page", page);
        params.put("vers", vers);
        client.post(requestID, params, 2, "gy/finds.ashx?requestflag=findselect");
    }

    //==============================================================================================
    //获取失物的类型
    public void listFindTypes(int requestID, String token) {
        HashMap<String, String> params = new HashMap<>();
        client.post(requestID, params, 2, "gy/finds.ashx?requestflag=findtypelist");
    }

    //==============================================================================================
    //搜索通用
    public void searchFindsByText(int requestID, String token, String text, String fnumber, String page, String vers) {
        try {
            Map<String, String> params = new HashMap<>();
            // Here the encryption shares the try with the post, so a failure skips the request and
            // is logged at debug level.
            params.put("text", DesUtils.encrypt(text, 1));
            params.put("fnumber", fnumber);
            params.put("page", page);
            params.put("vers", vers);
            client.post(requestID, params, 2, "gy/finds.ashx?requestflag=findtext");
        } catch (Exception ex) {
            LogUtils.debug(ex.toString());
        }
    }
}
