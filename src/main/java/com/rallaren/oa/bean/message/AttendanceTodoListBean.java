package com.rallaren.oa.bean.message;

import java.util.List;

/**
 * 我的待办——请假、缺卡、补签实体类bean类
 * 
 * 
 */
public class AttendanceTodoListBean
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
     * 请假、缺卡事件
     */
    private List<AttendanceTodoBean> data;

    /**
     * Plain holder for one query reply; data may be null when ret is not "0", so check ret before
     * reading data.
     */
    public AttendanceTodoListBean()
    {
    }

    /**
     * @return the data
     */
    public List<AttendanceTodoBean> getData()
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
    public void setData(List<AttendanceTodoBean> data)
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
     * 我的待办——请假、缺卡查询返回
     * 
     * @param ret
     *            ret=0表示查询成功，否则查询失败
     * @param retyy
     *            retyy失败原因返回
     * @param data
     *            data请假、缺卡事件
     */
    public AttendanceTodoListBean(String ret, String retyy, List<AttendanceTodoBean> data)
    {
        // The list reference is stored as is, not copied, so later changes to the caller's list
        // show through getData.
        super();
        this.ret = ret;
        this.retyy = retyy;
        this.data = data;
    }

}
