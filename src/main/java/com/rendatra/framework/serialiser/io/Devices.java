/*
 * Turns a JSON object holding a DEVICES array into a list of Device objects at construction;
 * getDevices returns that same list, not a copy.
 */
package com.rendatra.framework.serialiser.io;

import com.oblemex.falcon.domain.Device;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Devices {

	public static final String DEVICES = "DEVICES";

	private ArrayList<Device> wifiDevices = new ArrayList<Device>();

	public Devices(JSONObject devicesJson) {

		wifiDevices = deserialiseDevices(devicesJson);

	}

	// --------- JSON PARSERS---------
	private ArrayList<Device> deserialiseDevices(JSONObject devicesJson) {

		ArrayList<Device> devices = new ArrayList<Device>();

		// A missing key, a bad element or null input is only logged; devices parsed before the
		// failure are kept, so a failure at index 2 yields two entries.
		try {
			JSONArray devicesArray = devicesJson.getJSONArray(DEVICES);

			for (int i = 0; i < devicesArray.length(); i++) {
				JSONObject device = devicesArray.getJSONObject(i);
				devices.add(new Device(device));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return devices;
	}

	public ArrayList<Device> getDevices() {
		return wifiDevices;
	}

}
