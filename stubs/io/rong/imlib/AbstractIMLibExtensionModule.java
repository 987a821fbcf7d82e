// Stand-in for the IM client library (io.rong.imlib.AbstractIMLibExtensionModule, not served): a module that the
// client loads by class name; it registers its message types and sees received messages first.
package io.rong.imlib;

import android.content.Context;

import java.util.List;

import io.rong.imlib.model.HardwareResource;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public abstract class AbstractIMLibExtensionModule {
    public void onCreate(Context context, String appKey) {
    }

    public void onDestroy() {
    }

    public void onLogin(String connectedToken, String token) {
    }

    public void onLogout() {
    }

    public void onDisconnect() {
    }

    public void onServiceConnected(Context context, IHandler handler, IRongCoreListener.OnReceiveMessageListener listener) {
    }

    public List<Class<? extends MessageContent>> getMessageContentList() {
        return null;
    }

    public List<Class<? extends MessageContent>> getCmdMessageContentList() {
        return null;
    }

    public boolean onReceiveMessage(Message message, int left, boolean offline, int hasPackage) {
        return false;
    }

    public boolean onRequestHardwareResource(HardwareResource.ResourceType resourceType) {
        return false;
    }
}
