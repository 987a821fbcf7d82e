package cn.rongcloud.rce.kit.module;

import io.rong.imkit.conversation.extension.IExtensionModule;

/**
 * The kit's burn-after-reading module of secret chats; messages are timed by SecretChatTask and
 * DestructManager, so it adds no plugin.
 */
public class RceDestructExtensionModule implements IExtensionModule {
}
