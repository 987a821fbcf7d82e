package com.rallaren.oa.bean.message;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

/**
 * 外勤考勤bean
 * 
 * 
 */
public class ExternalAtendanceBean
{
    /**
     * 外勤id
     */
    private String iid;

    /**
     * 外勤签到时间
     */
    private String signtimer;

    /**
     * 人员名称
     */
    private String fname;

    /**
     * 签到地址
     */
    private String address;

    /**
     * 签退、签到、没有签退，显示为 签到 签退
     */
    private String nwq;

    /**
     * 签退“工作总结”
     */
    private String works;

    /**
     * 语音路径有值（wqspeak<>""),需要显示“播放语音”链接按钮，点击播放 语音路径
     */
    private String wqspeak;

    /**
     * 外勤签到时间的400格式
     */
    private String nwq400;

    /**
     * 9999或空：集团外勤，1：呼叫中心外勤
     */
    private String flag;

    public ExternalAtendanceBean()
    {
    }

    /**
     * @return the address
     */
    public String getAddress()
    {
        // Address is held encrypted and decrypted on every read with DesUtils mode 1; the setter
        // and constructor must be given the encrypted form.
        try
        {
            return DesUtils.decrypt(address, 1);
        }
        catch (Exception e)
        {
            // Any decryption failure, including a null field, is swallowed and logged at debug
            // level, so callers get "" and cannot tell a bad value from an empty one.
            LogUtils.debug(e.toString());
            return "";
        }
    }

    /**
     * @return the flag
     */
    public String getFlag()
    {
        return flag;
    }

    /**
     * @return the fname
     */
    public String getFname()
    {
        return fname;
    }

    /**
     * @return the iid
     */
    public String getIid()
    {
        return iid;
    }

    /**
     * @return the nwq
     */
    public String getNwq()
    {
        return nwq;
    }

    /**
     * @return the nwq400
     */
    public String getNwq400()
    {
        return nwq400;
    }

    /**
     * @return the signtimer
     */
    public String getSigntimer()
    {
        return signtimer;
    }

    /**
     * @return the works
     */
    public String getWorks()
    {
        return works;
    }

    /**
     * @return the wqspeak
     */
    public String getWqspeak()
    {
        // Voice path is decrypted on read like the address; an empty result means no voice link
        // should be shown.
        try
        {
            return DesUtils.decrypt(wqspeak, 1);
        } catch (Exception e)
        {
            // Failure here is logged at error level, unlike the address getter, but the caller
            // still only sees "".
            LogUtils.error(e.toString());
            return "";
        }
    }

    /**
     * @param address
     *            the address to set
     */
    public void setAddress(String address)
    {
        this.address = address;
    }

    /**
     * @param flag
     *            the flag to set
     */
    public void setFlag(String flag)
    {
        this.flag = flag;
    }

    /**
     * @param fname
     *            the fname to set
     */
    public void setFname(String fname)
    {
        this.fname = fname;
    }

    /**
     * @param iid
     *            the iid to set
     */
    public void setIid(String iid)
    {
        this.iid = iid;
    }

    /**
     * @param nwq
     *            the nwq to set
     */
    public void setNwq(String nwq)
    {
        this.nwq = nwq;
    }

    /**
     * @param nwq400
     *            the nwq400 to set
     */
    public void setNwq400(String nwq400)
    {
        this.nwq400 = nwq400;
    }

    /**
     * @param signtimer
     *            the signtimer to set
     */
    public void setSigntimer(String signtimer)
    {
        this.signtimer = signtimer;
    }

    /**
     * @param works
     *            the works to set
     */
    public void setWorks(String works)
    {
        this.works = works;
    }

    /**
     * @param wqspeak
     *            the wqspeak to set
     */
    public void setWqspeak(String wqspeak)
    {
        this.wqspeak = wqspeak;
    }

    /**
     * Stores raw values; only address and wqspeak are later decrypted, so all other fields must
     * arrive in plain text.
     */
    public ExternalAtendanceBean(String iid, String signtimer, String fname,
            String address, String nwq, String works, String wqspeak,
            String nwq400, String flag)
    {
        super();
        this.iid = iid;
        this.signtimer = signtimer;
        this.fname = fname;
        this.address = address;
        this.nwq = nwq;
        this.works = works;
        this.wqspeak = wqspeak;
        this.nwq400 = nwq400;
        this.flag = flag;
    }

}
