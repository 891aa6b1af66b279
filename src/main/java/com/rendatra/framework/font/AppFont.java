/*
 * Loads three typefaces from the app's assets once, at construction, and hands them out through
 * getters so callers share the same Typeface objects instead of reloading the font files.
 */
package com.rendatra.framework.font;

import android.content.Context;
import android.graphics.Typeface;

public class AppFont {

	private static final String TYPE = "Roboto-Thin.ttf";
	private static final String BOLD = "RobotoCondensed-Bold.ttf";
	private static final String MEDIUM = "Roboto-Medium.ttf";

	private Context context;

	private Typeface basicType;
	private Typeface boldType;
	private Typeface medType;

	public AppFont(Context context) {
		this.context = context;
		basicType = initialiseType(TYPE);
		boldType = initialiseType(BOLD);
		medType = initialiseType(MEDIUM);
	}

	/**
	 * Reads the named file from the assets folder; the constructor calls this for each of the
	 * three names, so a missing asset fails at construction rather than in a getter.
	 */
	private Typeface initialiseType(String type) {
		return Typeface.createFromAsset(getContext().getAssets(), type);
	}

	private Context getContext() {
		return context;
	}

	public Typeface getMediumFont() {
		return medType;
	}

	public Typeface getBoldFont() {
		return boldType;
	}

	public Typeface getBasicFont() {
		return basicType;
	}

}
