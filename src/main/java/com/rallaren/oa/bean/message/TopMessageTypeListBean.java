package com.rallaren.oa.bean.message;

import java.util.List;

/**
 * Type-list reply with no failure-reason field, only ret.
 */
public class TopMessageTypeListBean
{
    /**
     * 返回查询结果
     */
    private String ret;

    /**
     * 消息类型列表
     */
    private List<TopMessageTypeBean> data;

    public TopMessageTypeListBean()
    {
    }

    /**
     * @return the data
     */
    public List<TopMessageTypeBean> getData()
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
     * @param data
     *            the data to set
     */
    public void setData(List<TopMessageTypeBean> data)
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
     * List is stored by reference and may be null.
     */
    public TopMessageTypeListBean(String ret, List<TopMessageTypeBean> data)
    {
        super();
        this.ret = ret;
        this.data = data;
    }

}
