/*
 * Holds two on/off flags, sms and phone, and persists them as JSON in a file named from a device
 * name, a type and an id. read returns a fresh instance loaded from that file rather than updating
 * this one, so callers must use its return value. commit writes the current flags under the same
 * file name.
 */
package com.oblemex.falcon.domain;

import android.content.Context;

import com.rendatra.framework.serialiser.io.ReadXmlData;
import com.rendatra.framework.serialiser.io.WriteXmlData;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalNotifications {
	private static final String SMS = "sms";
	private static final String PHONE = "phone";
	private final String filename;
	
	private boolean sms;
	private boolean phone;
	
	public ExternalNotifications(String deviceName, int type, int id){
		// For example, device "lounge" with type 1 and id 3 gives the file name "lounge-1-3".
		filename = deviceName + "-" + type + "-" + id;
	}
	
	public ExternalNotifications(JSONObject raw, String filename){
		this.filename = filename;
		try {
			// A missing "sms" key stops before phone is read, leaving both flags false.
			sms = raw.getBoolean("sms");
			phone = raw.getBoolean("phone");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public ExternalNotifications read(Context context){
		ReadXmlData readXmlData = new ReadXmlData(context , getFilename() );
		JSONObject object = readXmlData.retriveXmlJsonData();
		return new ExternalNotifications(object, getFilename());
	}
	
	public boolean exists(Context context){
		ReadXmlData readXmlData = new ReadXmlData(context , getFilename() );
		return readXmlData.getFileExists();
	}
	
	public boolean commit(Context context){
		WriteXmlData writeXmlData = new WriteXmlData(generateData(), getFilename());
		return writeXmlData.WriteToXml(context);
	}
	
	private String generateData(){
		JSONObject raw = new JSONObject();
		try {
			raw.put(PHONE, isPhone());
			raw.put(SMS, isSms());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return raw.toString();
	}
	
	public boolean isPhone() {
		return phone;
	}

	public void setPhone(boolean phone) {
		this.phone = phone;
	}

	public boolean isSms() {
		return sms;
	}

	public void setSms(boolean sms) {
		this.sms = sms;
	}

	public String getFilename() {
		return filename;
	}
}
