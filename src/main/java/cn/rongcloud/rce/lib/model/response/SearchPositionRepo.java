/*
 * A read-only name, an int count and a keyword for one position search result.
 */
package cn.rongcloud.rce.lib.model.response;

public class SearchPositionRepo {
    private String name;
    private int count;
    private String keyword;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getKeyword() {
        return keyword;
    }
}
