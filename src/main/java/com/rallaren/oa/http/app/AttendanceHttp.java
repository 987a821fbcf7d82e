package com.rallaren.oa.http.app;

import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用考勤信息接口
 */
public class AttendanceHttp {

	private HttpRequest httpRequest;
	
	public AttendanceHttp(DataCallBack dataCallBack){
		httpRequest = new HttpRequest(dataCallBack);
	}

	/**
	 * 获取个人申请列表
	 * 
	 * @param createMeetListID RequestId
	 * @param urlStr 
	 * @param fnumber 员工编号
	 * @param mType
	 * @param page 页码，从0开始
	 * @param maxid
	 * @param vers
	 * @param updown
	 */
	public void getAttendanceApplyList(int createMeetListID, String urlStr,String fnumber, String mType, String page,
			String maxid, String vers, String updown) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fnumber", fnumber);
		// The server expects the type under the key applytype, not mType.
		params.put("applytype", mType);
		params.put("page", page);
		params.put("maxid", maxid);
		params.put("vers", vers);
		params.put("updown", updown);
		// All paging values are passed as strings exactly as given; page counts from 0.
		httpRequest.requestPost(createMeetListID, params,urlStr + "?requestflag=myapply");
	}

	/*
	 * 获取已处理申请列表
	 */
	public void getAttendanceProc(int createMeetListID, String urlStr,String fnumber, String mType,String sqrid, String page, String maxid,
			String vers, String updown) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fnumber", fnumber);
		params.put("applytype", mType);
		params.put("sqrid", sqrid);
		params.put("page", page);
		params.put("maxid", maxid);
		params.put("vers", vers);
		params.put("updown", updown);
		// Same paging fields as the personal list, plus sqrid to filter by applicant.
		httpRequest.requestPost(createMeetListID, params,urlStr + "?requestflag=myproc");
	}

	/**
	 * 获取审批人列表
	 * 
	 * @param createMeetListID RequestId
	 * @param urlStr
	 * @param mType：
	 *            考勤/出差 创建单据类型 0.1.4,6
	 * @param fnumber：
	 * 
	 */
	public void getSplistren(int createMeetListID, String urlStr, String mType,
			String fnumber) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("applytype", mType);
		params.put("fnumber", fnumber);
		httpRequest.requestPost(createMeetListID, params,urlStr + "?requestflag=splistren");
	}

	/**
	 * 获取班别列表
	 * 
	 * @param createMeetListID RequestId
	 * @param urlStr
	 * @param fnumber：
	 * 
	 */
	public void getClasses(int createMeetListID, String urlStr, String fnumber) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fnumber", fnumber);
		httpRequest.requestPost(createMeetListID, params,urlStr + "?requestflag=getclasses");
	}

	/**
	 * 提交考勤相关申请
	 * 
	 * @param createMeetListID RequestId
	 * @param urlStr
	 * @param fnumber
	 * @param mType
	 * @param ppr
	 *            执行人
	 * @param bdate
	 *            开始时间
	 * @param bw
	 *            开始星期几
	 * @param edate
	 *            结束时间
	 * @param ew
	 *            结束星期几
	 * @param reason
	 *            原因
	 * @param qjtype
	 *            说明
	 * @param classid
	 *            班别编号
	 * @param jbflag
	 *            加班特有字段,0出差，1加班 默认为0
	 */
	public void commitApply(int createMeetListID, String urlStr,
			String fnumber, String mType, String ppr, String bdate, String bw,
			String edate, String ew, String reason, String qjtype,
			String classid, String jbflag) {

		Map<String, String> params = new HashMap<String, String>();
		// The employee number is sent under the key postren, not fnumber.
		params.put("postren", fnumber);
		params.put("applytype", mType);
		params.put("ppr", ppr);
		params.put("bdate", bdate);
		params.put("bw", bw);
		params.put("edate", edate);
		params.put("ew", ew);
		params.put("reason", reason);
		params.put("qjtype", qjtype);
		params.put("classid", classid);
		// jbflag is sent on every submission, including non-overtime types, so callers should pass
		// its default rather than null.
		params.put("jbflag", jbflag);
		httpRequest.requestPost(createMeetListID, params,urlStr + "?requestflag=kqapply");
	}

	/**
	 * 无需审批 更新考勤申请
	 * 
	 * @param createMeetListID RequestId
	 * @param urlStr
	 * @param czflag
	 * @param aid
	 * @param postren
	 * @param mType
	 * @param ppr
	 * @param bdate
	 * @param bw
	 * @param edate
	 * @param ew
	 * @param reason
	 * @param qjtype
	 */
	public void updateApply(int createMeetListID, String urlStr,
			String czflag, String aid, String postren, String mType,
			String ppr, String bdate, String bw, String edate, String ew,
			String reason, String qjtype) {

		// Unlike commitApply, this update carries czflag and aid to pick the existing record and
		// sends no classid or jbflag.
		Map<String, String> params = new HashMap<String, String>();
		params.put("czflag", czflag);
		params.put("aid", aid);
		params.put("postren", postren);
		params.put("applytype", mType);
		params.put("ppr", ppr);
		params.put("bdate", bdate);
		params.put("bw", bw);
		params.put("edate", edate);
		params.put("ew", ew);
		params.put("reason", reason);
		params.put("qjtype", qjtype);
		httpRequest.requestPost(createMeetListID, params,urlStr + "?requestflag=kqbkapply");
	}

	/**
	 * 无需审批 销毁请假
	 */
	public void undoApply(int createMeetListID, String urlStr,
			String aid) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("aid", aid);
		// Only aid is sent; the flag kqbkapply0 is what separates this from the update call.
		httpRequest.requestPost(createMeetListID, params,urlStr + "?requestflag=kqbkapply0");
	}

	/*
	 * 获取申请详情
	 */
	public void getApplyDetail(int createMeetListID, String urlStr,
			String aid, String mType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("aid", aid);
		// The type goes under atype here, whereas the other calls use applytype.
		params.put("atype", mType);
		httpRequest.requestPost(createMeetListID, params,urlStr + "?requestflag=myainfo");
	}

}
