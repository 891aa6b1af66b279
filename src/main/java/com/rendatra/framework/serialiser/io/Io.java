/*
 * Holds the HEAD key constant; the private constructor blocks instantiation.
 */
package com.rendatra.framework.serialiser.io;

public class Io {

	public static final String HEAD = "JSON";
	
	private Io() {

	}

}
