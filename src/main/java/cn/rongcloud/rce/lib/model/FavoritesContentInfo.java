/*
 * Holds the content of one favourite item: sender, source type, target, content id, URL and text.
 * Gson reads these from the JSON keys given in the annotations. The class is Parcelable so the
 * item can travel between Android components. writeToParcel and the protected Parcel constructor
 * must handle the six fields in one fixed order, because a Parcel stores no field names. CREATOR
 * is the hook Android uses to reach that constructor.
 */
package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FavoritesContentInfo implements Parcelable {

    @SerializedName("sender_id")
    private String senderId;
    @SerializedName("source_type")
    private int sourceType;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("content_id")
    private String contentId;
    private String url;
    private String content;

    public String getContent() {
        return this.content;
    }

    public String getContentId() {
        return this.contentId;
    }

    public String getSenderId() {
        return this.senderId;
    }

    public int getSourceType() {
        return this.sourceType;
    }

    public String getTargetId() {
        return this.targetId;
    }

    public String getUrl() {
        return this.url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentId(String content_id) {
        this.contentId = content_id;
    }

    public void setSenderId(String sender_id) {
        this.senderId = sender_id;
    }

    public void setSourceType(int source_type) {
        this.sourceType = source_type;
    }

    public void setTargetId(String target_id) {
        this.targetId = target_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Android looks up this static field by name when unparcelling. createFromParcel delegates to
     * the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<FavoritesContentInfo> CREATOR = new Creator<FavoritesContentInfo>() {
        @Override
        public FavoritesContentInfo createFromParcel(Parcel source) {
            return new FavoritesContentInfo(source);
        }

        @Override
        public FavoritesContentInfo[] newArray(int size) {
            return new FavoritesContentInfo[size];
        }
    };

    public FavoritesContentInfo() {
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order senderId, sourceType, targetId, contentId, url, content, and the
        // constructor below reads in that same order. Adding or moving a field means changing both
        // places; otherwise later values land in the wrong fields.
        dest.writeString(this.senderId);
        dest.writeInt(this.sourceType);
        dest.writeString(this.targetId);
        dest.writeString(this.contentId);
        dest.writeString(this.url);
        dest.writeString(this.content);
    }

    protected FavoritesContentInfo(Parcel in) {
        this.senderId = in.readString();
        this.sourceType = in.readInt();
        this.targetId = in.readString();
        this.contentId = in.readString();
        this.url = in.readString();
        this.content = in.readString();
    }
}
