package com.lierda.utils;

import android.util.Log;

/**
 * Stand-in for the vendor's log helper.
 */
public class LogUtil {

	private static final String TAG = "CC3X";

	public static void printInfo(String message) {
		Log.i(TAG, message);
	}

	public static void printError(String message) {
		Log.e(TAG, message);
	}
}
