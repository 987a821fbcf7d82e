/*
 * A request body made of keywords, a partial-match flag and an int type. Gson writes objects by
 * field name, so the JSON keys come out as keywords, partial_match and type.
 */
package cn.rongcloud.rce.lib.model.request;

import java.util.List;

public class SearchKeywordBody {
    private List<String> keywords;
    private boolean partial_match;
    private int type;

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public boolean isPartialMatch() {
        return partial_match;
    }

    public void setPartialMatch(boolean partial_match) {
        this.partial_match = partial_match;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
