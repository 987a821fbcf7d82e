package cn.rongcloud.rce.kit.module;

import io.rong.imkit.conversation.extension.IExtensionModule;

/**
 * The kit's short-video module. Recording needs a camera this program does not reach, so it adds
 * no plugin; received videos are shown by the sight message rows.
 */
public class RceSightExtensionModule implements IExtensionModule {
}
