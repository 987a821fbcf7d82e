/*
 * Rebuilds a PlayerLevelInfo from a parcel: headers are read until the position from is.p, fields
 * 1 and 2 fill the current XP and the last level-up time, fields 3 and 4 are nested PlayerLevel
 * objects read with PlayerLevel.CREATOR, and any other field goes to is.l.
 */
package com.google.android.gms.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.is;

public final class s0 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        PlayerLevel nextLevel = null;
        int end = is.p(parcel);
        long lastLevelUpTimestamp = 0;
        PlayerLevel currentLevel = null;
        long currentXp = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits pick the field; a missing field 3 or 4 leaves that level null, and a
            // missing field 1 or 2 leaves zero.
            switch (65535 & header) {
                case 1:
                    currentXp = is.v(parcel, header);
                    break;
                case 2:
                    lastLevelUpTimestamp = is.v(parcel, header);
                    break;
                case 3:
                    currentLevel = is.b(parcel, header, PlayerLevel.CREATOR);
                    break;
                case 4:
                    nextLevel = is.b(parcel, header, PlayerLevel.CREATOR);
                    break;
                default:
                    is.l(parcel, header);
                    break;
            }
        }
        is.k(parcel, end);
        return new PlayerLevelInfo(currentXp, lastLevelUpTimestamp, currentLevel, nextLevel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PlayerLevelInfo[size];
    }
}
