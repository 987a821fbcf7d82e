package com.rallaren.oa.bean.message;

/**
 * Message type entry with plain, unencrypted fields.
 */
public class TopMessageTypeBean
{
    /**
     * 图片路径
     */
    private String picurl;

    /**
     * 消息类型
     */
    private String msgx;

    /**
     * 标志字符串
     */
    private String bzstr;

    public TopMessageTypeBean()
    {
    }

    /**
     * @return the bzstr
     */
    public String getBzstr()
    {
        return bzstr;
    }

    /**
     * @return the msgx
     */
    public String getMsgx()
    {
        return msgx;
    }

    /**
     * @return the picurl
     */
    public String getPicurl()
    {
        return picurl;
    }

    /**
     * @param bzstr
     *            the bzstr to set
     */
    public void setBzstr(String bzstr)
    {
        this.bzstr = bzstr;
    }

    /**
     * @param msgx
     *            the msgx to set
     */
    public void setMsgx(String msgx)
    {
        this.msgx = msgx;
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
     * Values are stored as given; none are decrypted.
     */
    public TopMessageTypeBean(String picurl, String msgx, String bzstr)
    {
        super();
        this.picurl = picurl;
        this.msgx = msgx;
        this.bzstr = bzstr;
    }

}
