/*
 * Holds a title and description stored exactly as set and decrypted only when read, each getter
 * calling DesUtils.decrypt with the argument 1 on every call.
 */
package com.rallaren.oa.bean.app.concept;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

public class ImportantConceptBean {
    private String lntitle;
    private String description;

    public ImportantConceptBean() {
    }

    /**
     * Any exception from decryption is logged at debug level and replaced by an empty string, so a
     * failed decryption reads like an empty value.
     */
    public String getDescription() {
        try {
            return DesUtils.decrypt(description, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
            return "";
        }
    }

    public String getLntitle() {
        try {
            return DesUtils.decrypt(lntitle, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
            return "";
        }
    }

    /**
     * A later get returns the decrypted form, not this input.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setLntitle(String lntitle) {
        this.lntitle = lntitle;
    }

    public ImportantConceptBean(String lntitle, String description) {
        this.lntitle = lntitle;
        this.description = description;
    }
}
