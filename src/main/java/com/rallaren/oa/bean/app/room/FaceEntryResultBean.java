/*
 * Holds five strings from one reply: ret and retyy plus userrlid, userrltuid and gygroupid. Each
 * value is stored and returned exactly as passed, and none is decrypted, unlike several getters on
 * RoomBean in this package.
 */
package com.rallaren.oa.bean.app.room;

public class FaceEntryResultBean {
    private String ret;
    private String retyy;
    private String userrlid;
    private String userrltuid;
    private String gygroupid;

    public FaceEntryResultBean() {
    }

    public String getGygroupid() {
        return gygroupid;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public String getUserrlid() {
        return userrlid;
    }

    public String getUserrltuid() {
        return userrltuid;
    }

    public void setGygroupid(String gygroupid) {
        this.gygroupid = gygroupid;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public void setUserrlid(String userrlid) {
        this.userrlid = userrlid;
    }

    public void setUserrltuid(String userrltuid) {
        this.userrltuid = userrltuid;
    }

    /**
     * All five parameters are Strings in the order ret, retyy, userrlid, userrltuid, gygroupid, so
     * a swapped pair compiles without notice.
     */
    public FaceEntryResultBean(String ret, String retyy, String userrlid, String userrltuid, String gygroupid) {
        this.ret = ret;
        this.retyy = retyy;
        this.userrlid = userrlid;
        this.userrltuid = userrltuid;
        this.gygroupid = gygroupid;
    }
}
