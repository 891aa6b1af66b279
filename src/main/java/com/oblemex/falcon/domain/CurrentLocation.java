/*
 * Holds a latitude/longitude pair and converts it to and from a JSON object with the keys "lat"
 * and "long". isValid treats a zero in either coordinate as having no fix.
 */
package com.oblemex.falcon.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentLocation {
	private final String LAT = "lat";
	private final String LONG = "long";
	
	private double latitude = 0;
	private double longitude = 0;
	
	public CurrentLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	/**
	 * A missing or non-numeric key is printed and swallowed. Any coordinate not yet set stays at
	 * 0, so isValid then reports false.
	 */
	public CurrentLocation(JSONObject raw){
		try {
			longitude = raw.getDouble(LONG);
			latitude = raw.getDouble(LAT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject export(){
		JSONObject out = new JSONObject();
		try {
			out.put(LAT, getLatitude());
			out.put(LONG, getLongitude());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out;
	}
	
	public boolean isValid(){
		return !(getLatitude() == 0 || getLongitude() == 0);
	}
	
	public double getLatitude(){
		return latitude;
	}
	
	public double getLongitude(){
		return longitude;
	}
	
}
