/*
 * The reply's data list holds one DataBean per staff member. Each DataBean carries an id, a name,
 * a portrait url, an int is_executive flag, and an org_path list that the annotation maps onto
 * orgPath. Every entry of that path is just an id and a name.
 */
package cn.rongcloud.rce.lib.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The staff holding a position, each with the path of organization nodes above them.
 */
public class SearchStaffByPositionRepo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String portrait_url;
        private int is_executive;
        @SerializedName("org_path")
        private List<OrgPathBean> orgPath;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPortraitUrl() {
            return portrait_url;
        }

        /**
         * Returns the raw int, not a boolean; it is 0 when the key is absent.
         */
        public int getExecutive() {
            return is_executive;
        }

        public List<OrgPathBean> getOrgPath() {
            return orgPath;
        }

        public static class OrgPathBean {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
