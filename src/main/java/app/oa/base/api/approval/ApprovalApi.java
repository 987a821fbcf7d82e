/*
 * Each method packs its arguments under the server's field names and sends one call to
 * gy/gongcheng.ashx through an HttpClient bound to the constructor's callback. Replies are told
 * apart by requestCode. Lists and details go as plain requests, while the approval goes as an
 * upload carrying the form fields and the files together.
 */
package app.oa.base.api.approval;

import com.rallaren.oa.bean.FileBean;
import com.rallaren.oa.utils.HttpClient;
import com.rallaren.oa.utils.ResultCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工程项目审批（gy/gongcheng.ashx）：待办/已办的项目列表、项目详情，以及带手签文件的审批提交。
 */
public class ApprovalApi {
    private final HttpClient client;

    public ApprovalApi(ResultCallback callback) {
        client = new HttpClient(callback);
    }

    /** listType：1 待我审批，2 我已审批。 */
    public void getProjectList(int requestCode, String userId, String listType, String maxid, String updown, String page) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("ftype", listType);
        params.put("maxid", maxid);
        // maxid, updown and page are passed through unchanged as paging fields.
        params.put("updown", updown);
        params.put("page", page);
        client.request(requestCode, params, 5, "gy/gongcheng.ashx?requestflag=getgclist");
    }

    public void getProcessDetail(int requestCode, String serverUrl, String projectId, String contractId, String projectMark) {
        Map<String, String> params = new HashMap<>();
        // fid carries the project id, htid the contract id and xmmk the project mark.
        params.put("fid", projectId);
        params.put("htid", contractId);
        params.put("xmmk", projectMark);
        client.request(requestCode, params, 5, "gy/gongcheng.ashx?requestflag=getgcinfo");
    }

    /** result：1 同意，2 退回；files 是随审批上传的签批文件。 */
    public void submitApproval(int requestCode, String serverUrl, String projectId, String approverId, String result,
                               String opinion, String fileId, List<FileBean> files) {
        Map<String, String> params = new HashMap<>();
        params.put("fid", projectId);
        params.put("sprid", approverId);
        params.put("spzt", result);
        params.put("spyj", opinion);
        params.put("fileid", fileId);
        // Unlike the other two calls, this one goes through upload, which takes the file list
        // besides the params.
        client.upload(requestCode, params, files, 5, "gy/gongcheng.ashx?requestflag=gcsp", 20000);
    }
}
