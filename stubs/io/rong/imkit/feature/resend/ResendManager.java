// Stand-in for the IM UI kit (io.rong.imkit, not served): which failed messages wait to be sent again; none do on this host.
package io.rong.imkit.feature.resend;

public class ResendManager {
    private static final ResendManager INSTANCE = new ResendManager();

    public static ResendManager getInstance() {
        return INSTANCE;
    }

    public boolean needResend(int messageId) {
        return false;
    }
}
