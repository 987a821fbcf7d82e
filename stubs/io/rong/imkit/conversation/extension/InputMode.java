// Stand-in for the IM UI kit (io.rong.imkit, not served): what the input bar shows.
package io.rong.imkit.conversation.extension;

public enum InputMode {
    TextInput, VoiceInput, EmoticonMode, PluginMode, MoreInputMode, NormalMode
}
