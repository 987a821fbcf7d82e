// Stand-in for the IM call kit (io.rong.callkit, not served): the app's hooks into calls.
package io.rong.callkit;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

public interface RongCallCustomerHandlerListener {
    default void addMember(Context context, ArrayList<String> existsMembers) { }

    default List<String> handleActivityResult(int requestCode, int resultCode, Intent data) { return null; }

    default void onCallConnected(RongCallSession callSession, SurfaceView localVideo) { }

    default void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) { }

    default void onRemoteUserInvited(String userId, RongCallCommon.CallMediaType mediaType) { }

    default void onCallMissed(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) { }
}
