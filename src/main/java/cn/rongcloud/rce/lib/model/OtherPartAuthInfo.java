/*
 * Holds third-party authentication data mapped from JSON via the given keys: a list of domain
 * strings, a list of name-value parameters and an expiry value. Any list missing from the input
 * stays null, so callers should check before iterating.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OtherPartAuthInfo {

    @SerializedName("allow_carry_auth_domains")
    List<String> whiteList;
    @SerializedName("auth_params")
    List<AuthParam> parameters;
    @SerializedName("expire_time")
    long expireTime;

    public long getExpireTime() {
        return expireTime;
    }

    public List<AuthParam> getParameters() {
        return parameters;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setParameters(List<AuthParam> parameters) {
        this.parameters = parameters;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

    /**
     * One parameter with name, value and in strings, all null until set or mapped.
     */
    public static class AuthParam {
        String name;
        String value;
        String in;

        public String getIn() {
            return in;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setIn(String in) {
            this.in = in;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "AuthParam{" +
                    "name='" + name + '\'' +
                    ", value='" + value + '\'' +
                    ", in='" + in + '\'' +
                    '}';
        }
    }
}
