/*
 * Holds five strings, of which only description is decrypted, using DesUtils.decrypt(description,
 * 1) on every read and returning "" after a logged exception. All other fields are returned
 * exactly as stored.
 */
package com.rallaren.oa.bean.groupidea;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

public class GroupIdeaBean {

    private String ret;
    private String retyy;
    private String bt;
    private String description;

    public GroupIdeaBean() {
    }

    public String getBt() {
        return bt;
    }

    public String getDescription() {
        try {
            return DesUtils.decrypt(description, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
            return "";
        }
    }

    /**
     * id is declared after the getters and is not a parameter of the four-argument constructor, so
     * an object built that way has a null id until setId is called.
     */
    private String id;
    public String getId() {
        return id;
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setBt(String bt) {
        this.bt = bt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public GroupIdeaBean(String ret, String retyy, String bt, String description) {
        this.ret = ret;
        this.retyy = retyy;
        this.bt = bt;
        this.description = description;
    }
}
