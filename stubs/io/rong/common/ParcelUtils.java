// Stand-in for the IM client library (io.rong.common.ParcelUtils, not served): null-safe Parcel reads and writes.
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParcelUtils {
    public static void writeToParcel(Parcel out, String value) {
        out.writeInt(value == null ? 0 : 1);
        if (value != null) out.writeString(value);
    }

    public static void writeToParcel(Parcel out, Long value) {
        out.writeInt(value == null ? 0 : 1);
        if (value != null) out.writeLong(value);
    }

    public static void writeToParcel(Parcel out, Integer value) {
        out.writeInt(value == null ? 0 : 1);
        if (value != null) out.writeInt(value);
    }

    public static void writeToParcel(Parcel out, Float value) {
        out.writeInt(value == null ? 0 : 1);
        if (value != null) out.writeFloat(value);
    }

    public static void writeToParcel(Parcel out, Double value) {
        out.writeInt(value == null ? 0 : 1);
        if (value != null) out.writeDouble(value);
    }

    public static void writeToParcel(Parcel out, Map<String, String> value) {
        out.writeInt(value == null ? 0 : 1);
        if (value != null) out.writeMap(value);
    }

    public static <T extends Parcelable> void writeToParcel(Parcel out, T value) {
        out.writeInt(value == null ? 0 : 1);
        if (value != null) out.writeParcelable(value, 0);
    }

    public static void writeListToParcel(Parcel out, List<?> value) {
        out.writeInt(value == null ? 0 : 1);
        if (value != null) out.writeList(value);
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readString() : null;
    }

    public static Long readLongFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readLong() : null;
    }

    public static Integer readIntFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readInt() : null;
    }

    public static Float readFloatFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readFloat() : null;
    }

    public static Double readDoubleFromParcel(Parcel in) {
        return in.readInt() == 1 ? in.readDouble() : null;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String> readMapFromParcel(Parcel in) {
        if (in.readInt() != 1) return null;
        Map<String, String> map = new java.util.HashMap<>();
        in.readMap(map, ParcelUtils.class.getClassLoader());
        return map;
    }

    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        return in.readInt() == 1 ? in.readParcelable(cls.getClassLoader()) : null;
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> readListFromParcel(Parcel in, Class<T> cls) {
        if (in.readInt() != 1) return null;
        ArrayList<T> list = new ArrayList<>();
        in.readList(list, cls.getClassLoader());
        return list;
    }
}
