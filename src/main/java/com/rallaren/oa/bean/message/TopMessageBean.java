package com.rallaren.oa.bean.message;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

/**
 * 消息列表传递的实体类
 * 
 * 
 */
public class TopMessageBean
{

    /**
     * 消息ID：点开消息需要用到的ID
     */
    private String id;

    /**
     * 返回查询结果
     */
    private String ret;

    /**
     * 失败原因返回
     */
    private String retyy;

    /**
     * 消息标题
     */
    private String msgtitle;

    /**
     * 消息日期
     */
    private String mriqi;

    /**
     * 消息内容
     */
    private String msginfo;

    /**
     * 带有时分
     */
    private String fdatetime;

    /**
     * Title and content are stored encrypted and decrypted on read; id, dates and ret are plain.
     */
    public TopMessageBean()
    {
    }

    /**
     * @return the fdatetime
     */
    public String getFdatetime()
    {
        return fdatetime;
    }

    /**
     * @return the id
     */
    public String getId()
    {
        return id;
    }

    /**
     * @return the mriqi
     */
    public String getMriqi()
    {
        return mriqi;
    }

    /**
     * @return the msginfo
     */
    public String getMsginfo()
    {
        // Decrypts with DesUtils mode 1 on each call; null or undecryptable content gives "" after
        // an error log.
        try
        {
            return DesUtils.decrypt(msginfo, 1);
        } catch (Exception e)
        {
            LogUtils.error(e.toString());
            return "";
        }
    }

    /**
     * @return the msgtitle
     */
    public String getMsgtitle()
    {
        // Same decryption as msginfo, so the setter must receive ciphertext or the getter returns
        // "".
        try
        {
            return DesUtils.decrypt(msgtitle, 1);
        } catch (Exception e)
        {
            LogUtils.error(e.toString());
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
     * @param fdatetime
     *            the fdatetime to set
     */
    public void setFdatetime(String fdatetime)
    {
        this.fdatetime = fdatetime;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * @param mriqi
     *            the mriqi to set
     */
    public void setMriqi(String mriqi)
    {
        this.mriqi = mriqi;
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
     * @param msgtitle
     *            the msgtitle to set
     */
    public void setMsgtitle(String msgtitle)
    {
        this.msgtitle = msgtitle;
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
     * 消息列表
     * 
     * @param id
     *            id点开消息需要用到的ID
     * @param ret
     *            ret返回查询结果
     * @param retyy
     *            retyy失败原因返回
     * @param msgtitle
     *            msgtitle消息标题
     * @param mriqi
     *            mriqi消息日期
     * @param msginfo
     *            msginfo消息内容，如“场景管理：呼叫中心工单问题反馈”、“场景管理：请假申请结果通知”
     * @param fdatetime
     *            fdatetime带有时分
     */
    public TopMessageBean(String id, String ret, String retyy,
            String msgtitle, String mriqi, String msginfo, String fdatetime)
    {
        // msgtitle and msginfo must be passed encrypted, because the getters decrypt them.
        super();
        this.id = id;
        this.ret = ret;
        this.retyy = retyy;
        this.msgtitle = msgtitle;
        this.mriqi = mriqi;
        this.msginfo = msginfo;
        this.fdatetime = fdatetime;
    }

}
