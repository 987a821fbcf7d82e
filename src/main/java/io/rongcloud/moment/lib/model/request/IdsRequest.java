/*
 * Request body that Gson serializes as an ids array of string identifiers.
 */
package io.rongcloud.moment.lib.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IdsRequest {
    @SerializedName("ids")
    List<String> ids;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
