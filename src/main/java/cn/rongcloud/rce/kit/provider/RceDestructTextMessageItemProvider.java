package cn.rongcloud.rce.kit.provider;

import io.rong.imkit.feature.destruct.provider.DestructTextMessageItemProvider;

/**
 * The chat row of burn-after-reading texts, as the kit draws it.
 */
public class RceDestructTextMessageItemProvider extends DestructTextMessageItemProvider {
}
