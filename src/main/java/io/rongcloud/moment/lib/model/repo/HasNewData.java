/*
 * Gson-mapped reply flag read from key has_new; a missing key leaves false.
 */
package io.rongcloud.moment.lib.model.repo;

import com.google.gson.annotations.SerializedName;

/**
 * 是否有最新的数据的响应标志，true有，false没有
 */

public class HasNewData {
    /**
     * The annotation stays on the field even though the field's doc comment sits between them.
     */
    @SerializedName("has_new")
    /**
     * 是否有最新数据
     */
    private boolean hasNew;

    public boolean getHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }
}
