/*
 * Holds the upper-case keywords that voice control understands and picks the keyword list for
 * either a colour bulb group or a white one.
 */
package com.oblemex.falcon.speech;

class VoiceCmds {

    protected final static String EB_WHITE   = "WHITE";
    protected final static String EB_YELLOW  = "YELLOW";
    protected final static String EB_DIM     = "DIM";
    protected final static String EB_BRIGHT  = "BRIGHT";

    protected final static String EB_ON      = "ON";
    protected final static String EB_OFF     = "OFF";
    protected final static String EB_MOOD    = "MOOD";

    protected final static String EB_BLUE    = "BLUE";
    protected final static String EB_RED     = "RED";
    protected final static String EB_GREEN   = "GREEN";

    /**
     * Colour groups get red, green, white and mood, but no yellow.
     */
    protected final static String[] COLOUR_CMDS = {
        EB_ON,
        EB_OFF,
        EB_MOOD,
        EB_WHITE,
        EB_RED,
        EB_GREEN,
        EB_BLUE,
        EB_DIM,
        EB_BRIGHT
    };

    /**
     * White groups get yellow in place of the colour words and mood.
     */
    protected final static String[] WHITE_CMDS = {
        EB_ON,
        EB_OFF,
        EB_YELLOW,
        EB_BLUE,
        EB_DIM,
        EB_BRIGHT
    };

    /**
     * True selects COLOUR_CMDS; the array is returned as it is, not copied.
     */
    public static String[] getCommandArray(boolean isColour){
        return isColour?COLOUR_CMDS:WHITE_CMDS;
    }
}
