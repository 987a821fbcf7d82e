package com.rallaren.oa.bean.message;

/**
 * 请假、缺卡事由bean
 * 
 */
public class AttendanceTodoBean
{
    /**
     * 请假或者缺卡id
     */
    private String aid;

    /**
     * 请假或者缺卡人员
     */
    private String named;

    /**
     * 请假或者缺卡类型
     */
    private String aflag;

    /**
     * 申请或者审核 0申请 1审核
     */
    private String applytype;

    /**
     * 请假或者缺卡日期
     */
    private String adate;

    /**
     * Every field is a String as received, including codes and dates; nothing here parses or
     * validates them, so callers must compare as strings (applytype "0" or "1").
     */
    public AttendanceTodoBean()
    {
    }

    /**
     * @return the adate
     */
    public String getAdate()
    {
        return adate;
    }

    /**
     * @return the aflag
     */
    public String getAflag()
    {
        return aflag;
    }

    /**
     * @return the aid
     */
    public String getAid()
    {
        return aid;
    }

    /**
     * @return the applytype
     */
    public String getApplytype()
    {
        return applytype;
    }

    /**
     * @return the named
     */
    public String getNamed()
    {
        return named;
    }

    /**
     * @param adate
     *            the adate to set
     */
    public void setAdate(String adate)
    {
        this.adate = adate;
    }

    /**
     * @param aflag
     *            the aflag to set
     */
    public void setAflag(String aflag)
    {
        this.aflag = aflag;
    }

    /**
     * @param aid
     *            the aid to set
     */
    public void setAid(String aid)
    {
        this.aid = aid;
    }

    /**
     * @param applytype
     *            the applytype to set
     */
    public void setApplytype(String applytype)
    {
        this.applytype = applytype;
    }

    /**
     * @param named
     *            the named to set
     */
    public void setNamed(String named)
    {
        this.named = named;
    }

    /**
     * 请假、缺卡事由
     * 
     * @param aid
     *            aid请假或者缺卡事由id
     * @param named
     *            named请假或者缺卡人员
     * @param aflag
     *            aflag请假或者缺卡类型
     * @param applytype
     *            applytype申请或者审核
     * @param adate
     *            adate请假或者缺卡日期
     */
    public AttendanceTodoBean(String aid, String named, String aflag,
            String applytype, String adate)
    {
        // Arguments are stored as given, with no null or format checks, so a missing field stays
        // null rather than empty.
        super();
        this.aid = aid;
        this.named = named;
        this.aflag = aflag;
        this.applytype = applytype;
        this.adate = adate;
    }

}
