package com.rallaren.oa.bean.message;

/***
 * 待办项之标题+未读数量bean
 * 
 * 
 */
public class ToDoNumberBean
{
    /**
     * 标题名称，如“请假申请（未处理XX条）”
     */
    private String bt;

    /**
     * 图标路径
     */
    private String picurl;

    /**
     * 0不用刷新 1需要刷新
     */
    private String sn;

    /**
     * 0隐藏 1不隐藏
     */
    private String btflag;

    /**
     * 返回查询结果
     */
    private String btinfo;

    /**
     * One to-do entry: sn "1" asks for a refresh and btflag "0" hides the entry; both are compared
     * as strings.
     */
    public ToDoNumberBean()
    {
    }

    /**
     * @return the bt
     */
    public String getBt()
    {
        return bt;
    }

    /**
     * @return the btflag
     */
    public String getBtflag()
    {
        return btflag;
    }

    /**
     * @return the btinfo
     */
    public String getBtinfo()
    {
        return btinfo;
    }

    /**
     * @return the picurl
     */
    public String getPicurl()
    {
        return picurl;
    }

    /**
     * @return the sn
     */
    public String getSn()
    {
        return sn;
    }

    /**
     * @param bt
     *            the bt to set
     */
    public void setBt(String bt)
    {
        this.bt = bt;
    }

    /**
     * @param btflag
     *            the btflag to set
     */
    public void setBtflag(String btflag)
    {
        this.btflag = btflag;
    }

    /**
     * @param btinfo
     *            the btinfo to set
     */
    public void setBtinfo(String btinfo)
    {
        this.btinfo = btinfo;
    }

    /**
     * @param picurl
     *            the picurl to set
     */
    public void setPicurl(String picurl)
    {
        this.picurl = picurl;
    }

    /**
     * @param sn
     *            the sn to set
     */
    public void setSn(String sn)
    {
        this.sn = sn;
    }

    /**
     * 待办项之标题+未读数量
     * 
     * @param bt
     *            bt标题名称，如“请假申请（未处理XX条）”
     * @param picurl
     *            picurl图标路径
     * @param sn
     *            sn0不用刷新 1需要刷新
     * @param btflag
     *            btflag0隐藏 1不隐藏
     */
    public ToDoNumberBean(String bt, String picurl, String sn, String btflag)
    {
        // btinfo is not set here and stays null unless setBtinfo is called.
        super();
        this.bt = bt;
        this.picurl = picurl;
        this.sn = sn;
        this.btflag = btflag;
    }

}
