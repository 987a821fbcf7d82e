// Stand-in for the IM client library (io.rong.imlib.publicservice.model, not served): a public-service account's
// menu, read from its JSON array.
package io.rong.imlib.publicservice.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PublicServiceMenu {
    private final List<PublicServiceMenuItem> menuItems = new ArrayList<>();

    public PublicServiceMenu(JSONArray items) {
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            if (o != null) menuItems.add(new PublicServiceMenuItem(o));
        }
    }

    public List<PublicServiceMenuItem> getMenuItems() { return menuItems; }
}
