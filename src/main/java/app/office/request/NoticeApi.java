/*
 * Handles notice operations by sending maps to noticeinter/ paths through one HttpClient built
 * from the caller's ResultCallback, always with selector 6. The operations are collect, uncollect,
 * add, delete, detail, list, groups and status update. No value in this class is encrypted and no
 * method has a try block. listNotices is the only method that changes its input, turning a tab
 * name into a numeric state string before sending. There are two delete paths, deleteNoticeNew and
 * deleteNotice, and two add paths, addNotice and addNoticez.
 */
package app.office.request;

import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 新闻
 */
public class NoticeApi {
    private HttpClient client;

    public NoticeApi(ResultCallback resultCallback) {
        client = new HttpClient(resultCallback);
    }

    /**
     * 取消收藏新闻
     */
    public void cancelCollectNotice(int flag, String id) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("id", id);
        // Uncollecting uses qcollectNotice; collectNotice below takes the same single id.
        client.request(flag, requestMap, 6, "noticeinter/qcollectNotice");
    }

    /**
     * 收藏新闻
     */
    public void collectNotice(int flag, String id) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("id", id);
        client.request(flag, requestMap, 6, "noticeinter/collectNotice");
    }

    /**
     * 添加新闻
     */
    public void addNotice(int flag, String title, String dialogUpdate, String senderNumber, String receiverId,
                          String sendTime, String senderId, String sender, String receivers, String fNumber, String filename) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("title", title);
        // dialogUpdate is sent as dialog_update.
        requestMap.put("dialog_update", dialogUpdate);
        // Key mapping from this line on: senderNumber to sjfnumber, receiverId to csfnumber,
        // sendTime to xzidsj, senderId to xzidcs, sender to csr, and receivers to sjr.
        requestMap.put("sjfnumber", senderNumber);
        requestMap.put("csfnumber", receiverId);
        requestMap.put("xzidsj", sendTime);
        requestMap.put("xzidcs", senderId);
        requestMap.put("csr", sender);
        requestMap.put("sjr", receivers);
        requestMap.put("fnumber", fNumber);
        requestMap.put("filename", filename);
        client.request(flag, requestMap, 6, "noticeinter/addNotice");
    }

    /**
     * 删除新闻
     */
    public void removeNotice(int flag, String id) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("id", id);
        // Posts to deleteNoticeNew; deleteNoticeById uses the separate deleteNotice path.
        client.request(flag, requestMap, 6, "noticeinter/deleteNoticeNew");
    }

    /**
     * 新闻详情
     */
    public void getNoticeDetail(int flag, String id) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("id", id);
        client.request(flag, requestMap, 6, "noticeinter/noticeDetail");
    }

    /**
     * 列表
     */
    public void listNotices(int flag, String fNumber, String tabName, String page, String maxid,
                            String updown, String queryString) {
        String state;
        if (tabName.equals("todo")) state = "1";
        else if (tabName.equals("indox")) state = "4";
        else if (tabName.equals("received")) state = "0";
        else if (tabName.equals("collect")) state = "3";
        else state = "1";
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("fnumber", fNumber);
        requestMap.put("state", state);
        requestMap.put("page", page);
        requestMap.put("maxid", maxid);
        requestMap.put("updown", updown);
        // queryString is passed raw under the key queryString, with no encoding in this method.
        requestMap.put("queryString", queryString);
        client.request(flag, requestMap, 6, "noticeinter/queryNoticeF");
    }

    /**
     * 获取分组
     */
    public void getNoticeGroups(int flag, String flevel, String fnames) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("flevel", flevel);
        // flevel and fnames are sent as given to getGroup.
        requestMap.put("fnames", fnames);
        client.request(flag, requestMap, 6, "noticeinter/getGroup");
    }

    /**
     * 删除一条新闻
     */
    public void deleteNoticeById(int flag, String id) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("id", id);
        client.request(flag, requestMap, 6, "noticeinter/deleteNotice");
    }

    /**
     * 修改新闻状态
     */
    public void updateNoticeStatus(int flag, String id, String state) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("id", id);
        // The state argument is sent under the key status, while listNotices uses the key state.
        requestMap.put("status", state);
        client.request(flag, requestMap, 6, "noticeinter/updateNotice");
    }

    /**
     * 添加新闻
     */
    public void addNoticeWithGroups(int flag, String title, String content, String senderNumber, String receiverId, String sendTime,
                                    String senderId, String sender, String receivers, String fNumber, String id, String newcontent,
                                    String zznames, String zznames1) {
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("title", title);
        // Uses the same sender and receiver key mapping as addNotice, but sends content instead of
        // dialog_update. It adds id, newcontent, zznames and zznames1 and sends no filename.
        requestMap.put("content", content);
        requestMap.put("sjfnumber", senderNumber);
        requestMap.put("csfnumber", receiverId);
        requestMap.put("xzidsj", sendTime);
        requestMap.put("xzidcs", senderId);
        requestMap.put("csr", sender);
        requestMap.put("sjr", receivers);
        requestMap.put("fnumber", fNumber);
        requestMap.put("id", id);
        requestMap.put("newcontent", newcontent);
        requestMap.put("zznames", zznames);
        requestMap.put("zznames1", zznames1);
        client.request(flag, requestMap, 6, "noticeinter/addNoticez");
    }
}
