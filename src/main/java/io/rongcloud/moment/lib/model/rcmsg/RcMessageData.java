package io.rongcloud.moment.lib.model.rcmsg;

import android.os.Parcelable;

/**
 * The data a moments notification message carries: a comment or a like.
 */
public abstract class RcMessageData implements Parcelable {
}
