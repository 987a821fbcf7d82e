package cn.rongcloud.rce.kit.provider;

import io.rong.imkit.feature.destruct.provider.DestructImageMessageItemProvider;

/**
 * The chat row of burn-after-reading pictures, as the kit draws it.
 */
public class RceDestructImageMessageItemProvider extends DestructImageMessageItemProvider {
}
