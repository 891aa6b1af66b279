package com.rendatra.framework.serialiser.io;

import android.content.Context;

/**
 * Stores JSON text under Io.HEAD in the named XML preferences file, replacing what was there.
 */
public class WriteXmlData {

	private String json;
	private String name;

	public WriteXmlData(String json, String name) {
		this.json = json;
		this.name = name;
	}

	public boolean WriteToXml(Context context) {
		return context.getSharedPreferences(getName(), Context.MODE_PRIVATE).edit()
				.putString(Io.HEAD, getJson()).commit();
	}

	private String getJson() {
		return json;
	}

	private String getName() {
		return name;
	}
}
