// Stand-in for the IM UI kit (io.rong.imkit, not served): switches of the kit's features and its image loader.
package io.rong.imkit.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import io.rong.imkit.GlideKitImageEngine;
import io.rong.imlib.model.Conversation;

public class FeatureConfig {
    private boolean referenceEnabled;
    private final Set<Conversation.ConversationType> readReceiptTypes = new HashSet<>();
    private GlideKitImageEngine kitImageEngine = new GlideKitImageEngine();

    public void enableReference(boolean enable) { this.referenceEnabled = enable; }
    public boolean isReferenceEnable() { return referenceEnabled; }

    public void enableReadReceipt(Conversation.ConversationType... types) {
        readReceiptTypes.clear();
        if (types != null) readReceiptTypes.addAll(Arrays.asList(types));
    }

    public boolean isReadReceiptConversationType(Conversation.ConversationType type) {
        return readReceiptTypes.contains(type);
    }

    public GlideKitImageEngine getKitImageEngine() { return kitImageEngine; }
    public void setKitImageEngine(GlideKitImageEngine engine) { this.kitImageEngine = engine; }
}
