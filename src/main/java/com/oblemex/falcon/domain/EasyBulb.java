/*
 * Keeps the list of known device ids and persists it in easybulb.txt as a JSON object whose
 * "devices" key holds a string array. read and exists work on that fixed file, and commit rewrites
 * it from the current list. generateDeviceNames resolves each id to the name stored in that
 * device's own file.
 */
package com.oblemex.falcon.domain;

import android.content.Context;

import com.rendatra.framework.serialiser.io.ReadXmlData;
import com.rendatra.framework.serialiser.io.WriteXmlData;
import com.oblemex.falcon.application.EasyBulbApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EasyBulb {
	private static final String SAVE_FILE = "easybulb.txt";
	private static final String DEVICES = "devices";
	private ArrayList<String> devices = new ArrayList<String>();
	private boolean sms = false;
	private boolean phone = false;
	
	
	public EasyBulb(String device){
		getDevices().add(device);
	}
	
	/**
	 * If the "devices" key is missing, the exception is printed and the list stays empty.
	 */
	public EasyBulb(JSONObject raw){
		try {
			devices = extractDevices(raw.getJSONArray(DEVICES));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static EasyBulb read(Context context){
		ReadXmlData readXmlData = new ReadXmlData(context , SAVE_FILE);
		JSONObject object = readXmlData.retriveXmlJsonData();
		return new EasyBulb(object);
	}
	
	public static boolean exists(Context context){
		ReadXmlData readXmlData = new ReadXmlData(context , SAVE_FILE);
		return readXmlData.getFileExists();
	}
	
	public boolean commit(Context context){
		WriteXmlData writeXmlData = new WriteXmlData(generateData(), SAVE_FILE);
		return writeXmlData.WriteToXml(context);
	}
	
	public String[] getDeviceId(){
		return getDevices().toArray(new String[getDevices().size()]);
	}
	
	/**
	 * Names come back in the same order as the ids, one name per id.
	 */
	public String[] generateDeviceNames(Context context){
		List<String> names = new ArrayList<String>();
		for (String id : getDevices()){
			names.add(getDeviceName(id, context));
		}
		return names.toArray(new String[getDevices().size()]);
	}
	
	/**
	 * Switches the application's selected device id to the given one only for the Device.getDevice
	 * call. It then puts the previous id back, so the caller's selection is unchanged.
	 */
	public String getDeviceName(String id, Context context){
		String current = EasyBulbApplication.getSelectedDeviceId();
		EasyBulbApplication.setDeviceId(id);
		String name = Device.getDevice(context).getName();
		EasyBulbApplication.setDeviceId(current);
		return name;
	}
	
	private String generateData(){
		JSONObject raw = new JSONObject();
		try {
			raw.put(DEVICES, parseDevices());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return raw.toString();
	}
	
	/**
	 * Writes the ids in list order, so read returns them in the order they were committed.
	 */
	private JSONArray parseDevices() throws JSONException{
		JSONArray array = new JSONArray();
		for (String device : getDevices()){
			array.put(device);
		}
		return array;
	}
	
	private ArrayList<String> extractDevices(JSONArray jsonArray) throws JSONException{
		ArrayList<String> devices = new ArrayList<String>();
		for (int i = 0; i < jsonArray.length(); i++){
			devices.add(jsonArray.getString(i));
		}
		return devices;
	}

	public ArrayList<String> getDevices() {
		return devices;
	}
	
}
