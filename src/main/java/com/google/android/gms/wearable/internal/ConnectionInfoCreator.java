/*
 * Rebuilds a ConnectionInfo from a parcel in the safe-parcel layout. After validating the object
 * header, it reads fields by id until the object's end offset, then checks that reading stopped
 * exactly there.
 */
package com.google.android.gms.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.SafeParcelReader;

public final class ConnectionInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int statusCode = 0;
        ConnectionDetails details = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header carry the field id.
            int fieldId = 65535 & header;
            // A header of 0x00040002 masks to id 2 and is read as the status code, and id 3 is the
            // nested ConnectionDetails. Any other id is skipped, so unknown fields do not break
            // reading, and missing fields keep their defaults of 0 and null.
            if (fieldId == 2) {
                statusCode = SafeParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                details = SafeParcelReader.createParcelable(parcel, header, ConnectionDetails.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ConnectionInfo(statusCode, details);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConnectionInfo[size];
    }
}
