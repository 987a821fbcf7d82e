/*
 * Extends HttpResultBean with three string fields, sm3, fkqx and describe, exposed through plain
 * getters and setters. It declares no constructor, so only the implicit no-argument one exists and
 * all three start null.
 */
package com.rallaren.oa.bean.app;

import com.rallaren.oa.bean.HttpResultBean;

public class DoorCodeModel extends HttpResultBean {
    private String sm3;
    private String fkqx;
    private String describe;

    public String getDescribe() {
        return describe;
    }

    public String getFkqx() {
        return fkqx;
    }

    public String getSm3() {
        return sm3;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setFkqx(String fkqx) {
        this.fkqx = fkqx;
    }

    public void setSm3(String sm3) {
        this.sm3 = sm3;
    }
}
