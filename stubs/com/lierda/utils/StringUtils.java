package com.lierda.utils;

/**
 * Stand-in for the vendor's string helper.
 */
public class StringUtils {

	public static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}
}
