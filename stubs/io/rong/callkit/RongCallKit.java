// Stand-in for the IM call kit (io.rong.callkit, not served). Calls need real-time media, which this host does
// not have: the kit keeps the app's providers and listener and records the call it was asked to start (members
// and media type). Incoming calls are ignored while ignoreIncomingCall(true) is in force.
package io.rong.callkit;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;

public class RongCallKit {
    public enum CallMediaType { CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO }

    public interface OnGroupMembersResult {
        void onGotMemberList(ArrayList<String> members);
    }

    public interface GroupMembersProvider {
        ArrayList<String> getMemberList(String groupId, OnGroupMembersResult result);
    }

    private static GroupMembersProvider groupMembersProvider;
    private static RongCallCustomerHandlerListener customerHandlerListener;
    private static Object kitImageEngine;
    private static boolean ignoreIncomingCall;

    public static void setGroupMemberProvider(GroupMembersProvider provider) { groupMembersProvider = provider; }
    public static GroupMembersProvider getGroupMemberProvider() { return groupMembersProvider; }
    public static void setCustomerHandlerListener(RongCallCustomerHandlerListener listener) { customerHandlerListener = listener; }
    public static RongCallCustomerHandlerListener getCustomerHandlerListener() { return customerHandlerListener; }
    public static void setKitImageEngine(Object engine) { kitImageEngine = engine; }
    public static void ignoreIncomingCall(boolean ignore) { ignoreIncomingCall = ignore; }
    public static boolean isIgnoreIncomingCall() { return ignoreIncomingCall; }

    /** The last call this kit was asked to start: conversation type, target, members and media type. */
    public static final class StartedCall {
        public final Conversation.ConversationType conversationType;
        public final String targetId;
        public final List<String> userIds;
        public final CallMediaType mediaType;

        StartedCall(Conversation.ConversationType conversationType, String targetId, List<String> userIds, CallMediaType mediaType) {
            this.conversationType = conversationType;
            this.targetId = targetId;
            this.userIds = userIds;
            this.mediaType = mediaType;
        }
    }

    private static StartedCall lastStartedCall;

    public static StartedCall getLastStartedCall() {
        return lastStartedCall;
    }

    /**
     * Only records the call here; the kit's own method opens its call screen and starts the call.
     */
    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        List<String> ids = new ArrayList<>();
        ids.add(targetId);
        lastStartedCall = new StartedCall(Conversation.ConversationType.PRIVATE, targetId, ids, mediaType);
    }

    public static void startMultiCall(Context context, ArrayList<String> userIds, CallMediaType mediaType) {
        startMultiCall(context, null, null, mediaType, userIds);
    }

    public static void startMultiCall(Context context, ArrayList<String> userIds, ArrayList<String> phoneNumbers, CallMediaType mediaType) {
        startMultiCall(context, null, null, mediaType, userIds);
    }

    public static void startMultiCall(Context context, Conversation.ConversationType type, String targetId, CallMediaType mediaType,
                                      ArrayList<String> userIds) {
        lastStartedCall = new StartedCall(type, targetId, new ArrayList<>(userIds), mediaType);
    }
}
