/*
 * Wraps the default EventBus so that registering twice, which EventBus rejects, and unregistering
 * an object never registered, are both harmless no-ops.
 */
package cn.rongcloud.common.util;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers subscribers on the default EventBus once, and unregisters them only when registered.
 */
public class EventBusUtil {
    private static final EventBusUtil INSTANCE = new EventBusUtil();

    public static EventBusUtil getInstance() {
        return INSTANCE;
    }

    public void registerEventBus(Object subscriber) {
        // The check and the register are two separate calls with no lock between them.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unRegisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
