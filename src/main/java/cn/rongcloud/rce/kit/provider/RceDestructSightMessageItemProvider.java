package cn.rongcloud.rce.kit.provider;

import io.rong.imkit.feature.destruct.provider.DestructSightMessageItemProvider;

/**
 * The chat row of burn-after-reading videos, as the kit draws it.
 */
public class RceDestructSightMessageItemProvider extends DestructSightMessageItemProvider {
}
