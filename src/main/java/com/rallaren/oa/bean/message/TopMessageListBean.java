package com.rallaren.oa.bean.message;

import java.util.List;

/**
 * 消息列表传递的实体类
 * 
 * 
 */
public class TopMessageListBean
{
    /**
     * 返回查询结果
     */
    private String ret;

    /**
     * 最大id，用于下拉刷新
     */
    private String maxid;

    /**
     * 最后页数
     */
    private String pages;

    /**
     * 消息数据
     */
    private List<TopMessageBean> data;

    /**
     * 失败原因返回
     */
    private String retyy;

    /**
     * Paged message list reply; maxid and pages are strings and must be parsed by callers.
     */
    public TopMessageListBean()
    {
    }

    /**
     * 返回信息集合
     * 
     * @return the data
     */
    public List<TopMessageBean> getData()
    {
        return data;
    }

    /**
     * 最大id，用于下拉刷新
     * 
     * @return the maxid
     */
    public String getMaxid()
    {
        return maxid;
    }

    /**
     * 最后页数
     * 
     * @return the pages
     */
    public String getPages()
    {
        return pages;
    }

    /**
     * 返回查询结果
     * 
     * @return the ret
     */
    public String getRet()
    {
        return ret;
    }

    /**
     * 失败原因返回
     * 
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
    public void setData(List<TopMessageBean> data)
    {
        this.data = data;
    }

    /**
     * @param maxid
     *            the maxid to set
     */
    public void setMaxid(String maxid)
    {
        this.maxid = maxid;
    }

    /**
     * @param pages
     *            the pages to set
     */
    public void setPages(String pages)
    {
        this.pages = pages;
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
     * 信息列表内容
     * 
     * @param ret
     *            ret返回查询结果
     * @param maxid
     *            maxid最大id，用于下拉刷新
     * @param pages
     *            pages最后页数
     * @param data
     *            data消息数据
     * @param retyy
     *            retyy失败原因返回
     */
    public TopMessageListBean(String ret, String maxid, String pages,
            List<TopMessageBean> data, String retyy)
    {
        // Note the argument order places data before retyy; the list is kept by reference.
        super();
        this.ret = ret;
        this.maxid = maxid;
        this.pages = pages;
        this.data = data;
        this.retyy = retyy;
    }

}
