/*
 * Logs the device's connectivity each time this receiver gets a broadcast. On API 23 and above it
 * also posts a NetEvent.NetworkAbleEvent on the default EventBus, telling subscribers whether at
 * least one network is connected. Below API 23 it only logs the Wi-Fi and mobile combination and
 * posts no event.
 */
package cn.rongcloud.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import cn.rongcloud.common.net.event.NetEvent;
import cn.rongcloud.common.util.log.SLog;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络变化广播接收
 *
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    private static final String TAG = NetworkConnectChangedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        SLog.d(TAG, "网络状态发生变化");
        // The branch depends on platform level: below M (API 23) it looks up the Wi-Fi and mobile
        // types one by one, and from M upward it walks every Network object.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ConnectivityManager connectivity =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Null mobile info counts as disconnected. The four branches below only log and never
            // post an event.
            boolean mobileConnected = mobileNetInfo != null && mobileNetInfo.isConnected();
            if (wifiNetInfo.isConnected() && mobileConnected) {
                SLog.d(TAG, "WIFI已连接,移动数据已连接");
            } else if (wifiNetInfo.isConnected() && !mobileConnected) {
                SLog.d(TAG, "WIFI已连接,移动数据已断开");
            } else if (!wifiNetInfo.isConnected() && mobileConnected) {
                SLog.d(TAG, "WIFI已断开,移动数据已连接");
            } else {
                SLog.d(TAG, "WIFI已断开,移动数据已断开");
            }
        } else {
            SLog.d(TAG, "API level 大于23");
            ConnectivityManager connectivity
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connectivity.getAllNetworks();
            // An empty array means there is no network of any kind, so subscribers get false.
            if (networks.length == 0) {
                SLog.d(TAG, "网络连接不可用，俗称没网");
                EventBus.getDefault().post(new NetEvent.NetworkAbleEvent(false));
            } else {
                StringBuilder sb = new StringBuilder();
                boolean anyConnected = false;
                for (Network network : networks) {
                    NetworkInfo networkInfo = connectivity.getNetworkInfo(network);
                    // An entry with null info is skipped, so it is neither counted as connected
                    // nor written to the log.
                    if (networkInfo == null) {
                        continue;
                    }
                    // Each result is OR-ed in, so one connected network is enough: WIFI
                    // disconnected plus MOBILE connected gives true.
                    anyConnected |= networkInfo.isConnected();
                    sb.append(networkInfo.getTypeName())
                            .append(" connect is ")
                            .append(networkInfo.isConnected());
                }
                SLog.d(TAG, sb.toString());
                // This is posted even if every entry was skipped, in which case anyConnected is
                // still false.
                EventBus.getDefault().post(new NetEvent.NetworkAbleEvent(anyConnected));
            }
        }
    }
}
