/*
 * Parcelable holder for the face locations found in a frame plus one tracked location, with
 * helpers that pick the first or the largest-area entry. The count is taken from the array length
 * when the object is built, then written and read back as its own int. Reading a parcel must
 * mirror the write order: array, tracked location, count.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class Locations implements Parcelable {
    public Location mTrackLocation;
    public Location[] mLocations;
    /**
     * Stays 0 when the constructor gets a null array.
     */
    public int mLocationCount;

    public Locations(Location[] locations, Location trackLocation) {
        this.mLocations = locations;
        if(locations != null){
            mLocationCount = locations.length;
        }
        this.mTrackLocation = trackLocation;
    }

    public final int getLocationCount() {
        return mLocationCount;
    }

    public final Location[] getLocations() {
        return mLocations;
    }

    public final Location getTrackLocation() {
        return mTrackLocation;
    }

    public final Location getFirstLocation(){
        Location location = null;
        if(mLocations != null && mLocations.length > 0){
            location = mLocations[0];
        }
        return location;
    }

    /**
     * Keeps the entry with the largest rect width times height. Only a strictly larger area
     * replaces the current pick, so ties keep the earlier entry: areas 100, 400, 400 return the
     * second. If every area is zero, none beats the starting value 0, so the result is null.
     */
    public final Location getLargeSizeLocation(){
        Location location = null;
        if(mLocations != null && mLocations.length > 0){
            int lastSize = 0;
            for (Location mLocation : mLocations) {
                int currentSize = mLocation.getRect().width() * mLocation.getRect().height();
                if (currentSize > lastSize) {
                    lastSize = currentSize;
                    location = mLocation;
                }
            }
        }
        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Locations(Parcel in) {
        Object[] locations = in.readArray(Location.class.getClassLoader());
        // readArray always yields an Object[], so copy the elements into a typed array
        if(locations != null){
            Location[] restored = new Location[locations.length];
            for (int i = 0; i < locations.length; i++) {
                // Entries that are not a Location, such as null, stay null in the typed array.
                if (locations[i] instanceof Location) {
                    restored[i] = (Location) locations[i];
                }
            }
            this.mLocations = restored;
        }
        this.mTrackLocation = in.readParcelable(Location.class.getClassLoader());
        // Read last because writeToParcel writes the count after the tracked location.
        this.mLocationCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeArray(mLocations);
        dest.writeParcelable(this.mTrackLocation, flags);
        dest.writeInt(this.mLocationCount);
    }

    public static final Parcelable.Creator<Locations> CREATOR = new Parcelable.Creator<Locations>() {
        @Override
        public Locations createFromParcel(Parcel source) {
            return new Locations(source);
        }

        @Override
        public Locations[] newArray(int size) {
            return new Locations[size];
        }
    };
}
