package com.rallaren.oa.bean.message;

import java.util.List;

/***
 * 外勤考勤的bean
 * 
 * 
 */
public class ExternalAtendanceListBean
{
    /**
     * ret=0表示查询成功，否则查询失败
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
     * 失败原因返回
     */
    private String retyy;

    /**
     * 外勤考勤信息返回实体类的list
     */
    private List<ExternalAtendanceBean> data;

    /**
     * Paging reply for field attendance: maxid and pages stay strings, so callers must parse them
     * before comparing numerically.
     */
    public ExternalAtendanceListBean()
    {
    }

    /**
     * @return the data
     */
    public List<ExternalAtendanceBean> getData()
    {
        return data;
    }

    /**
     * @return the maxid
     */
    public String getMaxid()
    {
        return maxid;
    }

    /**
     * @return the pages
     */
    public String getPages()
    {
        return pages;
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
    public void setData(List<ExternalAtendanceBean> data)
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
     * 外勤考勤返回实体类
     * 
     * @param ret
     *            ret=0表示查询成功，否则查询失败
     * @param maxid
     *            最大id，用于下拉刷新
     * @param pages
     *            最后页数
     * @param retyy
     *            失败原因返回
     * @param data
     *            外勤考勤信息返回实体类的list
     */
    public ExternalAtendanceListBean(String ret, String maxid, String pages, String retyy,
            List<ExternalAtendanceBean> data)
    {
        // Data list is kept by reference and may be null on failure; ret "0" marks success.
        super();
        this.ret = ret;
        this.maxid = maxid;
        this.pages = pages;
        this.retyy = retyy;
        this.data = data;
    }

}
