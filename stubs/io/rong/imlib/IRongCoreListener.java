// Stand-in for the IM client library (io.rong.imlib.IRongCoreListener, not served).
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCoreListener {
    interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
