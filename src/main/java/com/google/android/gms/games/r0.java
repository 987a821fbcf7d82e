/*
 * Rebuilds a PlayerLevel from a parcel: it reads headers until the position returned by is.p,
 * routes fields 1 to 3 into the level number and the two XP bounds, passes any other field to
 * is.l, then builds the object from the three values.
 */
package com.google.android.gms.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.is;

public final class r0 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = is.p(parcel);
        long minXp = 0;
        long maxXp = 0;
        int levelNumber = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header select the field, and any field that never appears
            // keeps its zero default.
            switch (65535 & header) {
                case 1:
                    levelNumber = is.t(parcel, header);
                    break;
                case 2:
                    minXp = is.v(parcel, header);
                    break;
                case 3:
                    maxXp = is.v(parcel, header);
                    break;
                default:
                    is.l(parcel, header);
                    break;
            }
        }
        is.k(parcel, end);
        return new PlayerLevel(levelNumber, minXp, maxXp);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PlayerLevel[size];
    }
}
