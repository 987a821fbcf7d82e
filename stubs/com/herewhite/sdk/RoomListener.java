// Stand-in for the whiteboard SDK (com.herewhite, not served): no drawing service or renderer here; the events of a joined room.
package com.herewhite.sdk;

import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;

public interface RoomListener {
    void onPhaseChanged(RoomPhase phase);

    void onDisconnectWithError(Exception e);

    void onKickedWithReason(String reason);

    void onRoomStateChanged(RoomState modifyState);

    void onBeingAbleToCommitChange(boolean isAbleToCommit);

    void onCatchErrorWhenAppendFrame(long userId, Exception error);
}
