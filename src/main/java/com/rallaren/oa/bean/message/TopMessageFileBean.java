package com.rallaren.oa.bean.message;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

/**
 * Single message-content reply; only msginfo is encrypted.
 */
public class TopMessageFileBean
{
    /**
     * 返回查询结果
     */
    private String ret;

    /**
     * 信息内容
     */
    private String msginfo;

    /**
     * 失败原因返回
     */
    private String retyy;

    public TopMessageFileBean()
    {
    }

    /**
     * @return the msginfo
     */
    public String getMsginfo()
    {
        // Failure, null included, returns "" and is logged only at debug level.
        try
        {
            return DesUtils.decrypt(msginfo, 1);
        }
        catch (Exception e)
        {
            LogUtils.debug(e.toString());
            return "";
        }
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
     * @param msginfo
     *            the msginfo to set
     */
    public void setMsginfo(String msginfo)
    {
        this.msginfo = msginfo;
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
     * Argument order is ret, msginfo, retyy, unlike the field order in other beans.
     */
    public TopMessageFileBean(String ret, String msginfo, String retyy)
    {
        super();
        this.ret = ret;
        this.msginfo = msginfo;
        this.retyy = retyy;
    }

}
