package cn.rongcloud.rce.kit.provider;

import io.rong.imkit.GlideKitImageEngine;

/**
 * Portrait loading of the call screens, through Glide as in the chat screens.
 */
public class RceCallKitImageEngineAdapter extends GlideKitImageEngine {
}
