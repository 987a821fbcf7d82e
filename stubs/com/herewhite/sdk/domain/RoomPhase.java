// Stand-in for the whiteboard SDK (com.herewhite, not served): no drawing service or renderer here; the connection phase of a room.
package com.herewhite.sdk.domain;

public enum RoomPhase {
    connecting, connected, reconnecting, disconnecting, disconnected
}
