/*
 * Read-only holder of a scope string and a list of nested DataBean entries, each of them a name
 * string and a value string. It has getters only and no setters.
 */
package cn.rongcloud.rce.lib.model;

import java.util.List;

/**
 * The user's device settings of one scope (e.g. "multiclient"): name/value pairs.
 */
public class DevicesManagerStatusInfo {
    private String scope;
    private List<DataBean> data;

    public String getScope() {
        return scope;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
