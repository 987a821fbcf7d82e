/*
 * Card fields keep snake_case names so that Gson maps the reply keys by field name, while the menu
 * arrives under the key "menu". State and type are stored as the raw ints received and become
 * enums only in their getters, so any code round-trips unchanged. The creation and update times,
 * the state and the type have no setters; only the card text, the urls and the menu can be changed
 * locally.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A public-service account: its card and, once fetched, its menu.
 */
public class PublicServiceInfo {

    /** Whether the account is in service; stored as its value in t_public_service.state. */
    public enum State {
        ENABLED(0), DISABLED(1);

        private final int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only 1 maps to DISABLED; every other value, for example 0, 2 or -1, gives ENABLED.
         */
        public static State valueOf(int value) {
            return value == 1 ? DISABLED : ENABLED;
        }
    }

    /** Who can find the account; stored as its value in t_public_service.type. */
    public enum Type {
        PUBLIC(0), PRIVATE(1);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only 1 maps to PRIVATE; any other code, such as 0 or 5, gives PUBLIC.
         */
        public static Type valueOf(int value) {
            return value == 1 ? PRIVATE : PUBLIC;
        }
    }

    private String id;
    private String name;
    private String portrait_url;
    private String description;
    private String home_page_url;
    private int state;
    private int type;
    private long create_dt;
    private long update_dt;
    /**
     * Filled from the JSON key "menu"; it stays null until a reply carries a menu or setMenuInfo
     * is called.
     */
    @SerializedName("menu")
    private PublicServiceMenuInfo menuInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPortraitUrl() {
        return portrait_url;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portrait_url = portraitUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHomePageUrl() {
        return home_page_url;
    }

    public void setHomePageUrl(String homePageUrl) {
        this.home_page_url = homePageUrl;
    }

    /**
     * Converted on every call; nothing caches the enum, so the field stays the only source.
     */
    public State getState() {
        return State.valueOf(state);
    }

    public Type getType() {
        return Type.valueOf(type);
    }

    public long getCreateDt() {
        return create_dt;
    }

    public long getUpdateDt() {
        return update_dt;
    }

    public PublicServiceMenuInfo getMenuInfo() {
        return menuInfo;
    }

    public void setMenuInfo(PublicServiceMenuInfo menuInfo) {
        this.menuInfo = menuInfo;
    }
}
