package com.lierda.utils;

/**
 * Stand-in for the vendor's command texts: the discovery broadcast that the box answers with
 * "ip,mac,name", and the relay's search and control messages.
 */
public class CC3XCmd {

	public static final String DISCOVERY = "CC3X-DISCOVER";

	private static CC3XCmd instance;

	public static synchronized CC3XCmd getInstance() {
		if (instance == null) {
			instance = new CC3XCmd();
		}
		return instance;
	}

	public String configureBroadcastID() {
		return DISCOVERY;
	}

	public String searchRemoteDevice(String mac) {
		return "SEARCH," + mac + "\n";
	}

	// hex is the command bytes in hexadecimal
	public String remoteControl(String mac, String hex) {
		return "CONTROL," + mac + "," + hex + "\n";
	}
}
