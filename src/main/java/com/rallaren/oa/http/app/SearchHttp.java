package com.rallaren.oa.http.app;

import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 调用查询信息接口
 */
public class SearchHttp {

	private HttpRequest httpRequest;
	
	public SearchHttp(DataCallBack dataCallBack){
		httpRequest = new HttpRequest(dataCallBack);
	}

	/**
	 * 精确查询
	 * 
	 * @param createMeetListID RequestId
	 * @param urlStr 
	 * @param fnumber 员工工号
	 * @param ftype 表单类型
	 * @param ftitle 标题
	 * @param fcontent 内容
	 * @param filesname 附件名
	 * @param fbdate 申请开始时间
	 * @param fedate 申请结束时间
	 * @param page 列表编号，从0开始
	 * @param vers 当前版本(系统作用)
	 * @param findnumber 查询人工号
	 * @param findyj 查询人意见
	 * @param forgs 查询所属机构
	 */
	public void conditionSearch(int createMeetListID, String urlStr,
			String fnumber, String ftype, String ftitle, String fcontent, String filesname, String fbdate,
			String fedate, String page, String vers, String findnumber,String findyj,String forgs) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fnumber", fnumber);
		params.put("ftype", ftype);
		// Only these four free-text fields are URL-encoded before sending; all other values go as
		// given.
		try {
			// None of these text arguments may be null, since the encoder would throw.
			params.put("ftitle", URLEncoder.encode(ftitle, "UTF-8"));
			params.put("fcontent", URLEncoder.encode(fcontent, "UTF-8"));
			params.put("filesname", URLEncoder.encode(filesname,"UTF-8"));
			params.put("findyj", URLEncoder.encode(findyj,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		params.put("forgs", forgs);
		params.put("fbdate", fbdate);
		params.put("fedate", fedate);
		params.put("page", page);// 页码
		params.put("vers", vers);
		params.put("findnumber", findnumber);
		
		
		httpRequest.requestPost(createMeetListID, params,urlStr + "gy/finds.ashx?requestflag=findselect");
	}
	/**
	 * 关键字查询
	 * 
	 * @param fnumber：员工代码
	 * @param text：关键字
	 * @param page：列表编号，从0开始
	 * @param vers：当前版本(系统作用)
	 */
	public void keywordSearch(int createMeetListID, String urlStr,String mText,
			String fnumber, String page, String vers) {
		Map<String, String> params = new HashMap<String, String>();
		// The keyword is sent without encoding, unlike the text fields of the exact search.
		params.put("text", mText);
		params.put("fnumber", fnumber);
		params.put("page", page);// 页码
		params.put("vers", vers);
		
		
		httpRequest.requestPost(createMeetListID, params,urlStr + "gy/finds.ashx?requestflag=findtext");
	}

	/**
	 * 获取查询类型列表
	 * 
	 */
	public void getSearchType(int createMeetListID, String urlStr) {
		Map<String, String> params = new HashMap<String, String>();
		httpRequest.requestPost(createMeetListID, params,urlStr + "gy/finds.ashx?requestflag=findtypelist");
	}
}
