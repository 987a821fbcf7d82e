/*
 * Holds a feed's text and its list of media items. Gson fills it from JSON, taking the list from
 * "media", and it travels between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, text then media.
 */
package io.rongcloud.moment.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * @decs: 朋友圈内容
 */
public class FeedContent implements Parcelable {
    private String text;

    /**
     * Starts as an empty list, so an instance from the no-arg constructor, including one Gson
     * builds from JSON lacking the key, returns a list rather than null until setMedia(null).
     */
    @SerializedName("media")
    private List<MediaData> media = new ArrayList<>();

    public FeedContent() {
    }

    public List<MediaData> getMedia() {
        return media;
    }

    public String getText() {
        return text;
    }

    public void setMedia(List<MediaData> media) {
        this.media = media;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        // Each MediaData is written through its own writeToParcel. A null list is written as a
        // marker that createTypedArrayList reads back as null.
        dest.writeTypedList(this.media);
    }

    protected FeedContent(Parcel in) {
        this.text = in.readString();
        // Rebuilds the list with MediaData.CREATOR, replacing the empty list set by the field
        // initializer.
        this.media = in.createTypedArrayList(MediaData.CREATOR);
    }

    public static final Parcelable.Creator<FeedContent> CREATOR = new Parcelable.Creator<FeedContent>() {
        @Override
        public FeedContent createFromParcel(Parcel source) {
            return new FeedContent(source);
        }

        @Override
        public FeedContent[] newArray(int size) {
            return new FeedContent[size];
        }
    };
}
