/*
 * Wraps a list of ConversationInfo together with a long version number, both read-only, as one
 * reply.
 */
package cn.rongcloud.rce.lib.model.internal;

import java.util.List;
import cn.rongcloud.rce.lib.model.ConversationInfo;

public class InternalConversationInfo {
    private List<ConversationInfo> data;
    private long version;

    public List<ConversationInfo> getData() {
        return data;
    }

    public long getVersion() {
        return version;
    }
}
