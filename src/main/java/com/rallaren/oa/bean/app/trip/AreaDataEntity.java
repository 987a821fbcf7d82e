/*
 * Two-level tree for the deserialized region data. The top list holds DataBean entries, each with
 * a name, a code and its own child list of ChildBeanXX leaves that carry only a name and a code.
 * Nothing here looks entries up by code or checks for duplicate codes.
 */
package com.rallaren.oa.bean.app.trip;

import java.util.List;

/**
 * 省市区数据（assets/region.json）：省及其下的城市
 */
public class AreaDataEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String name;
        private String code;
        private List<ChildBeanXX> child;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public List<ChildBeanXX> getChild() {
            return child;
        }

        public void setChild(List<ChildBeanXX> child) {
            this.child = child;
        }

        /**
         * Leaf level with no child list, so the tree never goes deeper than two levels. Unlike
         * most beans here, none of these classes is Serializable.
         */
        public static class ChildBeanXX {
            private String name;
            private String code;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }
    }
}
