// Stand-in for the IM client library (io.rong.imlib.publicservice.model, not served): one item of a public-service
// account's menu, read from the menu's JSON.
package io.rong.imlib.publicservice.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PublicServiceMenuItem {
    private String id;
    private String name;
    private String url;
    private String type;
    private final List<PublicServiceMenuItem> subMenuItems = new ArrayList<>();

    public PublicServiceMenuItem(JSONObject o) {
        id = o.optString("id", null);
        name = o.optString("name", null);
        url = o.optString("url", null);
        type = o.optString("type", null);
        JSONArray sub = o.optJSONArray("sub_button");
        if (sub == null) sub = o.optJSONArray("subMenuItems");
        if (sub != null) for (int i = 0; i < sub.length(); i++) {
            JSONObject s = sub.optJSONObject(i);
            if (s != null) subMenuItems.add(new PublicServiceMenuItem(s));
        }
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getUrl() { return url; }
    public String getType() { return type; }
    public List<PublicServiceMenuItem> getSubMenuItems() { return subMenuItems; }
}
