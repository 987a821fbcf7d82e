package com.rallaren.oa.bean.message;

import java.util.List;

/**
 * 待办项之标题+未读数量bean的list信息
 * 
 * 
 */
public class ToDoNumberListBean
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
     * 待办项之标题+未读数量事件
     */
    private List<ToDoNumberBean> data;

    /**
     * Reply wrapper for to-do counts; ret "0" means success and retyy carries the failure reason.
     */
    public ToDoNumberListBean()
    {
    }

    /**
     * @return the data
     */
    public List<ToDoNumberBean> getData()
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
    public void setData(List<ToDoNumberBean> data)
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
     * 待办项事件
     * 
     * @param ret
     *            ret=0表示查询成功，否则查询失败
     * @param retyy
     *            retyy失败原因返回
     * @param data
     *            data待办项之标题+未读数量事件
     */
    public ToDoNumberListBean(String ret, String retyy, List<ToDoNumberBean> data)
    {
        // List stored by reference and not checked for null.
        super();
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

}
