// Stand-in for the IM push library (io.rong.push.PushType, not served): which push channel brought a notification.
package io.rong.push;

public enum PushType {
    UNKNOWN, RONG, HUAWEI, XIAOMI, GOOGLE_FCM, MEIZU, VIVO, OPPO
}
