package com.rallaren.oa.http.address;

import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用通讯录接口
 */
public class AddressHttp{

	private HttpRequest httpRequest;
	
	/**
	 * Each instance owns one HttpRequest bound to the given callback, so every reply from this
	 * class goes to that callback.
	 */
	public AddressHttp(DataCallBack dataCallBack){
		httpRequest = new HttpRequest(dataCallBack);
	}

	/**
	 * 获取部门
	 * @param createMeetListID RequestId
	 * @param urlStr 
	 * @param floorn
	 * @param wherestr
	 * @param mybm
	 */
	public void getThisDept(int createMeetListID, String urlStr, String floorn,String wherestr, String mybm) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("floorn", floorn);
		params.put("wherestr", wherestr);
		params.put("mybm", mybm);
		// urlStr is joined with no separator, so it must end with a slash for this path to
		// resolve.
		httpRequest.requestPost(createMeetListID, params,urlStr + "gy/works.ashx?requestflag=getbmjg");
	}
	
	/**
	 * 获取汇报对象
	 * @param createMeetListID RequestId
	 * @param urlStr 
	 * @param seereportren
	 * @param floorn
	 * @param wherestr
	 * @param groupid
	 * @param zutype
	 */
	public void getReportDept(int createMeetListID, String urlStr,String seereportren, String floorn,String wherestr, String groupid,String zutype) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("seereportren", seereportren);
		params.put("floorn", floorn);
		params.put("wherestr", wherestr);
		params.put("groupid", groupid);
		params.put("zutype", zutype);
		httpRequest.requestPost(createMeetListID, params,urlStr + "gy/works.ashx?requestflag=zuzhiselectren");
	}
	/**
	 * 获取第一级目录
	 * @param createMeetListID RequestId
	 * @param urlStr 
	 */
	public void getFirstDept(int createMeetListID, String urlStr) {
		// The map is sent empty; the request flag in the URL alone selects the first level.
		Map<String, String> params = new HashMap<String, String>();		
		// Unlike the department queries, only the query string is appended, so urlStr must already
		// name the handler page.
		httpRequest.requestPost(createMeetListID, params,urlStr + "?requestflag=newprocess");
	}
	
	/**
	 * 获取下级目录
	 * @param createMeetListID RequestId
	 * @param urlStr 
	 * @param floorn
	 * @param wherestr
	 */
	public void getOnlyorg(int createMeetListID, String urlStr,
			String floorn, String wherestr) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("floorn", floorn);
		params.put("wherestr", wherestr);	
		// As with the first level, urlStr must already include the handler page because only the
		// query string is added.
		httpRequest.requestPost(createMeetListID, params,urlStr + "?requestflag=getonlyorg");
	}
}
