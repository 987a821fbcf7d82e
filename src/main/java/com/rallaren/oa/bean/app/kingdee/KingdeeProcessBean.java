/*
 * Holds one process record as thirteen string fields, with no parsing, decrypting or checking in
 * any getter or setter. Field names mix upper-case, capitalised and lower-case forms, and the
 * accessor names follow them, for example getFID, getSender and getFbizobjid.
 */
package com.rallaren.oa.bean.app.kingdee;

public class KingdeeProcessBean {
    /**
     * Upper-case field names are kept as they are; anything that fills this bean by field name
     * must use the same spelling, such as FID and CREATEDTIME.
     */
    private String FID;
    private String Sender;
    private String InitiatorName;
    private String SUBJECT;
    private String procinsttopic;
    private String state;
    private String fqsj;
    /**
     * Times are kept as raw strings with no format imposed, so comparing or sorting them needs
     * parsing outside this bean.
     */
    private String CREATEDTIME;
    private String ENDTIME;
    private String FASSIGNID;
    private String Fbizobjid;
    private String userid;
    /**
     * A string, not a boolean, so any text is accepted and callers must compare the value
     * themselves.
     */
    private String isMultiAppove;

    public String getCREATEDTIME() {
        return CREATEDTIME;
    }

    public String getENDTIME() {
        return ENDTIME;
    }

    public String getFASSIGNID() {
        return FASSIGNID;
    }

    public String getFID() {
        return FID;
    }

    public String getFbizobjid() {
        return Fbizobjid;
    }

    public String getFqsj() {
        return fqsj;
    }

    public String getInitiatorName() {
        return InitiatorName;
    }

    public String getIsMultiAppove() {
        return isMultiAppove;
    }

    public String getProcinsttopic() {
        return procinsttopic;
    }

    public String getSUBJECT() {
        return SUBJECT;
    }

    public String getSender() {
        return Sender;
    }

    public String getState() {
        return state;
    }

    public String getUserid() {
        return userid;
    }

    public void setCREATEDTIME(String CREATEDTIME) {
        this.CREATEDTIME = CREATEDTIME;
    }

    public void setENDTIME(String ENDTIME) {
        this.ENDTIME = ENDTIME;
    }

    public void setFASSIGNID(String FASSIGNID) {
        this.FASSIGNID = FASSIGNID;
    }

    public void setFID(String FID) {
        this.FID = FID;
    }

    /**
     * The field starts with an upper-case letter, so the parameter fbizobjid does not shadow it
     * and no this prefix is needed; giving both the same spelling would make this line assign the
     * parameter to itself.
     */
    public void setFbizobjid(String fbizobjid) {
        Fbizobjid = fbizobjid;
    }

    public void setFqsj(String fqsj) {
        this.fqsj = fqsj;
    }

    public void setInitiatorName(String initiatorName) {
        InitiatorName = initiatorName;
    }

    public void setIsMultiAppove(String isMultiAppove) {
        this.isMultiAppove = isMultiAppove;
    }

    public void setProcinsttopic(String procinsttopic) {
        this.procinsttopic = procinsttopic;
    }

    public void setSUBJECT(String SUBJECT) {
        this.SUBJECT = SUBJECT;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Sender, InitiatorName and Fbizobjid are assigned without this because their parameter names
     * differ in case; every other field needs this because parameter and field share a name.
     */
    public KingdeeProcessBean(String FID, String sender, String initiatorName, String SUBJECT, String procinsttopic, String state, String fqsj, String CREATEDTIME, String ENDTIME, String FASSIGNID, String fbizobjid, String userid, String isMultiAppove) {
        this.FID = FID;
        Sender = sender;
        InitiatorName = initiatorName;
        this.SUBJECT = SUBJECT;
        this.procinsttopic = procinsttopic;
        this.state = state;
        this.fqsj = fqsj;
        this.CREATEDTIME = CREATEDTIME;
        this.ENDTIME = ENDTIME;
        this.FASSIGNID = FASSIGNID;
        Fbizobjid = fbizobjid;
        this.userid = userid;
        this.isMultiAppove = isMultiAppove;
    }

    /**
     * Leaves all thirteen fields null so they can be filled setter by setter.
     */
    public KingdeeProcessBean() {
    }
}
