/*
 * Wraps a list of FavGroupInfo together with a long version number, both read-only.
 */
package cn.rongcloud.rce.lib.model.internal;

import java.util.List;
import cn.rongcloud.rce.lib.model.FavGroupInfo;

public class InternalFavGroupListInfo {
    private List<FavGroupInfo> data;
    private long version;

    public List<FavGroupInfo> getData() {
        return data;
    }

    public long getVersion() {
        return version;
    }
}
