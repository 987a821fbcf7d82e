// Stand-in for the IM short-video module (io.rong.sight, not served): recording needs a camera this host does not
// have, so the module adds no plugin; sight messages are still shown and played.
package io.rong.sight;

import io.rong.imkit.conversation.extension.IExtensionModule;

public class SightExtensionModule implements IExtensionModule {
}
