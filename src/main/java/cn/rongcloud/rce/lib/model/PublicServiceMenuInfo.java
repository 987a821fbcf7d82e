/*
 * Holds one public service account's menu settings as filled by Gson. The account id is read from
 * the JSON key app_id and the menu items from menu_content, while the other fields use their own
 * names as keys. getMenuContent turns the item tree back into a JSON array string by calling
 * encode on each item, and encode in turn recurses into child items.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONArray;

/**
 * 公众号菜单信息
 *
 */
public class PublicServiceMenuInfo {
    //公众号ID
    @SerializedName("app_id")
    private String id;
    //是否开启公众号交互
    private boolean input_enabled;
    //是否开启公众号Menu
    private boolean menu_enabled;

    private long update_dt;
    //Menu —— 菜单项列表
    @SerializedName("menu_content")
    private List<PublicServiceMenuItemInfo> menu;

    public String getId() {
        return id;
    }

    public List<PublicServiceMenuItemInfo> getMenu() {
        return menu;
    }

    /**
     * Builds the string fresh on each call. A null or empty menu gives null rather than "[]". Two
     * items give a two-element array whose objects come from each item's encode, in list order.
     */
    public String getMenuContent() {
        if (menu != null && menu.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (PublicServiceMenuItemInfo itemInfo : menu) {
                jsonArray.put(itemInfo.encode());
            }
            return jsonArray.toString();
        } else {
            return null;
        }
    }

    public long getUpdateDt() {
        return update_dt;
    }

    public boolean isInputEnable() {
        return input_enabled;
    }

    public boolean isMenuEnable() {
        return menu_enabled;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInputEnable(boolean input_enabled) {
        this.input_enabled = input_enabled;
    }

    /**
     * Stores the list as given; getMenu and getMenuContent both read this same reference.
     */
    public void setMenu(List<PublicServiceMenuItemInfo> menu) {
        this.menu = menu;
    }

    public void setMenuEnable(boolean menu_enabled) {
        this.menu_enabled = menu_enabled;
    }

    public void setUpdateDt(long update_dt) {
        this.update_dt = update_dt;
    }
}
