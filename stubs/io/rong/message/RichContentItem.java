// Stand-in for the IM client library (io.rong.message.RichContentItem, not served): one article of a
// public-service rich-content message.
package io.rong.message;

import org.json.JSONException;
import org.json.JSONObject;

public class RichContentItem {
    private String title;
    private String digest;
    private String imageUrl;
    private String url;

    public RichContentItem() {
    }

    public RichContentItem(JSONObject o) {
        title = o.optString("title", null);
        digest = o.optString("digest", null);
        imageUrl = o.optString("picurl", null);
        url = o.optString("url", null);
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.putOpt("title", title);
            o.putOpt("digest", digest);
            o.putOpt("picurl", imageUrl);
            o.putOpt("url", url);
        } catch (JSONException ignored) {
        }
        return o;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDigest() { return digest; }
    public void setDigest(String digest) { this.digest = digest; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
