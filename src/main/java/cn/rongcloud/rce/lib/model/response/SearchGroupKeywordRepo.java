/*
 * One group search hit: an id, a name, a portrait url and a keyword, all read-only strings.
 */
package cn.rongcloud.rce.lib.model.response;

public class SearchGroupKeywordRepo {
    private String id;
    private String name;
    private String portrait_url;
    private String keyword;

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
}
