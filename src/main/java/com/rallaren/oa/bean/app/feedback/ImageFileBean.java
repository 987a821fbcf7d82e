/*
 * Serializable holder for a single fid string, which is null until set.
 */
package com.rallaren.oa.bean.app.feedback;

import java.io.Serializable;

public class ImageFileBean implements Serializable {
    private String fid;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }
}
