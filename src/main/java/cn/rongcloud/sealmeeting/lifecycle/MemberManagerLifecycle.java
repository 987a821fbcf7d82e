/*
 * Logs ON_CREATE and ON_DESTROY under the SealMeeting tag when the observed lifecycle reaches
 * those events; neither method registers or removes anything.
 */
package cn.rongcloud.sealmeeting.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import cn.rongcloud.common.util.log.SLog;

public class MemberManagerLifecycle implements LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void addMessageReceiveListener() {
        SLog.d("SealMeeting", "ON_CREATE");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void removeMessageReceiveListener() {
        SLog.d("SealMeeting", "ON_DESTROY");
    }
}
