package com.lierda.utils;

import com.lierda.model.DeviceInfo;

/**
 * Stand-in for the vendor's parser of the box's discovery answer "ip,mac,name".
 */
public class CC3XParser {

	private static CC3XParser instance;

	public static synchronized CC3XParser getInstance() {
		if (instance == null) {
			instance = new CC3XParser();
		}
		return instance;
	}

	/**
	 * Null when the answer has no ip and mac.
	 */
	public DeviceInfo parseDevice(String data) {
		String[] fields = data.trim().split(",");
		if (fields.length < 2 || StringUtils.isBlank(fields[0])) {
			return null;
		}
		return new DeviceInfo(fields[0].trim());
	}
}
