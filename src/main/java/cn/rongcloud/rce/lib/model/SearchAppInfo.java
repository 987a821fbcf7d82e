/*
 * Holds one public service account found by a search: its name, target id, portrait and home page
 * URL, plus where the keyword matched inside the name. The constructor marks both match positions
 * as -1, meaning no match, until the search sets them.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 搜索RCE中的公众号
 *
 */

public class SearchAppInfo {

    private String homePageUrl;
    private String name;
    private int nameMatchEnd;
    private int nameMatchStart;
    private String portraitUrl;
    private String targetId;

    public SearchAppInfo() {
        // -1 rather than Java's default 0, because 0 is a valid position for a match at the first
        // character of the name.
        nameMatchStart = nameMatchEnd = -1;
    }

    public String getHomePageUrl() {
        return homePageUrl;
    }

    public String getName() {
        return name;
    }

    public int getNameMatchEnd() {
        return nameMatchEnd;
    }

    public int getNameMatchStart() {
        return nameMatchStart;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setHomePageUrl(String homePageUrl) {
        this.homePageUrl = homePageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameMatchEnd(int nameMatchEnd) {
        this.nameMatchEnd = nameMatchEnd;
    }

    public void setNameMatchStart(int nameMatchStart) {
        this.nameMatchStart = nameMatchStart;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
