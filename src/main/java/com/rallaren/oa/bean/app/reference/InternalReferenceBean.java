/*
 * Carries one entry with createtime, fid and title, where title keeps the encrypted form it was
 * given and is only decrypted when read.
 */
package com.rallaren.oa.bean.app.reference;

import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.DesUtils;

public class InternalReferenceBean {
    private String createtime;
    private String fid;
    private String title;

    public InternalReferenceBean() {
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getFid() {
        return fid;
    }

    // The title arrives encrypted; an empty string is returned if decryption fails.
    public String getTitle() {
        try {
            // Decryption runs again on every call with no caching, and since a failure also yields
            // "", a caller cannot tell a failed decrypt from an empty title.
            return DesUtils.decrypt(title, 1);
        } catch (Exception e) {
            LogUtils.debug(e.toString());
            return "";
        }
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    /**
     * Stores the value unchanged; it must already be ciphertext, because getTitle decrypts it
     * instead of returning it.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public InternalReferenceBean(String createtime, String fid, String title) {
        this.createtime = createtime;
        this.fid = fid;
        this.title = title;
    }
}
