/*
 * Describes one light group: an id within a bulb type, belonging to a parent device identified by
 * MAC. It converts to and from JSON with the keys name, type, id and mac. The same JSON is used
 * inside a device's stored group list. Through saveGroup and getLatest it also serves as a single
 * record of the most recently saved group in RecentGroup.txt.
 */
package com.oblemex.falcon.domain;

import android.content.Context;

import com.rendatra.framework.serialiser.io.ReadXmlData;
import com.rendatra.framework.serialiser.io.WriteXmlData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Group {
	
	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String ID = "id";
	public static final String MAC = "mac";
	
	/**
	 * Ids 1 to 4 are the numbered groups, 9 addresses all of them, and 0 marks no group. Types are
	 * 0 for white and 1 for RGBW.
	 */
	public static final byte NULL_GROUP = 0;
	public static final byte GROUP_ONE = 1;
	public static final byte GROUP_TWO = 2;
	public static final byte GROUP_THREE = 3;
	public static final byte GROUP_FOUR = 4;
	public static final byte GROUP_ALL = 9;
	public static final byte TYPE_WHITE = 0;
	public static final byte TYPE_RGBW = 1;
	
	public static final String COLOUR = "Colour";
	public static final String WHITE = "White";
	
	protected static final Byte GROUP_IDS[] = {1,2,3,4};
	
	public static String LATEST_GROUP_FILE = "RecentGroup.txt";
	
	private String name;
	private int type;
	private int id;
	private String parentMac;
	
	public static Group getEmptyGroup(){
		return new Group(TYPE_WHITE,NULL_GROUP,"","");
	}
	
	public Group(int type, int id, String name, String parent){
		this.id = id;
		this.type = type;
		this.name = name;
		this.parentMac = parent;
	}
	
	public Group(JSONObject jsonGroup){
		try {
			// The int is narrowed to a byte before it is stored, so values outside -128 to 127
			// wrap, e.g. 300 becomes 44.
			id = (byte) jsonGroup.getInt(ID);
			type = (byte) jsonGroup.getInt(TYPE);
			name = jsonGroup.getString(NAME);
			parentMac = jsonGroup.getString(MAC);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public JSONObject exportGroup(){
		JSONObject group = new JSONObject();
		try {
			group.put(NAME, getName());
			group.put(ID, getId());
			group.put(MAC, getParentMac());
			group.put(TYPE, getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return group;
	}
	
	public boolean saveGroup(Context context){
		WriteXmlData writeXmlData = new WriteXmlData(exportGroup().toString(), LATEST_GROUP_FILE);
		return writeXmlData.WriteToXml(context);
	}
	
	public static Group getLatest(Context context) throws NullPointerException{
		ReadXmlData readXmlData = new ReadXmlData(context , LATEST_GROUP_FILE);
		return new Group( readXmlData.retriveXmlJsonData());
	}
	
	public static boolean groupExists(Context context) throws NullPointerException {
		ReadXmlData readXmlData = new ReadXmlData(context , LATEST_GROUP_FILE);
		return readXmlData.getFileExists();
	}
	
	/**
	 * Joins two-character chunks of the parent MAC with colons. An odd-length MAC keeps a
	 * one-character tail, e.g. "ABCDE" gives "AB:CD:E".
	 */
	public String convertMac(){
		List<String> chunks = splitEqually(getParentMac(), 2);
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < chunks.size(); i++){
			builder.append(chunks.get(i));
			if (i < chunks.size() -1){
				builder.append(":");
			}
		}
		return builder.toString();
	}
	
	/**
	 * Splits text in order into pieces of size characters. The initial capacity is length/size
	 * rounded up, e.g. 12 characters with size 2 gives 6.
	 */
	public static List<String> splitEqually(String text, int size) {
	    // Give the list the right capacity to start with.
	    List<String> ret = new ArrayList<String>((text.length() + size - 1) / size);
	 
	    for (int start = 0; start < text.length(); start += size) {
	        ret.add(text.substring(start, Math.min(text.length(), start + size)));
	    }
	    return ret;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public int getId() {
		return id;
	}

	public String getParentMac() {
		return parentMac;
	}

	public void setParentMac(String parentMac) {
		this.parentMac = parentMac;
	}
}
