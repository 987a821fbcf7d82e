/*
 * Requests department and one-to-one message lists from the pushmess handler through a single
 * HttpClient whose replies go to the ResultCallback supplied at construction. The list calls send
 * paging fields, the front-back calls send only fpid and vers, and the two find calls add a gjz
 * field built by DesUtils.encrypt from the search text. Only the find calls catch exceptions, and
 * they log them and return.
 */
package messaging;

import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.ResultCallback;
import com.rallaren.oa.utils.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class MessageApi {
    private HttpClient client;
    public MessageApi(ResultCallback resultCallback) {
        client = new HttpClient(resultCallback);
    }

    // 部门消息查看/查询
    public void listGroupMessages(int what, String urlname, String code, String maxID, String page, String vers) {
        // Values are put as given; HashMap accepts null, so a null id is passed on to the client
        // unchanged.
        Map<String, String> map = new HashMap<>();
        map.put("groupid", code);
        map.put("maxid", maxID);
        map.put("page", page);
        map.put("vers", vers);
        client.request(what, map, 5, "messaging/pushmess.ashx?requestflag=grouplist");
    }

    // 单人消息查看/查询
    public void listSingleMessages(int what, String urlname, String fid, String tid, String page, String vers) {
        Map<String, String> map = new HashMap<>();
        map.put("fromid", fid);
        map.put("targetid", tid);
        map.put("page", page);
        map.put("vers", vers);
        client.request(what, map, 5, "messaging/pushmess.ashx?requestflag=singlelist");
    }

    // 往上翻页部门消息
    public void getGroupFrontBack(int what, String urlname, String keys, String vers){
        Map<String, String> map = new HashMap<>();
        map.put("fpid", keys);
        map.put("vers", vers);
        client.request(what, map, 5, "messaging/pushmess.ashx?requestflag=getgroupfrontback");
    }

    // 往上翻页单人消息
    public void getSingleFrontBack(int what, String urlname, String keys, String vers){
        Map<String, String> map = new HashMap<>();
        map.put("fpid", keys);
        map.put("vers", vers);
        client.request(what, map, 5, "messaging/pushmess.ashx?requestflag=getsinglefrontback");
    }

    // 搜索部门消息，关键字经 DesUtils 处理后发送
    public void findGroupMessages(int what, String urlname, String dwmc, String maxid, String page, String info, String info2){
        try {
            Map<String, String> map = new HashMap<>();
            map.put("groupid", dwmc);
            map.put("maxid", maxid);
            map.put("page", page);
            map.put("vers", info);
            // The keyword goes through DesUtils.encrypt with 1 before request runs, so if that
            // call throws, no request is sent and the error is only logged, and the caller sees a
            // normal return.
            map.put("gjz", DesUtils.encrypt(info2, 1));
            client.request(what, map, 5, "messaging/pushmess.ashx?requestflag=findgroup");
        }catch (Exception e){
            LogUtils.error( e.toString());
        }
    }

    // 搜索单人消息，关键字经 DesUtils 处理后发送
    public void findSingleMessages(int what, String urlname, String fid, String tid, String page, String vers, String keys){
        try {
            Map<String, String> map = new HashMap<>();
            map.put("fromid", fid);
            map.put("targetid", tid);
            map.put("page", page);
            map.put("vers", vers);
            // Same order as the group search: the encrypt step comes first, so a failure here
            // stops the request before it is made.
            map.put("gjz", DesUtils.encrypt(keys,1));
            client.request(what, map, 5, "messaging/pushmess.ashx?requestflag=findsingle");
        }catch (Exception e){
            LogUtils.error( e.toString());
        }
    }

}
