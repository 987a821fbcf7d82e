// Stand-in for the whiteboard SDK (com.herewhite, not served): no drawing service or renderer here; joins a board room by its uuid and token; the room keeps its pages as state.
package com.herewhite.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.SDKError;
import com.herewhite.sdk.domain.UrlInterrupter;

public class WhiteSdk {
    private final WhiteboardView whiteboardView;
    private final WhiteSdkConfiguration configuration;
    private final UrlInterrupter urlInterrupter;

    public WhiteSdk(WhiteboardView whiteboardView, Context context, WhiteSdkConfiguration configuration) {
        this(whiteboardView, context, configuration, null);
    }

    public WhiteSdk(WhiteboardView whiteboardView, Context context, WhiteSdkConfiguration configuration,
                    UrlInterrupter urlInterrupter) {
        this.whiteboardView = whiteboardView;
        this.configuration = configuration;
        this.urlInterrupter = urlInterrupter;
    }

    public void joinRoom(RoomParams roomParams, RoomListener roomListener, Promise<Room> roomPromise) {
        if (roomParams == null || TextUtils.isEmpty(roomParams.getUuid()) || TextUtils.isEmpty(roomParams.getRoomToken())) {
            roomPromise.catchEx(new SDKError("room uuid and token are required"));
            return;
        }
        // This joins at once without any service: the listener hears only connected, and the
        // promise is answered before joinRoom returns, unlike the SDK's join over the network.
        Room room = new Room(roomParams.getUuid(), roomListener, roomParams.isWritable());
        if (roomListener != null) {
            roomListener.onPhaseChanged(RoomPhase.connected);
        }
        roomPromise.then(room);
    }
}
