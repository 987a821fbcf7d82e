package cn.rongcloud.rce.kit.provider;

import io.rong.location.provider.LocationMessageItemProvider;

/**
 * The chat row of location messages, as the kit draws it.
 */
public class RceLocationMessageItemProvider extends LocationMessageItemProvider {
}
