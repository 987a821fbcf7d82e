/*
 * Holds a process-search response (ret, retyy, pages and a list of records) and defines the record
 * type as an inner class. The outer fields are stored and returned as given. Within each record,
 * ftitle is kept as received and is passed through DesUtils.decrypt only when getFtitle is called.
 * The other record fields pass through unchanged. Within this class the name ProcessBean resolves
 * to the inner class below, so data holds instances of it.
 */
package com.rallaren.oa.bean.process;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

/**
 * 流程查询
 */
public class ProcessSearchBean {

    private String ret;
    private String retyy;
    private String pages;
    private List<ProcessBean> data;

    public ProcessSearchBean(){
        super();
    }

    public List<ProcessBean> getData() {
        return data;
    }

    public String getPages() {
        return pages;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<ProcessBean> data) {
        this.data = data;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public ProcessSearchBean(String ret, String retyy, String pages, List<ProcessBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.pages = pages;
        this.data = data;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing ProcessSearchBean. Code
     * outside this class must create one as outer.new ProcessBean().
     */
    public class ProcessBean {

        private String pid;
        private String ftitle;
        private String friqi;
        private String fname;
        private String status;

        public ProcessBean(){
            super();
        }

        public String getFname() {
            return fname;
        }

        public String getFriqi() {
            return friqi;
        }

        /**
         * Returns DesUtils.decrypt(ftitle, 1) rather than the stored value. On any exception it
         * logs the exception text at debug level and returns an empty string, so a caller cannot
         * tell a failed decrypt from an empty result.
         */
        public String getFtitle() {
            try {
                return DesUtils.decrypt(ftitle,1);
            } catch (Exception e) {
                LogUtils.debug(e.toString());
            }
            return "";
        }

        public String getPid() {
            return pid;
        }

        public String getStatus() {
            return status;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public void setFriqi(String friqi) {
            this.friqi = friqi;
        }

        /**
         * Stores the value exactly as given, so passing getFtitle()'s result back in here changes
         * what a later getFtitle call decrypts.
         */
        public void setFtitle(String ftitle) {
            this.ftitle = ftitle;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public ProcessBean(String pid, String ftitle, String friqi, String fname, String status) {
            this.pid = pid;
            this.ftitle = ftitle;
            this.friqi = friqi;
            this.fname = fname;
            this.status = status;
        }



    }

}
