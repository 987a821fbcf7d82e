/*
 * Carries unread counts for my files (wjsn), the message centre (xtsn) and applications (xietsn),
 * plus ret, where "0" means success. Counts stay as strings, so callers must parse them and handle
 * null or non-numeric values themselves.
 */
package com.rallaren.oa.bean.message;

public class UnreadBean
{
    /**
     * 0成功，否则失败
     */
    private String ret;

    /**
     * 我的文件未读数
     */
    private String wjsn;

    /**
     * 消息中心未读数
     */
    private String xtsn;

    /**
     * 各种申请未读数
     */
    private String xietsn;

    public UnreadBean()
    {
    }

    public String getRet()
    {
        return ret;
    }

    public String getWjsn()
    {
        return wjsn;
    }

    public String getXietsn()
    {
        return xietsn;
    }

    public String getXtsn()
    {
        return xtsn;
    }

    public void setRet(String ret)
    {
        this.ret = ret;
    }

    public void setWjsn(String wjsn)
    {
        this.wjsn = wjsn;
    }

    public void setXietsn(String xietsn)
    {
        this.xietsn = xietsn;
    }

    public void setXtsn(String xtsn)
    {
        this.xtsn = xtsn;
    }

    /**
     * 各种未读数
     * 
     * @param ret
     * @param wjsn
     * @param xtsn
     * @param xietsn
     */
    public UnreadBean(String ret, String wjsn, String xtsn, String xietsn)
    {
        // Takes the counts in the order wjsn, xtsn, xietsn, which differs from the getters' order.
        // All are Strings, so swapped positional arguments go unnoticed.
        super();
        this.ret = ret;
        this.wjsn = wjsn;
        this.xtsn = xtsn;
        this.xietsn = xietsn;
    }

}
