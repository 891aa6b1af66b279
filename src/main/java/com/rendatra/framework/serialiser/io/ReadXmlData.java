package com.rendatra.framework.serialiser.io;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON text stored under Io.HEAD in the named XML preferences file.
 */
public class ReadXmlData {

	private SharedPreferences preferences;

	public ReadXmlData(Context context, String name) {
		this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Null when nothing is stored or the stored text is not JSON.
	 */
	public JSONObject retriveXmlJsonData() {
		String raw = getPreferences().getString(Io.HEAD, null);
		if (raw == null) {
			return null;
		}
		try {
			return new JSONObject(raw);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean getFileExists() {
		return getPreferences().contains(Io.HEAD);
	}

	private SharedPreferences getPreferences() {
		return preferences;
	}
}
