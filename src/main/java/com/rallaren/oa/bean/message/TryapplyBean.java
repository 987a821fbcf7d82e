/*
 * Holds one pending application as four strings: id, detail, type and time, set through the
 * setters or the four-argument constructor. Nothing is validated or parsed, so any value,
 * including null, is stored and returned as given.
 */
package com.rallaren.oa.bean.message;

public class TryapplyBean
{
    /**
     * 各种申请id
     */
    private String id;

    /**
     * 各种申请详情
     */
    private String applyfname;

    /**
     * 各种申请类型
     */
    private String applytype;

    /**
     * 各种申请时间
     */
    private String fdate;

    /**
     * Leaves every field null until its setter is called.
     */
    public TryapplyBean()
    {
    }

    public String getApplyfname()
    {
        return applyfname;
    }

    public String getApplytype()
    {
        return applytype;
    }

    public String getFdate()
    {
        return fdate;
    }

    public String getId()
    {
        return id;
    }

    public void setApplyfname(String applyfname)
    {
        this.applyfname = applyfname;
    }

    public void setApplytype(String applytype)
    {
        this.applytype = applytype;
    }

    public void setFdate(String fdate)
    {
        this.fdate = fdate;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    /**
     * 试用期申请（未处理试用期申请）
     * 
     * @param id
     * @param applyfname
     * @param applytype
     * @param fdate
     */
    public TryapplyBean(String id, String applyfname, String applytype,
            String fdate)
    {
        // Stores the arguments in the order id, detail, type, time. All four are Strings, so a
        // positional call with the order swapped still compiles and silently stores values in the
        // wrong fields.
        super();
        this.id = id;
        this.applyfname = applyfname;
        this.applytype = applytype;
        this.fdate = fdate;
    }

}
