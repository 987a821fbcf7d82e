// Stand-in for the IM UI kit (io.rong.imkit, not served): the module of the forward feature; its actions live in the conversation config.
package io.rong.imkit.feature.forward;

import io.rong.imkit.conversation.extension.IExtensionModule;

public class ForwardExtensionModule implements IExtensionModule {
}
