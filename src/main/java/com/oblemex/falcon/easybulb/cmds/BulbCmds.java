/*
 * Holds the one-byte command codes sent to the bulbs. The public static codes switch all white or
 * all colour bulbs on or off, set colour white, or carry a per-group unsync code for groups one to
 * four. The mood, M minus/plus and per-group on/off codes are instance fields, so they are read
 * through an object; GroupProfile inherits this class to reach the protected per-group codes.
 */
package com.oblemex.falcon.easybulb.cmds;

public class BulbCmds {
	
	// White Colours
	public static final int WHITE_ON = 0x35;
	public static final int WHITE_OFF = 0x39;
	
	// Full colours
	public static final int COLOUR_ON = 0x42;
	public static final int COLOUR_OFF = 0x41;
	public static final int COLOUR_WHITE = 0xc2;
	
	// Unsync colours
	public static final int COLOUR_UNSYNC_ONE = 0xc5;
	public static final int COLOUR_UNSYNC_TWO = 0xc7;
	public static final int COLOUR_UNSYNC_THREE = 0xc9;
	public static final int COLOUR_UNSYNC_FOUR = 0xcb;
	
	/**
	 * Unlike the codes above, this and the M_ codes are not static, so each needs an instance to
	 * be read.
	 */
	public final int MOOD = 0x4d;
	
	public final int M_MINUS = 0x43;
	public final int M_PLUS = 0x44;
	
	// White led on/off per group
	
	protected final int WHITE_GROUP_ONE_ON = 0x38;
	protected final int WHITE_GROUP_ONE_OFF = 0x3B;
	
	protected final int WHITE_GROUP_TWO_ON = 0x3D;
	protected final int WHITE_GROUP_TWO_OFF = 0x33;

	protected final int WHITE_GROUP_THREE_ON = 0x37;
	protected final int WHITE_GROUP_THREE_OFF = 0x3A;
	
	protected final int WHITE_GROUP_FOUR_ON = 0x32;
	protected final int WHITE_GROUP_FOUR_OFF = 0x36;
	
	// Colour LED on/off per group
	
	protected final int COLOUR_GROUP_ONE_ON = 0x45;
	protected final int COLOUR_GROUP_ONE_OFF = 0x46;
	
	protected final int COLOUR_GROUP_TWO_ON = 0x47;
	protected final int COLOUR_GROUP_TWO_OFF = 0x48;

	protected final int COLOUR_GROUP_THREE_ON = 0x49;
	protected final int COLOUR_GROUP_THREE_OFF = 0x4a;
	
	protected final int COLOUR_GROUP_FOUR_ON = 0x4b;
	protected final int COLOUR_GROUP_FOUR_OFF = 0x4c;
	
}
