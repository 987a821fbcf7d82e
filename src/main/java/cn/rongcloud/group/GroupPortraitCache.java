/*
 * Process-wide map from group id to the local uri of a drawn group portrait, usable from any
 * thread through a ConcurrentHashMap.
 */
package cn.rongcloud.group;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Generated group portraits (local uris) by group id, kept for the life of the process so that a group
 * without a portrait url is not drawn again each time it is shown.
 */
public class GroupPortraitCache {
    private static final Map<String, String> PORTRAITS = new ConcurrentHashMap<>();

    public static String findPortrait(String groupId) {
        // ConcurrentHashMap rejects null keys and values, hence the null checks here and in
        // cachePortrait; a repeated id replaces the earlier uri.
        return groupId == null ? null : PORTRAITS.get(groupId);
    }

    public static void cachePortrait(String groupId, String portraitUri) {
        if (groupId != null && portraitUri != null) {
            PORTRAITS.put(groupId, portraitUri);
        }
    }
}
