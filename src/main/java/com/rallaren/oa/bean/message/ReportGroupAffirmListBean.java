package com.rallaren.oa.bean.message;

import java.util.List;

/**
 * 报表--待确认模块的List实体
 * 
 * 
 */
public class ReportGroupAffirmListBean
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
     * 待确认模块数据
     */
    private List<ReportGroupAffirmBean> data;

    /**
     * Reply wrapper for pending-confirmation reports; ret "0" means success and data is otherwise
     * possibly null.
     */
    public ReportGroupAffirmListBean()
    {
    }

    /**
     * @return the data
     */
    public List<ReportGroupAffirmBean> getData()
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
    public void setData(List<ReportGroupAffirmBean> data)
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
     * 报表--待确认模块的List实体
     * 
     * @param ret
     * @param retyy
     * @param data
     */
    public ReportGroupAffirmListBean(String ret, String retyy,
            List<ReportGroupAffirmBean> data)
    {
        // List stored by reference, not copied.
        super();
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

}
