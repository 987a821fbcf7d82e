// Stand-in for the IM location module (io.rong.location, not served): location sharing needs a map SDK this host
// does not have, so the module adds no plugin; location messages are still shown by LocationMessageItemProvider.
package io.rong.location;

import io.rong.imkit.conversation.extension.IExtensionModule;

public class LocationExtensionModule implements IExtensionModule {
}
