/*
 * Represents one bulb controller: its IP address, MAC, name, online and init flags, and the groups
 * it inherits from GroupList. It is built either from a discovery packet, which gives only the
 * address and MAC, or from its stored JSON. commit writes that same JSON shape back as a string
 * through WriteXmlData. getDevice and checkDeviceExists name the file with the same
 * EasyBulbApplication.generateDeviceName call, so for a given context saving and loading address
 * the same file.
 */
package com.oblemex.falcon.domain;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.rendatra.framework.serialiser.io.ReadXmlData;
import com.rendatra.framework.serialiser.io.WriteXmlData;
import com.oblemex.falcon.application.EasyBulbApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Device extends GroupList{
	
	private static final String INIT = "init";
	private static final String MAC = "mac";
	private static final String NAME = "name";
	private static final String ONLINE = "online";
	private static final String IP = "ip";
	private static final String GROUPS = "groups";
	
	private String name = "easybulb";
	private String ipAddress;
	private String macAddress;
	private boolean online = false;
	private boolean init = false;

	/**
	 * Keys are read in order, and a missing key throws at that point, so every later field keeps
	 * its default. For example, with no "online" key, online stays false and groups stays empty.
	 */
	public Device(JSONObject deviceJson){
		try {
			ipAddress = deviceJson.getString(IP);
			init = deviceJson.getBoolean(INIT);
			macAddress = deviceJson.getString(MAC);
			name = deviceJson.getString(NAME);
			online = deviceJson.getBoolean(ONLINE);
			groups = extractGroupsJson(deviceJson.getJSONArray(GROUPS));
		} catch (JSONException e) {
			Log.e("wifi device deserialise", "Wifi Device - line 29");
			e.printStackTrace();
		}
	}

	/**
	 * Index 0 is the IP address and index 1 is the MAC. The name keeps "easybulb" and the group
	 * list starts empty.
	 */
	public Device(String[] packetData) {
		ipAddress = packetData[0];
		macAddress = packetData[1];
	}

	/**
	 * Groups keep their array order, so saveGroups reproduces the same order on the next commit.
	 */
	private ArrayList<Group> extractGroupsJson(JSONArray jsonArray) throws JSONException {
		ArrayList<Group> groups = new ArrayList<Group>();
		for (int i = 0; i < jsonArray.length(); i++){
			JSONObject jsonGroup = jsonArray.getJSONObject(i);
			groups.add(new Group(jsonGroup));
		}
		return groups;
	}

	private JSONObject saveDevice(){
		JSONObject json = new JSONObject();
		try {
			json.put(IP, getIpAddress());
			json.put(INIT, isInit());
			json.put(MAC, getMacAddress());
			json.put(NAME, getName());
			json.put(ONLINE, isOnline());
			json.put(GROUPS, saveGroups());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	private JSONArray saveGroups(){
		JSONArray array = new JSONArray();
		for (Group group : getGroups()){
			array.put(group.exportGroup());
		}
		return array;
	}
	
	/**
	 * commit current device database state to XML file
	 */
	public boolean commit(Context context){
		WriteXmlData writeXmlData = new WriteXmlData(saveDevice().toString(), EasyBulbApplication.generateDeviceName(context));
		return writeXmlData.WriteToXml(context);
	}
	
	/**
	 * Extract the current XML file for the selected device
	 */
	public static Device getDevice(Context activity){
		ReadXmlData readXmlData = new ReadXmlData(activity , EasyBulbApplication.generateDeviceName(activity));
		JSONObject object =  readXmlData.retriveXmlJsonData();
		Device device = new Device(object);
		return device;
	}
	
	/**
	 * Only checks whether the file is present; it does not parse it.
	 */
	public static boolean checkDeviceExists(Activity activity){
		ReadXmlData readXmlData = new ReadXmlData(activity , EasyBulbApplication.generateDeviceName(activity));
		return readXmlData.getFileExists();
	}
	
	@Override
	public String toString(){
		return "Device: name = " + getName() + ", ip = " + getIpAddress() + ", mac = " + getMacAddress();
	}

	//getters and setters
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getMacAddress() {
		return macAddress;
	}
	
	/**
	 * Inserts a colon after every two characters except the last pair, e.g. "A0B1C2" gives
	 * "A0:B1:C2". An empty MAC gives an empty string.
	 */
	public String getStandardMac(){
		String mac = macAddress;
		String finals = "";
		for (int i = 0; i< mac.length(); i = i + 2){
			if (i + 2 < mac.length()){
				finals = finals + mac.substring(i, i + 2) + ":";
			}
			if (i + 2 == mac.length()){
				finals = finals + mac.substring(i, i + 2);
			}
		}
		return finals;
	}

	public void setMacAddress(String mac) {
		this.macAddress = mac;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isInit() {
		return init;
	}

	public void setInit(boolean init) {
		this.init = init;
	}
}
