package com.rallaren.oa.http.app;

import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用协同办公接口
 */
public class CollaborativeHttp {

	private HttpRequest httpRequest;
	
	public CollaborativeHttp(DataCallBack dataCallBack){
		httpRequest = new HttpRequest(dataCallBack);
	}

	/**
	 * 获取协同列表
	 * 
	 * @param createMeetListID RequestId
	 * @param type
	 *            列表类型
	 * @param fnumber
	 *            员工代码
	 */
	public void getCollaborativeList(int createMeetListID, String type,String fnumber) {
		String state = "1";
		// type must not be null, since equals is called on it.
		if(type.equals("todo"))//待处理
			state = "1";
		else if(type.equals("indox"))//已发布
			state = "2";
		else if(type.equals("received"))//已收到
			state = "0";
		Map<String, String> params = new HashMap<String, String>();
		params.put("fnumber", fnumber);
		params.put("state", state);
		// This class ignores any configured base URL and always posts to a fixed host.
		httpRequest.requestPost(createMeetListID, params, "http://203.0.113.10:80/noticeinter/queryNotice");
	}
	/**
	 * 获取协同更多
	 * @param createMeetListID RequestId
	 * @param fnumber
	 * @param type
	 *            列表类型
	 * @param page
	 * @param maxid
	 * @param updown
	 */
	public void getCollaborativeListLoadMore(int createMeetListID,
			String fnumber,String type, String page, String maxid,String updown) {
		String state = "1";
		if(type.equals("todo"))//待处理
			state = "1";
		else if(type.equals("indox"))//已发布
			state = "2";
		else if(type.equals("received"))//已收到
			state = "0";
		else if(type.equals("collect"))//已收藏
			state = "3";

		Map<String, String> params = new HashMap<String, String>();
		params.put("fnumber", fnumber);
		params.put("state", state);
		params.put("page", page);
		params.put("maxid", maxid);
		params.put("updown", updown);
		httpRequest.requestPost(createMeetListID, params, "http://203.0.113.10:80/noticeinter/queryNoticeF");
	}
	/**
	 * 获取协同明细
	 * @param createMeetListID RequestId
	 * @param mId 信息id
	 */
	public void getCollaborativeDeail(int createMeetListID, String mId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mId);
		httpRequest.requestPost(createMeetListID, params, "http://203.0.113.10:80/noticeinter/noticeDetail");
	}
	
	
	/**
	 * 发布协同信息
	 * 
	 * @param createMeetListID RequestId
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param sjfnumber
	 *            送交ids
	 * @param csfnumber
	 *            抄送ids
	 * @param xzidsj
	 *            送交部门ids
	 * @param xzidcs
	 *            抄送部门ids
	 * @param csr
	 *            抄送人名字含1027工号
	 * @param sjr
	 *            送交人含1027工号
	 * @param fnumber
	 *            发布人工号
	 * @param filename
	 *            附件路径;隔开
	 */
	public void commitCollaborative(int createMeetListID,String title,String content,String sjfnumber,
			String csfnumber,String xzidsj,String xzidcs,String csr,String sjr,
			String fnumber,String filename) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		params.put("content", content);
		params.put("sjfnumber", sjfnumber);
		params.put("csfnumber", csfnumber);
		params.put("xzidsj", xzidsj);
		params.put("xzidcs", xzidcs);
		params.put("csr", csr);
		params.put("sjr", sjr);
		params.put("fnumber", fnumber);
		// Several attachment paths are joined with semicolons into this one field.
		params.put("filename", filename);
		httpRequest.requestPost(createMeetListID, params, "http://203.0.113.10:80/noticeinter/addNotice");
	}
	
	/**
	 * 撤回协同
	 * @param createMeetListID RequestId
	 * @param mId 信息id
	 */
	public void recallCollaborative(int createMeetListID,String mId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mId);
		// Recall and the later delete call use different endpoints, deleteNotice and
		// deleteNoticeNew.
		httpRequest.requestPost(createMeetListID, params, "http://203.0.113.10:80/noticeinter/deleteNotice");
	}
	
	/**
	 * 转发协同
	 * @param createMeetListID RequestId
	 * @param title
	 * @param content
	 * @param sjfnumber
	 * @param csfnumber
	 * @param xzidsj
	 * @param xzidcs
	 * @param csr
	 * @param sjr
	 * @param fnumber
	 * @param mId
	 */
	public void transpondCollaborative(int createMeetListID,String title,String content,String sjfnumber,
			String csfnumber,String xzidsj,String xzidcs,String csr,String sjr,
			String fnumber,String mId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		params.put("content", content);
		params.put("sjfnumber", sjfnumber);
		params.put("csfnumber", csfnumber);
		params.put("xzidsj", xzidsj);
		params.put("xzidcs", xzidcs);
		params.put("csr", csr);
		params.put("sjr", sjr);
		params.put("fnumber", fnumber);
		// A forward sends the same fields as a new post, but the original message id replaces the
		// attachment field.
		params.put("id", mId);
		httpRequest.requestPost(createMeetListID, params, "http://203.0.113.10:80/noticeinter/addNoticez");
	}
	
	/**
	 * 标为已读
	 * @param createMeetListID RequestId
	 * @param mId 信息id
	 */
	public void tagRead(int createMeetListID,String mId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mId);		
		httpRequest.requestPost(createMeetListID, params, "http://203.0.113.10:80/noticeinter/updateNotice");
	}
	
	
	/**
	 * 收藏信息
	 * @param createMeetListID RequestId
	 * @param mId 信息id
	 */
	public void collectCollaborative(int createMeetListID,String mId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mId);		
		httpRequest.requestPost(createMeetListID, params, "http://203.0.113.10:80/noticeinter/collectNotice");
	}
	
	/**
	 * 取消收藏
	 * @param createMeetListID RequestId
	 * @param mId 信息id
	 */
	public void cancelCollect(int createMeetListID,String mId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mId);		
		httpRequest.requestPost(createMeetListID, params, "http://203.0.113.10:80/noticeinter/qcollectNotice");
	}
	
	/**
	 * 删除协同接口
	 * @param createMeetListID RequestId
	 * @param mId 信息id
	 */
	public void delCollaborative(int createMeetListID,String mId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", mId);		
		httpRequest.requestPost(createMeetListID, params, "http://203.0.113.10:80/noticeinter/deleteNoticeNew");
	}
}
