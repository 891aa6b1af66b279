/*
 * Reads seven day flags from an Intent's boolean extras, keyed by day name. It turns them into
 * either a display label or a seven-bit mask, with Monday as bit value 1 through Sunday as 64.
 * convertBinary maps a comma-separated label back to the same mask.
 */
package com.oblemex.falcon.domain;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RepeatTimer {
	
	public static final String SUNDAY = "Sunday";
	public static final String MONDAY = "Monday"; 
	public static final String TUESDAY = "Tuesday";
	public static final String WEDNESDAY = "Wednesday";
	public static final String THURSDAY = "Thursday";
	public static final String FRIDAY = "Friday"; 
	public static final String SATURDAY = "Saturday";
	
	private static final String EVERYDAY = "Everyday";
	private static final String WEEKDAY = "Weekdays";
	private static final String WEEKENDS = "Weekends";
	private static final String NEVER = "Never";
	
	private boolean mon;
	private boolean tue;
	private boolean wed; 
	private boolean thur;
	private boolean fri;
	private boolean sat;
	private boolean sun;
	
	public RepeatTimer(Intent data){
		mon = data.getBooleanExtra(MONDAY, false);
		tue = data.getBooleanExtra(TUESDAY, false); 
		wed = data.getBooleanExtra(WEDNESDAY, false);
		thur = data.getBooleanExtra(THURSDAY, false);
		fri = data.getBooleanExtra(FRIDAY, false);
		sat = data.getBooleanExtra(SATURDAY, false);
		sun = data.getBooleanExtra(SUNDAY, false);
	}

	
	/**
	 * Checks for all seven days first, then for Monday to Friday with neither weekend day.
	 * Anything else is spelled out, e.g. Monday to Saturday gives "Weekdays, Saturday".
	 */
	public String generateText(){
		if (isEveryDay()){
			return EVERYDAY;
		} else if(isWeekDay() && !sun && !sat){
			return WEEKDAY;
		}
		
		return writeDays();
	}

	/**
	 * Spaces are removed before splitting, so "Weekdays, Saturday" becomes the items Weekdays and
	 * Saturday and yields 31 + 32 = 63. "Weekdays" adds the five weekday bits and "Weekends" adds
	 * the 32 and 64 bits.
	 */
	public static int convertBinary(String raw) {
		raw = raw.replace(" ", "");
		String[] split = raw.split(",");
		List<String> days = Arrays.asList(split);
		int bin = 0;
		if (days.contains(MONDAY)) bin += 1;
		if (days.contains(TUESDAY)) bin += 2;
		if (days.contains(WEDNESDAY)) bin += 4;
		if (days.contains(THURSDAY)) bin += 8;
		if (days.contains(FRIDAY)) bin += 16;
		if (days.contains(SATURDAY)) bin += 32;
		if (days.contains(SUNDAY)) bin += 64;
		if (days.contains(WEEKDAY)) bin += 31;
		if (days.contains(WEEKENDS)) bin += 96;
		
		return bin;
	}
	
	/**
	 * All seven days give 127, and no days give 0.
	 */
	public int generateBinary(){
		int bin = 0;
		if (isMon()) bin += 1;
		if (isTue()) bin += 2;
		if (isWed()) bin += 4;
		if (isThur()) bin += 8;
		if (isFri()) bin += 16;
		if (isSat()) bin += 32;
		if (isSun()) bin += 64;
		
		return bin;
	}
	
	private String writeDays(){
		List<String> days = getDays();
		
		if (days.size() == 0){
		    return NEVER;
		}
		
		return convertList(days);
	}
	
	/**
	 * List.toString joins items with ", " inside brackets, so [Monday, Friday] becomes "Monday,
	 * Friday".
	 */
	private String convertList(List<String> list){
		return list.toString().replace("[", "").replace("]", "").replace(",  ", ",");
	}
	
	/**
	 * Collapses all five weekdays into "Weekdays" and both weekend days into "Weekends", placing
	 * weekday entries before weekend entries. For example, Tuesday, Saturday and Sunday give
	 * [Tuesday, Weekends].
	 */
	private List<String> getDays(){
		List<String> list = new ArrayList<String>();
		if (isWeekDay()){
			list.add(WEEKDAY);
		} else {
			addDayList(mon , MONDAY, list);
			addDayList(tue , TUESDAY, list);
			addDayList(wed , WEDNESDAY, list);
			addDayList(thur , THURSDAY, list);
			addDayList(fri , FRIDAY, list);
		}
		
		if (isWeekEnd()){
			list.add(WEEKENDS);
		} else {
			addDayList(sat , SATURDAY, list);
			addDayList(sun , SUNDAY, list);
		}
		
		return list;
	}
	
	private void addDayList(boolean day, String outDay, List<String> list){
		if (day){
			list.add(outDay);
		}
	}
	
	private boolean isEveryDay(){
		return (mon & tue & wed & thur & fri & sat & sun);
	}
	
	private boolean isWeekDay(){
		return (mon && tue && wed && thur && fri);
	}
	
	private boolean isWeekEnd(){
		return (sat & sun);
	}


	public boolean isMon() {
		return mon;
	}

	public boolean isTue() {
		return tue;
	}

	public boolean isWed() {
		return wed;
	}

	public boolean isThur() {
		return thur;
	}

	public boolean isFri() {
		return fri;
	}

	public boolean isSat() {
		return sat;
	}

	public boolean isSun() {
		return sun;
	}
	
	
}
