package com.rallaren.oa.http.app;

import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用点检接口
 */
public class DianJianHttp {

	private HttpRequest httpRequest;
	
	public DianJianHttp(DataCallBack dataCallBack){
		httpRequest = new HttpRequest(dataCallBack);
	}

	/**
	 * 查询点检表编号
	 * @param createMeetListID RequestId
	 * @param urlStr
	 * @param sbmc
	 * @param fnumber
	 * @param pages
	 */
	public void getDianJianBwList(int createMeetListID, String urlStr,
			String sbmc, String fnumber, String pages) {
		Map<String, String> params = new HashMap<String, String>();
		// The parameter named sbmc is sent under the key sbbm.
		params.put("sbbm", sbmc);
		params.put("fnumber", fnumber);
		params.put("pages", pages);
		httpRequest.requestPost(createMeetListID, params,urlStr + "gy/publicc.ashx?requestflag=getdianjianbwlist");
	}

	/**
	 * 获取点检内容和标准
	 * @param createMeetListID RequestId
	 * @param urlStr
	 * @param sbmc
	 * @param bwbm
	 */
	public void getDianJianbz(int createMeetListID, String urlStr,
			String sbmc, String bwbm) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sbbm", sbmc);
		// The item code goes under the key xh, matching the result submission below.
		params.put("xh", bwbm);
		httpRequest.requestPost(createMeetListID, params,urlStr + "gy/publicc.ashx?requestflag=getdianjianbz");
	}
	
	
	/**
	 * 提交点检结果
	 * @param createMeetListID RequestId
	 * @param urlStr
	 * @param sbmc
	 * @param bwbm
	 * @param zhi
	 * @param ycms
	 * @param djname
	 */
	public void commitDianJianResult(int createMeetListID, String urlStr,
			String sbmc, String bwbm, String zhi, String ycms, String djname) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sbbm", sbmc);
		params.put("xh", bwbm);
		// Value and fault description are sent as djzhi and ycjl.
		params.put("djzhi", zhi);
		params.put("ycjl", ycms);
		params.put("djname", djname);
		httpRequest.requestPost(createMeetListID, params,urlStr + "gy/publicc.ashx?requestflag=setdianjianzhi");
	}
}
