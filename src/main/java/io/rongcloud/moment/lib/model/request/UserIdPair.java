/*
 * Pairs a name with a user id. Gson reads and writes userId under user_id and name under the
 * default key name. The constructor requires both values.
 */
package io.rongcloud.moment.lib.model.request;

import com.google.gson.annotations.SerializedName;

public class UserIdPair {
    private String name;

    @SerializedName("user_id")
    private String userId;

    public UserIdPair(String name, String userId) {
        this.name = name;
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
