// Stand-in for the IM client library (io.rong.imlib.IMLibExtensionModuleManager, not served): loads extension
// modules by class name, registers their message types and lets them see received messages.
package io.rong.imlib;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.common.RLog;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class IMLibExtensionModuleManager {
    private static final IMLibExtensionModuleManager INSTANCE = new IMLibExtensionModuleManager();
    private final List<AbstractIMLibExtensionModule> modules = new CopyOnWriteArrayList<>();

    public static IMLibExtensionModuleManager getInstance() {
        return INSTANCE;
    }

    public void registerModulesByName(List<String> classNames) {
        for (String name : classNames) {
            try {
                AbstractIMLibExtensionModule module = (AbstractIMLibExtensionModule) Class.forName(name).getConstructor().newInstance();
                register(module);
            } catch (Exception e) {
                RLog.e("IMLibExtensionModuleManager", "cannot load " + name + ": " + e);
            }
        }
    }

    private void register(AbstractIMLibExtensionModule module) {
        modules.add(module);
        registerTypes(module.getMessageContentList());
        registerTypes(module.getCmdMessageContentList());
        Context context = RongIMClient.getInstance().context();
        if (context != null) {
            module.onCreate(context, RongIMClient.getInstance().appKey());
            // Null handler and listener are passed, unlike the client library, which hands modules
            // the service's handler and its receive listener.
            module.onServiceConnected(context, null, null);
        }
    }

    private static void registerTypes(List<Class<? extends MessageContent>> types) {
        if (types != null) for (Class<? extends MessageContent> t : types) RongIMClient.registerMessageType(t);
    }

    void onCreate(Context context, String appKey) {
        for (AbstractIMLibExtensionModule m : modules) {
            m.onCreate(context, appKey);
            m.onServiceConnected(context, null, null);
        }
    }

    void onLogin(String token) {
        for (AbstractIMLibExtensionModule m : modules) m.onLogin(token, token);
    }

    void onLogout() {
        for (AbstractIMLibExtensionModule m : modules) m.onLogout();
    }

    void onDisconnect() {
        for (AbstractIMLibExtensionModule m : modules) m.onDisconnect();
    }

    boolean onReceiveMessage(Message message, int left) {
        boolean handled = false;
        // Passes fixed false and 0 for offline and hasPackage, where the client library passes the
        // actual values for each received message.
        for (AbstractIMLibExtensionModule m : modules) handled |= m.onReceiveMessage(message, left, false, 0);
        return handled;
    }
}
