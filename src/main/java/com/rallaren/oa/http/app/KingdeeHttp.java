/*
 * Posts a staff member's process-list request to one of three easInterface.ashx endpoints on the
 * given server, through a single HttpRequest built once per instance around the caller's
 * DataCallBack, with the caller's request id passed along.
 */
package com.rallaren.oa.http.app;

import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用金蝶接口
 */
public class KingdeeHttp{

	private HttpRequest httpRequest;
	
	public KingdeeHttp(DataCallBack dataCallBack){
		httpRequest = new HttpRequest(dataCallBack);
	}

	/*
	 * 获取待办、已办、发起列表
	 */
	public void getKingdeeProcessList(int createMeetListID, String urlStr,
			String fnumber, String listid, String updown, String vers,
			String mType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fnumber", fnumber);// 员工工号
		params.put("listid", listid);// 列表id，从0开始
		params.put("updown", updown);// d/u 下拉/上拉
		params.put("vers", vers);// 当前版本系统作用
		// Only the exact strings "db" and "yb" select getmydb and getmyyb; any other value,
		// including an empty string, falls through to getmyfq, and a null mType throws
		// NullPointerException.
		if(mType.equals("db"))
			httpRequest.requestPost(createMeetListID, params,urlStr + "/gy/easInterface.ashx?requestflag=getmydb");
		else if(mType.equals("yb"))
			httpRequest.requestPost(createMeetListID, params,urlStr + "/gy/easInterface.ashx?requestflag=getmyyb");
		else 
			httpRequest.requestPost(createMeetListID, params,urlStr + "/gy/easInterface.ashx?requestflag=getmyfq");
	}
}
