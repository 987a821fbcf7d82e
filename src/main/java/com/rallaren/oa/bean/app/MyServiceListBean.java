/*
 * Wraps ret, retyy and a list of service entries, each MyServiceBean holding three strings, pic,
 * pname and urlstr, kept as given with no parsing or validation.
 */
package com.rallaren.oa.bean.app;

import java.util.List;

public class MyServiceListBean {
    private String ret;
    private String retyy;
    /**
     * Holds only MyServiceBean objects, and each of those can exist only through an enclosing
     * MyServiceListBean.
     */
    private List<MyServiceBean> data;


    public MyServiceListBean() {
    }

    public List<MyServiceBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<MyServiceBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public MyServiceListBean(String ret, String retyy, List<MyServiceBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

    /**
     * MyServiceBean is a non-static inner class: each one keeps a hidden reference to the
     * MyServiceListBean it was created from and must be built through an existing outer object, as
     * outer.new MyServiceBean(...).
     */
    public class MyServiceBean {
        private String pic;
        private String pname;
        private String urlstr;

        public MyServiceBean() {
        }

        public String getPic() {
            return pic;
        }

        public String getPname() {
            return pname;
        }

        public String getUrlstr() {
            return urlstr;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPname(String pname) {
            this.pname = pname;
        }

        public void setUrlstr(String urlstr) {
            this.urlstr = urlstr;
        }

        public MyServiceBean(String pic, String pname, String urlstr) {
            this.pic = pic;
            this.pname = pname;
            this.urlstr = urlstr;
        }
    }
}
