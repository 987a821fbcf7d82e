/*
 * Reads the active network type and gives access to Wi-Fi scanning through the system
 * ConnectivityManager and WifiManager. startWifiScan only asks for a scan. getWifiList returns
 * whatever results the WifiManager holds at that moment, so results are fresh only after a scan
 * has finished.
 */
package com.rallaren.oa.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wifi网络相关工具类
 */
public class NetworkUtils {
	public static final String TAG = "NetUtils";
	// 网络连接
	private static final int NETWORK_NONE = -1;
	private static final int NETWORK_WIFI = 0;
	private static final int NETWORK_MOBILE = 1;

	public static int getNetworkType(Context mContext) {
		// Returns -1 when there is no connection, 0 for Wi-Fi and 1 for mobile. A connected
		// network of any other type also returns -1.
		int netType = NETWORK_NONE;
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no default network.
		if (networkInfo != null && networkInfo.isConnected()) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				netType = NETWORK_WIFI;
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				netType = NETWORK_MOBILE;
			}
		}
		return netType;
	}

	/**
	 * 开始wifi扫描
	 */
	public static void startWifiScan(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// The boolean result is ignored. Scan results arrive later and are read with getWifiList.
		wifiManager.startScan();
	}

	/**
	 * 获取wifi扫描列表，wifi未开启时先开启
	 */
	public static List<ScanResult> getWifiList(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> mWifiList = new ArrayList<ScanResult>();
		mWifiList.clear();
		if (!wifiManager.isWifiEnabled()) {
			// Enabling Wi-Fi here does not wait for it to come up, so the list read right after
			// may be empty.
			wifiManager.setWifiEnabled(true);
		}
		// Replaces the empty list built above with the manager's current results.
		mWifiList = wifiManager.getScanResults();
		LogUtils.debugWithTag(TAG, "mWifiList size  :" + mWifiList.size());
		return mWifiList;
	}
}
