package com.lierda.model;

/**
 * Stand-in for the vendor's device record: the box's address from its discovery answer.
 */
public class DeviceInfo {

	private final String ip;

	public DeviceInfo(String ip) {
		this.ip = ip;
	}

	public String getIpStr2() {
		return ip;
	}
}
