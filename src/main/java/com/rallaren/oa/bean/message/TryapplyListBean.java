/*
 * Wraps one query reply: ret, where "0" means success, a failure reason in retyy, and the
 * TryapplyBean records in data. The three are independent fields, and nothing checks that they
 * agree.
 */
package com.rallaren.oa.bean.message;

import java.util.List;

public class TryapplyListBean
{
    /**
     * 0成功
     */
    private String ret;

    /**
     * 失败原因
     */
    private String retyy;

    /**
     * 我的待办-试用期申请的list
     */
    private List<TryapplyBean> data;

    public TryapplyListBean()
    {
    }

    /**
     * Returns the stored list reference itself, so later changes to that list are seen through
     * this bean. It is null if never set.
     */
    public List<TryapplyBean> getData()
    {
        return data;
    }

    public String getRet()
    {
        return ret;
    }

    public String getRetyy()
    {
        return retyy;
    }

    public void setData(List<TryapplyBean> data)
    {
        this.data = data;
    }

    public void setRet(String ret)
    {
        this.ret = ret;
    }

    public void setRetyy(String retyy)
    {
        this.retyy = retyy;
    }

    /**
     * 我的待办-试用期申请
     * 
     * @param ret
     * @param retyy
     * @param data
     */
    public TryapplyListBean(String ret, String retyy, List<TryapplyBean> data)
    {
        super();
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

}
