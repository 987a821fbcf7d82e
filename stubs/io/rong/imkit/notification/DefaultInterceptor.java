// Stand-in for the IM UI kit (io.rong.imkit, not served): decides whether a received message notifies; the default lets all through.
package io.rong.imkit.notification;

import io.rong.imlib.model.Message;

public class DefaultInterceptor {
    public boolean isNotificationIntercepted(Message message) {
        return false;
    }

    public boolean isHighPriorityMessage(Message message) {
        return false;
    }
}
