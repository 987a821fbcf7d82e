/*
 * A flat read-only hit: an id, a name, a portrait url, a keyword and an int executive flag, with
 * org_path mapped onto orgPathBeanList. Its OrgPathBean is its own nested class, separate from the
 * one in SearchStaffByPositionRepo, though both hold an id and a name.
 */
package cn.rongcloud.rce.lib.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One staff member found by a keyword search, with the path of organization nodes above them.
 */
public class SearchStaffKeywordRepo {
    private String id;
    private String name;
    private String portrait_url;
    private String keyword;
    private int is_executive;
    @SerializedName("org_path")
    private List<OrgPathBean> orgPathBeanList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUrl() {
        return portrait_url;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Returns the raw int as received; it is 0 when the key is absent.
     */
    public int getIsExecutive() {
        return is_executive;
    }

    public List<OrgPathBean> getOrgPathBeanList() {
        return orgPathBeanList;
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
