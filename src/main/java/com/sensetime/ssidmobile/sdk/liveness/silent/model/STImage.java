/*
 * Immutable image frame for the liveness code: raw bytes with height, width, pixel format,
 * orientation and an optional Location. It can be made directly, from the mutable ImageBuilder
 * returned by creator(), or from a Parcel. The parcel constructor reads fields in the same order
 * writeToParcel writes them: data, height, width, format, orientation, location.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class STImage implements Parcelable {

    public final byte[] data;
    public final int height;
    public final int width;
    public final int format;
    public final int orientation;
    public final Location location;

    /**
     * Takes height before width, as every constructor here does, and leaves location null.
     */
    public STImage(byte[] data, int height, int width, int format, @STImageOrientation int orientation){
        this(data, height, width, format, orientation,null);
    }

    /**
     *
     * @param data  数据
     * @param height 高
     * @param width 宽
     * @param format 图片格式 {@link STPixelFormat STPixelFormat}
     * @param location 图片位置信息 {@link Location Location}
     */
    public STImage(byte[] data, int height, int width, int format, @STImageOrientation int orientation, Location location) {
        this.data = data;
        this.height = height;
        this.width = width;
        this.format = format;
        this.orientation = orientation;
        this.location = location;
    }

    /**
     * Copies the builder's five fields through the no-location constructor, so an image built this
     * way always has a null location.
     */
    public STImage(STImage.ImageBuilder imageBuilder) {
        this(imageBuilder.data, imageBuilder.height, imageBuilder.width, imageBuilder.format, imageBuilder.orientation);
    }

    public static STImage.ImageBuilder creator() {
        return new STImage.ImageBuilder();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.data);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeInt(this.format);
        dest.writeInt(this.orientation);
        dest.writeParcelable(this.location, flags);
    }

    public STImage(Parcel in) {
        this.data = in.createByteArray();
        this.height = in.readInt();
        this.width = in.readInt();
        this.format = in.readInt();
        this.orientation = in.readInt();
        this.location = in.readParcelable(Location.class.getClassLoader());
    }

    public static final Creator<STImage> CREATOR = new Creator<STImage >() {
        @Override
        public STImage  createFromParcel(Parcel source) {
            return new STImage (source);
        }

        @Override
        public STImage [] newArray(int size) {
            return new STImage [size];
        }
    };

    /**
     * Mutable field bag filled in by callers after creator(). It has no location field.
     */
    public final static class ImageBuilder {
        public byte[] data;
        public int height;
        public int width;
        public int format;
        public int orientation;
    }
}
