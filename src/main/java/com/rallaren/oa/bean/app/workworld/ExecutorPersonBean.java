/*
 * Pairs an executor's staff number (planren) with their name (planrenname). It can be created
 * empty and filled via setters, or built with both values at once.
 */
package com.rallaren.oa.bean.app.workworld;

/**
 * 执行人信息
 */
public class ExecutorPersonBean {

	private String planren;     // 执行人工号
	private String planrenname; // 执行人名字

	public ExecutorPersonBean() {

	}

	public String getPlanren() {
		return planren;
	}

	public String getPlanrenname() {
		return planrenname;
	}

	public void setPlanren(String planren) {
		this.planren = planren;
	}

	public void setPlanrenname(String planrenname) {
		this.planrenname = planrenname;
	}

	public ExecutorPersonBean(String planren, String planrenname) {
		super();
		this.planren = planren;
		this.planrenname = planrenname;
	}
}
