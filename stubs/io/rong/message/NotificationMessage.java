// Stand-in for the IM client library (io.rong.message.NotificationMessage, not served): base of notice messages.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public abstract class NotificationMessage extends MessageContent {
}
