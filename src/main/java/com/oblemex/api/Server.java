/*
 * Holds the constants the request classes share: the API root every path is appended to, and the
 * numeric request types that pick GET, POST or DELETE in ApiRequestBuilder. It also holds header
 * names and values, and the relative endpoint paths. Every path ends with a slash because the GET
 * task appends a group id directly to it.
 */
package com.oblemex.api;

public class Server {
	
	// A setting, so that runs and tests can point it at a stand-in.
	public static final String API_ROOT = System.getProperty("easybulb.api.root", "http://203.0.113.10/v1/");
	
	// TYPE 0 GET
	// TYPE 1 POST
	// TYPE 2 DELETE
	public static final int TYPE_GET = 0;
	/**
	 * These must stay distinct compile-time constants, since ApiRequestBuilder uses them as switch
	 * case labels.
	 */
	public static final int TYPE_POST = 1;
	public static final int TYPE_DELETE = 2;
	
	// HEADERS
	public static final String CONTENT_TYPE = "Content-Type";
	public static final String ACCEPT = "Accept";
	public static final String ACCEPT_LANGUAGE = "Accept-Language";
	public static final String MAC_HEADER = "MAC";
	
	// VALUES
	public final static String APP_JSON = "application/json";
	public final static String ACCEPT_URL = "*/*";
	public final static String ACCEPT_LANGUAGE_TYPE = "en-GB,en-US;q=0.8,en;q=0.6";
	
	// REQUESTS
	
	// White
	public static final String GET_WHITE_ON = "white/on/";
	public static final String GET_WHITE_OFF = "white/off/";
	
	public static final String GET_WHITE_BRIGHTNESS_UP = "white/brightnessup/";
	public static final String GET_WHITE_BRIGHTNESS_DOWN = "white/brightnessdown/";
	
	public static final String GET_WHITE_YELLOW = "white/yellow/";	
	public static final String GET_WHITE_BLUE = "white/blue/";
	
	// RGBW //
	public static final String GET_RGBW_ON = "rgbw/on/";
	public static final String GET_RGBW_OFF = "rgbw/off/";
	
	public static final String POST_RGBW_COLOUR = "rgbw/colour/";
	public static final String COLOUR = "colour";
	
	public static final String POST_RGBW_BRIGHTNESS = "rgbw/brightness/";
	public static final String BRIGHTNESS = "brightness";
	
	public static final String GET_MOOD_ON = "rgbw/moodon/";
	public static final String GET_MOOD_OFF = "rgbw/moodoff/";
	
	// SLEEP //
	public static final String GET_SLEEP = "sleep/";
	/**
	 * Sleep GET, POST and DELETE share one path; the request type alone tells them apart, and a
	 * delete appends the id.
	 */
	public static final String POST_SLEEP = "sleep/";
	public static final String DELETE_SLEEP = "sleep/";
		
	// TIMERS //
	public static final String GET_TIMERS = "timers/";
	public static final String POST_TIMERS = "timers/";
	public static final String DELETE_TIMER = "timers/";
}
