/*
 * Holds a ret string, a retyy string and a list of SurveyEvaluationBean entries. It can be built
 * empty and filled through setters, or filled at once by the three-argument constructor.
 */
package com.rallaren.oa.bean.app.surveyevaluation;

import java.util.List;

public class SurveyEvaluationListBean {

	private String ret;
	private String retyy;
	private List<SurveyEvaluationBean> data;

	public SurveyEvaluationListBean() {

	}

	public List<SurveyEvaluationBean> getData() {
		return data;
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public void setData(List<SurveyEvaluationBean> data) {
		this.data = data;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show through getData.
	 */
	public SurveyEvaluationListBean(String ret, String retyy,
									List<SurveyEvaluationBean> data) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.data = data;
	}
}
