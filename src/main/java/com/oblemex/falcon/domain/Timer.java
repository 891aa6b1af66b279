/*
 * Holds one timer entry: a group number, on and off time strings, and a description, with
 * conversion to and from JSON. Both directions use the keys "group", "on_timer", "off_time" and
 * "description", so the output of exportTimer can be passed back to the JSON constructor.
 */
package com.oblemex.falcon.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class Timer{
	private int group;
	private String onTime;
	private String offTime;
	private String description;
	
	public Timer(int group, String onTime, String offTime, String description){
		this.group = group;
		this.onTime = onTime;
		this.offTime = offTime;
		this.description = description;
	}
	
	/**
	 * Keys are read in order, and the first missing one stops the rest, leaving those fields null
	 * or 0.
	 */
	public Timer(JSONObject json){
		try {
			group = json.getInt("group");
			onTime = json.getString("on_timer");
			offTime = json.getString("off_time");
			description = json.getString("description");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject exportTimer(){
		JSONObject out = new JSONObject();
		
		try {
			out.put("group", getGroup());
			out.put("on_timer", getOnTime());
			out.put("off_time", getOffTime());
			out.put("description", getDescription());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return out;
	}
	
	

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public String getOnTime() {
		return onTime;
	}

	public void setOnTime(String onTime) {
		this.onTime = onTime;
	}

	public String getOffTime() {
		return offTime;
	}

	public void setOffTime(String offTime) {
		this.offTime = offTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
