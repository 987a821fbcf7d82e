/*
 * Parcelable wrapper around a face Rect. writeToParcel writes the rect as a single parcelable, and
 * the Parcel constructor reads it back with Rect's class loader, so both sides must keep this
 * one-field layout. Android uses CREATOR to rebuild instances and arrays.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a face was found in a frame.
 */
public final class Location implements Parcelable {

    private final Rect rect;

    public Location(Rect rect) {
        this.rect = rect;
    }

    public Location(Parcel in) {
        this.rect = in.readParcelable(Rect.class.getClassLoader());
    }

    public Rect getRect() {
        return rect;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(rect, flags);
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
}
