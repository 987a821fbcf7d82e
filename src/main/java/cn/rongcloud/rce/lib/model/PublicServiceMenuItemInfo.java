/*
 * Describes one node of a public service menu: id, name, type, URL and optional child items, read
 * by Gson with children taken from the JSON key children. encode writes the node back as a
 * JSONObject and calls itself on each child, so the output mirrors the tree to any depth. It fills
 * missing strings with "" and leaves out the children key when there are none.
 */
package cn.rongcloud.rce.lib.model;

import android.text.TextUtils;

import cn.rongcloud.rce.lib.log.RceLog;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公众号菜单项信息
 *
 */
public class PublicServiceMenuItemInfo {
    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    //菜单项ID
    private String id;
    //菜单项名称
    private String name;
    //菜单项类型
    private int type;
    //菜单项URL
    private String url;
    //菜单项子Menu列表
    @SerializedName("children")
    private List<PublicServiceMenuItemInfo> subMenuItems;

    /**
     * Null or empty id, name and url become "", so readers always find those three string keys,
     * and type is always written. If put throws, the exception is only logged and the partly
     * filled object is still returned.
     */
    public JSONObject encode() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", TextUtils.isEmpty(id) ? "" : id);
            jsonObject.put("name", TextUtils.isEmpty(name) ? "" : name);
            jsonObject.put("url", !TextUtils.isEmpty(url) ? url : "");
            jsonObject.put("type", type);
            // Example: a leaf item gives {"id":...,"name":...,"url":...,"type":...} with no
            // children key, while an item with two children adds a two-element children array
            // built by the same method.
            if (subMenuItems != null && subMenuItems.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (PublicServiceMenuItemInfo menuItemInfo : subMenuItems) {
                    jsonArray.put(menuItemInfo.encode());
                }
                jsonObject.put("children", jsonArray);
            }
        } catch (JSONException e) {
            RceLog.d(TAG, "JSONException while encode");
        }
        return jsonObject;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<PublicServiceMenuItemInfo> getSubMenuItems() {
        return subMenuItems;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubMenuItems(List<PublicServiceMenuItemInfo> subMenuList) {
        this.subMenuItems = subMenuList;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
