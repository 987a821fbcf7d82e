/*
 * Holds four string fields, ret, retyy, floorn and wherestr, with no list and no logic; each value
 * is returned exactly as it was set.
 */
package com.rallaren.oa.bean.address;

public class SelectBmksResult {
    private String ret;
    private String retyy;
    private String floorn;
    private String wherestr;

    public SelectBmksResult() {
    }

    public String getFloorn() {
        return floorn;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public String getWherestr() {
        return wherestr;
    }

    public void setFloorn(String floorn) {
        this.floorn = floorn;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public void setWherestr(String wherestr) {
        this.wherestr = wherestr;
    }

    /**
     * All four parameters are strings, so callers must follow the order ret, retyy, floorn,
     * wherestr; a mix-up is not caught at compile time.
     */
    public SelectBmksResult(String ret, String retyy, String floorn, String wherestr) {
        this.ret = ret;
        this.retyy = retyy;
        this.floorn = floorn;
        this.wherestr = wherestr;
    }
}
