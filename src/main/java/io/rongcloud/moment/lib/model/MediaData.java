/*
 * Describes one media item: its kind, file URL, thumbnail and name. It is filled by Gson or by the
 * four-argument constructor and passed between components as a Parcelable. The kind is stored as a
 * raw code and turned into a MediaType only when read, so a null or unknown code always reads back
 * as IMAGE.
 */
package io.rongcloud.moment.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * @decs: 多媒体数据
 */
public class MediaData implements Parcelable {
    /**
     * Boxed, so a JSON payload without "type" leaves null here rather than 0.
     */
    @SerializedName("type")
    private Integer type;

    // 多媒体文件缩略图地址
    private String thumbnail;
    // 多媒体文件服务器地址
    private String url;
    private String name;

    public MediaData() {
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    /**
     * Examples: a stored 1 returns VIDEO, while both null and an unknown code such as 4 return
     * IMAGE.
     */
    public MediaType getType() {
        if (type == null) {
            return MediaType.IMAGE;
        }
        return MediaType.fromValue(type);
    }

    public String getUrl() {
        return this.url;
    }

    public String getName(){
        return  this.name;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Stores only the code. A null argument throws NullPointerException.
     */
    public void setType(MediaType type) {
        this.type = type.getValue();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name){
        this.name  = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeString(this.thumbnail);
        // writeValue also accepts a null Integer, so a missing type survives the parcel round trip
        // as null.
        dest.writeValue(this.type);
    }

    /**
     * The int is normalized through MediaType first, so an unknown code such as 9 is stored as 0.
     */
    public MediaData(String url, String name, String thumbnail, int type) {
        setThumbnail(thumbnail);
        setUrl(url);
        setName(name);
        setType(MediaType.fromValue(type));
    }

    protected MediaData(Parcel in) {
        this.url = in.readString();
        this.name  = in.readString();
        this.thumbnail = in.readString();
        // Reads fields in the order url, name, thumbnail, type, which must match writeToParcel.
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<MediaData> CREATOR = new Parcelable.Creator<MediaData>() {
        @Override
        public MediaData createFromParcel(Parcel source) {
            return new MediaData(source);
        }

        @Override
        public MediaData[] newArray(int size) {
            return new MediaData[size];
        }
    };
}
