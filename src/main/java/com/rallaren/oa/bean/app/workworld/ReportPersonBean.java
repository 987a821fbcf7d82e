/*
 * Pairs a person id with a display name; both constructors and the setters store the two Strings
 * unchanged, and the getters return them as stored.
 */
package com.rallaren.oa.bean.app.workworld;

/**
 * 报告新增自由选人接口javaBean
 */
public class ReportPersonBean {
    /**
     * planren : 10002
     * planrenname : 王五
     */

    private String planren;
    private String planrenname;

    public ReportPersonBean() {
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

    /**
     * Takes the id first and the name second; because both are Strings, swapping them still
     * compiles.
     */
    public ReportPersonBean(String planren, String planrenname) {
        this.planren = planren;
        this.planrenname = planrenname;
    }
}
