/*
 * Reports whether the RongIM connection status kept by ConnectionHelper is CONNECTED.
 */
package com.rallaren.oa.utils;

import app.task.ConnectionHelper;
import io.rong.imlib.RongIMClient;

/**
 * 判断IM是否处于已连接状态
 */
public class IMConnectionUtils {
    public static boolean isConnected(String token) {
        ConnectionHelper connectionHelper = ConnectionHelper.getInstance();
        RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = connectionHelper.getConnectionStatus();
        // Any other status, including a connection still in progress, gives false.
        return connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;

    }

}
