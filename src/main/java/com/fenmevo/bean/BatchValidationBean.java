/*
 * Holds one batch validation result as two strings, DOCSTATUS and DOCSIGNINFO, each with a getter
 * and setter named after the upper-case field; both are null until set.
 */
package com.fenmevo.bean;

import java.io.Serializable;

/**
 * @description: 批量验证的结果
 */
public class BatchValidationBean implements Serializable {
    private String DOCSTATUS;
    private String DOCSIGNINFO;

    public String getDOCSIGNINFO() {
        return DOCSIGNINFO;
    }

    public String getDOCSTATUS() {
        return DOCSTATUS;
    }

    public void setDOCSIGNINFO(String DOCSIGNINFO) {
        this.DOCSIGNINFO = DOCSIGNINFO;
    }

    public void setDOCSTATUS(String DOCSTATUS) {
        this.DOCSTATUS = DOCSTATUS;
    }
}
