package com.rallaren.oa.bean.message;

import java.util.List;

/**
 * Reply holding second-login requests; ret "0" means success, otherwise retyy holds the reason.
 */
public class LoginApplyListBean
{
    /**
     * ret=0表示查询成功，否则查询失败
     */
    private String ret;

    /**
     * 失败原因返回
     */
    private String retyy;

    /**
     * 二次登陆事件
     */
    private List<LoginApplyBean> data;

    public LoginApplyListBean()
    {
    }

    /**
     * 二次登陆信息返回实体类的list
     * 
     * @return the data
     */
    public List<LoginApplyBean> getData()
    {
        return data;
    }

    /**
     * @return the ret
     */
    public String getRet()
    {
        return ret;
    }

    /**
     * @return the retyy
     */
    public String getRetyy()
    {
        return retyy;
    }

    /**
     * @param data
     *            the data to set
     */
    public void setData(List<LoginApplyBean> data)
    {
        this.data = data;
    }

    /**
     * @param ret
     *            the ret to set
     */
    public void setRet(String ret)
    {
        this.ret = ret;
    }

    /**
     * @param retyy
     *            the retyy to set
     */
    public void setRetyy(String retyy)
    {
        this.retyy = retyy;
    }

    /**
     * 二次登陆信息返回实体类
     * 
     * @param ret
     * @param retyy
     * @param data
     */
    public LoginApplyListBean(String ret, String retyy, List<LoginApplyBean> data)
    {
        super();
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

    /**
     * Non-static inner class, so each LoginApplyBean needs an enclosing LoginApplyListBean
     * instance; reflection-based parsers that expect a no-argument constructor cannot build it on
     * their own.
     */
    public class LoginApplyBean
    {
        /**
         * 记录id
         */
        private String lid;

        /**
         * 设备型号末8位
         */
        private String eqmodel;

        /**
         * 获取申请日期
         */
        private String logindate;

        /**
         * This no-argument constructor still takes a hidden outer-instance parameter because the
         * class is not static.
         */
        public LoginApplyBean()
        {
        }

        /**
         * @return the eqmodel
         */
        public String getEqmodel()
        {
            return eqmodel;
        }

        /**
         * @return the lid
         */
        public String getLid()
        {
            return lid;
        }

        /**
         * @return the logindate
         */
        public String getLogindate()
        {
            return logindate;
        }

        /**
         * @param eqmodel
         *            the eqmodel to set
         */
        public void setEqmodel(String eqmodel)
        {
            this.eqmodel = eqmodel;
        }

        /**
         * @param lid
         *            the lid to set
         */
        public void setLid(String lid)
        {
            this.lid = lid;
        }

        /**
         * @param logindate
         *            the logindate to set
         */
        public void setLogindate(String logindate)
        {
            this.logindate = logindate;
        }

        /**
         * Values are stored unchanged; eqmodel is expected to hold only the last 8 characters of
         * the device model.
         */
        public LoginApplyBean(String lid, String eqmodel, String logindate)
        {
            super();
            this.lid = lid;
            this.eqmodel = eqmodel;
            this.logindate = logindate;
        }

    }

}
