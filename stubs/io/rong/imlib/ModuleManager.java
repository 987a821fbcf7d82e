// Stand-in for the IM client library (io.rong.imlib.ModuleManager, not served): routers that see each received
// message before the listeners; a router that returns true keeps it from them.
package io.rong.imlib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Message;

public class ModuleManager {
    public interface MessageRouter {
        boolean onReceived(Message message, int left, boolean hasPackage, int cmd);
    }

    private static final List<MessageRouter> routers = new CopyOnWriteArrayList<>();

    public static void addMessageRouter(MessageRouter router) {
        routers.add(router);
    }

    public static void removeMessageRouter(MessageRouter router) {
        routers.remove(router);
    }

    static boolean route(Message message, int left) {
        for (MessageRouter r : routers) if (r.onReceived(message, left, false, 0)) return true;
        return false;
    }
}
