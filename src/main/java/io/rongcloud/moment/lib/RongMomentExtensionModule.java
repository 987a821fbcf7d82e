/*
 * Plugs the moment feature into the IM library as an extension module. It registers two moment
 * message types so they can be decoded, takes the MomentManager singleton in onCreate, and
 * forwards every received message to it. The remaining lifecycle hooks are empty, and hardware
 * resource requests are declined.
 */
package io.rongcloud.moment.lib;

import android.content.Context;

import io.rong.imlib.AbstractIMLibExtensionModule;
import io.rong.imlib.IHandler;
import io.rong.imlib.IRongCoreListener;
import io.rong.imlib.model.HardwareResource;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rongcloud.moment.lib.message.MomentsCommentMessage;
import io.rongcloud.moment.lib.message.MomentsUpdateMessage;

import java.util.ArrayList;
import java.util.List;

public class RongMomentExtensionModule extends AbstractIMLibExtensionModule {

    private MomentManager momentClient;

    @Override
    public List<Class<? extends MessageContent>> getMessageContentList() {
        // These two message classes are what this module registers with the IM library.
        List<Class<? extends MessageContent>> list = new ArrayList<>();
        list.add(MomentsUpdateMessage.class);
        list.add(MomentsCommentMessage.class);
        return list;
    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public boolean onReceiveMessage(Message message, int nLeft, boolean offline, int hasPackage) {
        // Relies on onCreate having already set momentClient; every message goes to it, whatever
        // its type.
        momentClient.onReceiveMessage(message, nLeft, offline, hasPackage);
        return true;
    }

    @Override
    public boolean onRequestHardwareResource(HardwareResource.ResourceType resourceType) {
        // Always declines the requested hardware resource.
        return false;
    }

    @Override
    public void onServiceConnected(Context context, IHandler iHandler, IRongCoreListener.OnReceiveMessageListener onReceiveMessageListener) {

    }

    @Override
    public void onCreate(Context context, String ver) {
        momentClient = MomentManager.getInstance();
    }

    @Override
    public void onDestroy() {

    }
}
