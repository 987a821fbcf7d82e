/*
 * Response wrapper holding code, msg and a list of nested name/number entries. Unlike most beans
 * here it is not Serializable, and data stays null until something sets it.
 */
package com.rallaren.oa.bean.app.kingdee;

import java.util.List;

/**
 * 审批处理策略列表（code为"0"时成功）
 */
public class HandlingStrategyListBean {
    private String code;
    private String msg;
    private List<HandlingStrategyBean> data;

    /**
     * A static nested class, so entries can be created without an outer instance. Both of its
     * fields are plain strings with no validation.
     */
    public static class HandlingStrategyBean {
        private String name;
        private String number;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<HandlingStrategyBean> getData() {
        return data;
    }

    public void setData(List<HandlingStrategyBean> data) {
        this.data = data;
    }
}
