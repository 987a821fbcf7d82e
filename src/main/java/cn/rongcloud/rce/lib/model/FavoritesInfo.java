/*
 * Describes one favourite entry: its uid, create and update timestamps, content id, scope, type,
 * searchable text and a nested FavoritesContentInfo, all filled by Gson from the annotated keys.
 * As a Parcelable, it writes the nested object through writeParcelable, so the whole entry,
 * content included, crosses component boundaries in one parcel. The write and read sides must
 * agree on field order, which here differs from the declaration order.
 */
package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FavoritesInfo implements Parcelable {

    private String uid;
    @SerializedName("create_dt")
    private long createDate;
    @SerializedName("update_dt")
    private long updateDate;
    @SerializedName("content_id")
    private String contentId;
    private String scope;
    private String type;
    @SerializedName("search_content")
    private String searchContent;
    /**
     * The JSON key fav_content holds a nested object, which Gson maps onto FavoritesContentInfo
     * using that class's own annotations.
     */
    @SerializedName("fav_content")
    private FavoritesContentInfo favoritesContentInfo;

    public String getContentId() {
        return this.contentId;
    }

    public long getCreateDate() {
        return this.createDate;
    }

    public FavoritesContentInfo getFavoritesContentInfo() {
        return favoritesContentInfo;
    }

    public String getScope() {
        return this.scope;
    }

    public String getSearchContent() {
        return this.searchContent;
    }

    public String getType() {
        return this.type;
    }

    public String getUid() {
        return this.uid;
    }

    public long getUpdateDate() {
        return this.updateDate;
    }

    public void setContentId(String content_id) {
        this.contentId = content_id;
    }

    public void setCreateDate(long create_dt) {
        this.createDate = create_dt;
    }

    public void setFavoritesContentInfo(FavoritesContentInfo favoritesContentInfo) {
        this.favoritesContentInfo = favoritesContentInfo;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setSearchContent(String search_content) {
        this.searchContent = search_content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdateDate(long update_dt) {
        this.updateDate = update_dt;
    }

    /**
     * Android finds this field by name; each parcel it reads is rebuilt through the protected
     * constructor below.
     */
    public static final Creator<FavoritesInfo> CREATOR = new Creator<FavoritesInfo>() {
        @Override
        public FavoritesInfo createFromParcel(Parcel source) {
            return new FavoritesInfo(source);
        }

        @Override
        public FavoritesInfo[] newArray(int size) {
            return new FavoritesInfo[size];
        }
    };

    public FavoritesInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is uid, createDate, updateDate, scope, type, searchContent, the nested
        // content, and then contentId last, even though contentId is declared earlier. The
        // constructor below mirrors this order exactly.
        dest.writeString(this.uid);
        dest.writeLong(this.createDate);
        dest.writeLong(this.updateDate);
        dest.writeString(this.scope);
        dest.writeString(this.type);
        dest.writeString(this.searchContent);
        // writeParcelable records the class name before the object's own fields and writes a
        // marker for null, so a missing nested content comes back as null.
        dest.writeParcelable(this.favoritesContentInfo, 0);
        dest.writeString(this.contentId);
    }

    protected FavoritesInfo(Parcel in) {
        this.uid = in.readString();
        this.createDate = in.readLong();
        this.updateDate = in.readLong();
        this.scope = in.readString();
        this.type = in.readString();
        this.searchContent = in.readString();
        // The class loader lets readParcelable resolve the class name written above and reach
        // FavoritesContentInfo's CREATOR.
        this.favoritesContentInfo = in.readParcelable(FavoritesContentInfo.class.getClassLoader());
        this.contentId = in.readString();
    }
}
