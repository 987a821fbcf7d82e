// Stand-in for the IM UI kit (io.rong.imkit, not served): lets the app stop a message from being sent or shown.
package io.rong.imkit;

import io.rong.imlib.model.Message;

public interface MessageInterceptor {
    /** true: the received message is dropped before the kit's listeners and screens see it. */
    default boolean interceptReceivedMessage(Message message, int left, boolean hasPackage, boolean offline) {
        return false;
    }

    /** true: the message is not sent. */
    default boolean interceptOnSendMessage(Message message) {
        return false;
    }

    default boolean interceptOnSentMessage(Message message) {
        return false;
    }
}
