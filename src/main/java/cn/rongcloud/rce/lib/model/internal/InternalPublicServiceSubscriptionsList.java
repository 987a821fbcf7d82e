/*
 * The reply's "data" array maps onto publicServiceInfoList through the annotation, next to an
 * update_dt long. Both are read-only.
 */
package cn.rongcloud.rce.lib.model.internal;

import java.util.List;
import cn.rongcloud.rce.lib.model.PublicServiceInfo;

public class InternalPublicServiceSubscriptionsList {
    @com.google.gson.annotations.SerializedName("data")
    private List<PublicServiceInfo> publicServiceInfoList;
    private long update_dt;

    public List<PublicServiceInfo> getPublicServiceInfoList() {
        return publicServiceInfoList;
    }

    public long getUpdateDt() {
        return update_dt;
    }
}
