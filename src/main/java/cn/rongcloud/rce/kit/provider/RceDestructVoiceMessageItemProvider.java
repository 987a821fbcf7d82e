package cn.rongcloud.rce.kit.provider;

import io.rong.imkit.feature.destruct.provider.DestructVoiceMessageItemProvider;

/**
 * The chat row of burn-after-reading voice clips, as the kit draws it.
 */
public class RceDestructVoiceMessageItemProvider extends DestructVoiceMessageItemProvider {
}
