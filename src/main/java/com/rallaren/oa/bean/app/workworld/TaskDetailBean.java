/*
 * Models a schedule detail reply: status strings, a list of TaskDetailContentBean records, a list
 * of TaskDetailPlanren records and a list of FileBean attachments. The inner FileBean returns its
 * fid as stored but decodes its file name through DesUtils.decrypt on each read. If that decrypt
 * throws, FileBean logs the exception and returns an empty string.
 */
package com.rallaren.oa.bean.app.workworld;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

/**
 * 日程详细内容解析Bean
 */
public class TaskDetailBean {

    /**
     * "ret":"T",
     * "retyy":"加载成功",
     * "data":[
     * {
     * "pid":"行号ID",　　
     * "plantheme":"编码后的标题",->解码后为实际标题
     * "plancontent":"编码后的具体内容",->解码后为实际具体内容
     * "planbdate":"2017-01-06",　　　**无实际意义
     * "planedate":"2017-01-06",
     * "plancalim":"编码后的分类名",->解码后为分类名
     * "createdate":"2017-11-22",
     * "issuedrenname":"签发人姓名",　　　　**无实际意义
     * "editdate":"2017-01-02"　
     * }
     * ],
     * "planren":[
     * {
     * "planrenname":"发起人姓名",
     * "planstatus":"9",　　　**1:待处　2：待处 3：已被签 4：已退签 5：已回复 6：已删除 7：待阅　8：已阅　9：审核中　A：审核同意 B：审核最终同意　C：审核不同意
     * "thisdescription":"15秒前",　**无实际意义
     * "plantime":"2017-01-02 10:00:00"　　**无实际意义
     * },
     * {
     * "planrenname":"签发人姓名",
     * "planstatus":"B",
     * "thisdescription":"15秒前",
     * "plantime":"2017-01-02 10:00:00"
     * },
     * **可能为多条记录
     * ]
     * }
     */

    private String ret;
    private String retyy;
    private List<TaskDetailContentBean> data;
    private List<TaskDetailPlanren> planren;
    /**
     * Only the five-argument constructor or setFiles assigns this list. After the no-argument or
     * four-argument constructor it stays null, so readers must check it before iterating.
     */
    private List<FileBean> files;

    public TaskDetailBean() {
    }

    public List<TaskDetailContentBean> getData() {
        return data;
    }

    public List<FileBean> getFiles() {
        return files;
    }

    public List<TaskDetailPlanren> getPlanren() {
        return planren;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<TaskDetailContentBean> data) {
        this.data = data;
    }

    public void setFiles(List<FileBean> files) {
        this.files = files;
    }

    public void setPlanren(List<TaskDetailPlanren> planren) {
        this.planren = planren;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    /**
     * Leaves files unset, unlike the five-argument overload below.
     */
    public TaskDetailBean(String ret, String retyy, List<TaskDetailContentBean> data, List<TaskDetailPlanren> planren) {
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
        this.planren = planren;
    }

    public TaskDetailBean(String ret, String retyy, List<TaskDetailContentBean> data, List<TaskDetailPlanren> planren, List<TaskDetailBean.FileBean> files) {
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
        this.planren = planren;
        this.files = files;
    }


    /**
     * A non-static inner class, so each FileBean is tied to an enclosing TaskDetailBean. Code
     * outside that instance must create one with outer.new FileBean(), and reflection-based
     * creation must supply the outer instance.
     */
    public class FileBean{
        private String fid;
        private String filename;

        public FileBean() {
        }

        public String getFid() {
            return fid;
        }

        /**
         * Decrypts the stored name again on each call. If decrypt throws, the exception text is
         * logged and an empty string is returned instead of the raw name.
         */
        public String getFilename() {
            try {
                return DesUtils.decrypt(filename, 1);
            } catch (Exception e) {
                LogUtils.debug(e.toString());
            }
            return "";
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public FileBean(String fid, String filename) {
            this.fid = fid;
            this.filename = filename;
        }
    }

}
