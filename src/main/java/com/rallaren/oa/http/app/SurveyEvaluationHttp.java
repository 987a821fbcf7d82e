/*
 * Requests the survey evaluation list for one employee number from surveys.ashx, posting through
 * the HttpRequest built around the caller's callback.
 */
package com.rallaren.oa.http.app;

import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用调查评估接口
 */
public class SurveyEvaluationHttp {
	private HttpRequest httpRequest;
	
	public SurveyEvaluationHttp(DataCallBack dataCallBack){
		httpRequest = new HttpRequest(dataCallBack);
	}

	/*
	 * 获取调查评估列表
	 */
	public void getEvaluationList(int createMeetListID, String murl, String memp) {
		Map<String, String> params = new HashMap<String, String>();
		// Here requestflag travels as a posted parameter rather than in the URL, which ends with a
		// bare question mark.
		params.put("requestflag", "surverylist");
		params.put("fnumber", memp);
		httpRequest.requestPost(createMeetListID, params, murl+"gy/surveys.ashx?");
	}

}
