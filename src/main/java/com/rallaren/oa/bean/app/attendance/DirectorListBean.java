/*
 * Holds a list response of ret and retyy strings and DirectorBean entries with id, fname, fnumber
 * and beizhu. Only DirectorBean.getBeizhu transforms its field: it decrypts it with
 * DesUtils.decrypt(value, 1) and falls back to an empty string on any exception.
 */
package com.rallaren.oa.bean.app.attendance;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

public class DirectorListBean {
    private String ret; //error 型回应
    private String retyy;//error回应原因
    private List<DirectorBean> data;//json补充数据

    /**
     * Non-static inner class, so entries are created through an enclosing DirectorListBean, as
     * list.new DirectorBean(...).
     */
    public class DirectorBean{
        private String id;
        private String fname;
        private String fnumber;
        private String beizhu;

        /**
         * A decrypt failure is logged at debug level and hidden behind an empty string, which is
         * the same result as a beizhu that decrypts to empty.
         */
        public String getBeizhu() {
            try{
                return DesUtils.decrypt(this.beizhu,1);
            }catch (Exception e){
                LogUtils.debug(e.toString());
            }
            return "";
        }

        public String getFname() {
            return this.fname;
        }

        public String getFnumber() {
            return this.fnumber;
        }

        public String getId() {
            return this.id;
        }

        /**
         * Stores the raw value; decryption happens only when getBeizhu reads it.
         */
        public void setBeizhu(String beizhu) {
            this.beizhu = beizhu;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public void setFnumber(String fnumber) {
            this.fnumber = fnumber;
        }

        public void setId(String id) {
            this.id = id;
        }

        public DirectorBean(String id, String fname, String fnumber,
                            String beizhu) {
            super();
            this.id = id;
            this.fname = fname;
            this.fnumber = fnumber;
            this.beizhu = beizhu;
        }

        public DirectorBean() {
            super();
        }
    }

    public List<DirectorBean> getData() {
        return this.data;
    }

    public String getRet() {
        return this.ret;
    }

    public String getRetyy() {
        return this.retyy;
    }

    public void setData(List<DirectorBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public DirectorListBean(String ret, String retyy,
                            List<DirectorBean> data) {
        super();
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

    /**
     * Leaves ret, retyy and data null until the setters run.
     */
    public DirectorListBean() {
        super();
    }
}
