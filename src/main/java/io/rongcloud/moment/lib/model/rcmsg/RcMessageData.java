/*
 * Abstract Parcelable base for moments notification payloads. Subclasses add their own fields and
 * parcel logic on top of these empty constructors.
 */
package io.rongcloud.moment.lib.model.rcmsg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The data a moments notification message carries: a comment or a like. It writes nothing of its
 * own to a parcel.
 */
public abstract class RcMessageData implements Parcelable {

    protected RcMessageData() {
    }

    /**
     * Reads nothing, so a subclass reading its own fields starts at the parcel's current position.
     */
    protected RcMessageData(Parcel in) {
    }
}
