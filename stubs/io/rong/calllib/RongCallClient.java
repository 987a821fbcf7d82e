// Stand-in for the call library (io.rong.calllib.RongCallClient, not served). No audio/video engine runs on this
// machine: it keeps the current call session (none unless a call was started) and ends it on hang-up.
package io.rong.calllib;

public class RongCallClient {
    private static final RongCallClient INSTANCE = new RongCallClient();
    private static IRongCallSignalSender signalSender;
    private RongCallSession callSession;

    public static RongCallClient getInstance() {
        return INSTANCE;
    }

    public static void setCallSignalSender(IRongCallSignalSender sender) {
        signalSender = sender;
    }

    public RongCallSession getCallSession() {
        return callSession;
    }

    /**
     * Only drops the matching session locally; the call library also stops the media and signals
     * the other side.
     */
    public void hangUpCall(String callId) {
        if (callSession != null && callSession.getCallId() != null && callSession.getCallId().equals(callId)) {
            callSession.setEndTime(System.currentTimeMillis());
            callSession = null;
        }
    }
}
