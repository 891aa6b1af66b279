package com.lierda.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Stand-in for the vendor's wifi helper: the gateway that the phone's DHCP gave it.
 */
public class CC3XWifiManager {

	private final WifiManager wifiManager;

	public CC3XWifiManager(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	// DhcpInfo holds the address with its first byte lowest.
	public String getGatewayIpAddress() {
		int gateway = wifiManager.getDhcpInfo().gateway;
		return (gateway & 0xff) + "." + ((gateway >> 8) & 0xff) + "." + ((gateway >> 16) & 0xff) + "."
				+ ((gateway >> 24) & 0xff);
	}
}
