/*
 * Describes one person's step in a schedule's handling chain with four Strings. The name, status
 * and time getters return their fields as stored. getThisdescription decrypts its field through
 * DesUtils.decrypt on each call, and when that throws it logs the exception and returns an empty
 * string.
 */
package com.rallaren.oa.bean.app.workworld;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

/**
 * 日程详细内容接口解析Bean
 */

public class TaskDetailPlanren {
    /**
     * "planrenname":"发起人姓名",
     * "planstatus":"9",　　　**1:待处　2：待处 3：已被签 4：已退签 5：已回复 6：已删除 7：待阅　8：已阅　9：审核中　A：审核同意 B：审核最终同意　C：审核不同意
     * "thisdescription":"15秒前",　**无实际意义
     * "plantime":"2017-01-02 10:00:00"　　**无实际意义
     */
    private String planrenname;
    /**
     * Kept as the code text itself, so callers compare strings; no translation to a readable label
     * happens here.
     */
    private String planstatus;
    private String thisdescription;
    private String plantime;

    public TaskDetailPlanren() {
    }

    public String getPlanrenname() {
        return planrenname;
    }

    public String getPlanstatus() {
        return planstatus;
    }

    public String getPlantime() {
        return plantime;
    }

    /**
     * Unlike the other three getters, this one decodes, so a value set through setThisdescription
     * must already be encoded.
     */
    public String getThisdescription() {
        try {
            return DesUtils.decrypt(thisdescription, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
        }
        return "";
    }

    public void setPlanrenname(String planrenname) {
        this.planrenname = planrenname;
    }

    public void setPlanstatus(String planstatus) {
        this.planstatus = planstatus;
    }

    public void setPlantime(String plantime) {
        this.plantime = plantime;
    }

    public void setThisdescription(String thisdescription) {
        this.thisdescription = thisdescription;
    }

    public TaskDetailPlanren(String planrenname, String planstatus, String thisdescription, String plantime) {
        this.planrenname = planrenname;
        this.planstatus = planstatus;
        this.thisdescription = thisdescription;
        this.plantime = plantime;
    }
}
