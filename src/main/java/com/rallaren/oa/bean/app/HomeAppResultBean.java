/*
 * Wraps ret, retyy and a list of AppIdBean entries, each pairing two strings, menuxx and fmenu.
 */
package com.rallaren.oa.bean.app;

import java.util.List;

public class HomeAppResultBean {
    private String ret;
    private String retyy;
    private List<AppIdBean> data;

    public HomeAppResultBean() {
    }

    public List<AppIdBean> getData() {
        return data;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setData(List<AppIdBean> data) {
        this.data = data;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    /**
     * Stores the given list by reference, without copying it.
     */
    public HomeAppResultBean(String ret, String retyy, List<AppIdBean> data) {
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

    /**
     * AppIdBean is a non-static inner class, so every instance is bound to an enclosing
     * HomeAppResultBean and must be created as outer.new AppIdBean(...); code with no outer
     * instance cannot construct one.
     */
    public class AppIdBean {
        private String menuxx;
        private String fmenu;

        public AppIdBean() {
        }

        public String getFmenu() {
            return fmenu;
        }

        public String getMenuxx() {
            return menuxx;
        }

        public void setFmenu(String fmenu) {
            this.fmenu = fmenu;
        }

        public void setMenuxx(String menuxx) {
            this.menuxx = menuxx;
        }

        public AppIdBean(String menuxx, String fmenu) {
            this.menuxx = menuxx;
            this.fmenu = fmenu;
        }
    }
}
