package com.lierda.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Stand-in for the vendor's wifi helper: adds a network on the phone and enables it.
 */
public class WifiAdmin {

	private final WifiManager wifiManager;

	public WifiAdmin(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * The new network's id, or -1 when the phone refused it.
	 */
	public int addNetWork(WifiConfiguration configuration) {
		int netId = wifiManager.addNetwork(configuration);
		if (netId != -1) {
			wifiManager.enableNetwork(netId, true);
		}
		return netId;
	}
}
