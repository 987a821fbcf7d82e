package cn.rongcloud.rce.kit.ui.chat.provider;

import io.rong.imkit.conversation.messgelist.processor.BaseBusinessProcessor;

/**
 * Steps of public-service account chats; they are those of every conversation.
 */
public class RcePublicServiceBusinessProcessor extends BaseBusinessProcessor {
}
