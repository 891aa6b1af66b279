/*
 * Builds a JSON timer for one group and posts it to the timers endpoint. The constructor turns
 * local HH:mm on and off times into UTC HH:mm strings with a seconds suffix. saveTimer serialises
 * the group id, both times, the repeats and a monitor type chosen from the group's type. It sends
 * the body with the group, so the POST carries the group's MAC header.
 */
package com.oblemex.api;

import android.content.Context;
import android.util.Log;

import com.oblemex.falcon.domain.Group;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveTimerBuilder {
	
	private final String TIME = ":00.000000";
	private final String ON_TIME = "onTime";
	private final String OFF_TIME = "offTime";
	private final String REPEATS = "repeats";
	private final String GROUP = "group";
	private final String MONITOR_TYPE = "monitorType";

	private String start;
	private String end;
	private int repeats = 0;
	private int group;
	private int monitorType = 4;
	private Group groupBulb;
	
	public SaveTimerBuilder(String start, String end, int repeats, Group group) {
		
		this.start = convertToUtc(start) + TIME;
		this.end = convertToUtc(end) + TIME;
		this.repeats = repeats;
		this.group = group.getId();
		this.groupBulb = group;
	}

	/**
	 * Sets the given hour and minute on today's date in the device's time zone, then formats it in
	 * UTC. On a device at UTC+1, 18:30 becomes 17:30, and the constructor turns that into
	 * 17:30:00.000000. Input without a colon, or with non-numeric parts, throws.
	 */
	private String convertToUtc(String time) {
		String[] parts = time.split(":");
		int hour = Integer.parseInt(parts[0]);
		int min = Integer.parseInt(parts[1]);
	
		Date date = new Date();
		date.setHours(hour);
		date.setMinutes(min);

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

		return sdf.format(date);
	}
	
	public void saveTimer(Context context) {
		ApiRequestBuilder apiRequest = new ApiRequestBuilder(context, Server.POST_TIMERS, generateBody());
		apiRequest.sendRequest(getGroupBulb());
	}
	
	private String generateBody() {
		
		JSONObject obj = new JSONObject();
		
		try {
			obj.put(GROUP, getGroup());
			obj.put(ON_TIME, getStart());
			obj.put(OFF_TIME, getEnd());
			obj.put(REPEATS, getRepeats());
			obj.put(MONITOR_TYPE, getGroupMonitorType());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.i("timer save", obj.toString());
		return obj.toString();
	}
	
	private int getGroupMonitorType() {
		// White groups get monitor type 3 and every other type gets 4.
		if (getGroupBulb().getType() == Group.TYPE_WHITE) {
			return 3;
		} else {
			return 4;
		}
	}
	
	/* Getters and Setters */
	private String getStart() {
		return start;
	}

	private String getEnd() {
		return end;
	}

	private int getRepeats() {
		return repeats;
	}

	private int getGroup() {
		return group;
	}
	
	private int getMonitorType() {
		return monitorType;
	}
	
	private Group getGroupBulb() {
		return groupBulb;
	}
	
	public void setMonitorType(int monitorType) {
		this.monitorType = monitorType;
	}
}
