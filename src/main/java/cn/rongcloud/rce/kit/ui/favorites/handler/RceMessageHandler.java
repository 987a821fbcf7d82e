/*
 * Base class for the favourites handlers, built on the IM library's MessageHandler and fixed to
 * MessageContent. Both hooks are empty, so a subclass overrides only the direction it needs.
 * ImageMessageHandler, for example, overrides encodeMessage alone.
 */
package cn.rongcloud.rce.kit.ui.favorites.handler;

import android.content.Context;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.MessageHandler;

/**
 * Prepares a message's content for saving as a favourite (encodeMessage, before the content is
 * written out) and after reading one back (decodeMessage). Paths to files on this device mean
 * nothing once saved, so media handlers keep only the server copies; by default nothing changes.
 */
public abstract class RceMessageHandler extends MessageHandler<MessageContent> {
    public RceMessageHandler(Context context) {
        super(context);
    }

    @Override
    public void decodeMessage(Message message, MessageContent content) {
    }

    @Override
    public void encodeMessage(Message message) {
    }
}
