// Stand-in for the IM contact-card module (io.rong.contactcard, not served): opens the app's picker when the
// card plugin is tapped.
package io.rong.contactcard;

import androidx.fragment.app.Fragment;

import io.rong.imkit.conversation.extension.RongExtension;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;

public interface IContactCardSelectListener {
    void onContactPluginClick(int requestCode, Fragment fragment, RongExtension extension, IPluginModule pluginModule);
}
