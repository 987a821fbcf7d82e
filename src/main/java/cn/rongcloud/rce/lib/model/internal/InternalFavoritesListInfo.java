/*
 * Holds favourite content records, read from the JSON key fav_contents rather than data, with a
 * version number.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.FavoritesInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalFavoritesListInfo {
    @SerializedName("fav_contents")
    private List<FavoritesInfo> favoritesList;

    /**
     * Unannotated, so it binds to the key version and is 0 when absent.
     */
    private int version;

    public List<FavoritesInfo> getFavoritesList() {
        return favoritesList;
    }

    public int getVersion() {
        return version;
    }

    public void setFavoritesList(List<FavoritesInfo> favoritesList) {
        this.favoritesList = favoritesList;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
