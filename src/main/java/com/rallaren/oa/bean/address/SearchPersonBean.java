/*
 * Holds one search result row as three string fields, set either one at a time through the setters
 * or all at once through the three-argument constructor.
 */
package com.rallaren.oa.bean.address;

public class SearchPersonBean {
    private String fnumber;//联系电话
    private String findvalue;//姓名
    private String fgaoguan;

    public SearchPersonBean() {
    }

    public String getFgaoguan() {
        return fgaoguan;
    }

    public String getFindvalue() {
        return findvalue;
    }

    public String getFnumber() {
        return fnumber;
    }

    public void setFgaoguan(String fgaoguan) {
        this.fgaoguan = fgaoguan;
    }

    public void setFindvalue(String findvalue) {
        this.findvalue = findvalue;
    }

    public void setFnumber(String fnumber) {
        this.fnumber = fnumber;
    }

    /**
     * The argument order is fnumber, findvalue, fgaoguan; swapping the first two still compiles
     * because all three are strings.
     */
    public SearchPersonBean(String fnumber, String findvalue, String fgaoguan) {
        this.fnumber = fnumber;
        this.findvalue = findvalue;
        this.fgaoguan = fgaoguan;
    }
}
