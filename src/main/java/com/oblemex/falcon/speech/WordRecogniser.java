/*
 * Turns recognised speech into bulb actions by finding keywords in the text and calling the
 * matching VoiceListener methods. Colour groups and white groups are checked against different
 * keyword sets.
 */
package com.oblemex.falcon.speech;

import android.util.Log;

import com.oblemex.falcon.listener.VoiceListener;

import java.util.Locale;

public class WordRecogniser extends VoiceCmds {

    private VoiceListener listener;
    private boolean isColour;

    public WordRecogniser(VoiceListener listener, boolean isColour){
        this.listener = listener;
        this.isColour = isColour;
    }

    public void processWord(String word){
        if(isColour)
            processColour(word);
        else
            processWhite(word);
    }

    private void processWhite(String word) {
        Log.i("word",word);
        // Each keyword is checked separately with case-sensitive contains against its lower-case
        // form, so one phrase can fire several actions, in this order. "on and dim" calls bulbOn
        // then bulbDim, a word such as "only" also counts as on, and upper-case text matches
        // nothing.
        if (word.contains(EB_ON.toLowerCase(Locale.getDefault())))
            listener.bulbOn();
        if(word.contains(EB_OFF.toLowerCase(Locale.getDefault())))
            listener.bulbOff();
        if(word.contains(EB_BRIGHT.toLowerCase(Locale.getDefault())))
            listener.bulbBright();
        if(word.contains(EB_DIM.toLowerCase(Locale.getDefault())))
            listener.bulbDim();
        if(word.contains(EB_YELLOW.toLowerCase(Locale.getDefault())))
            listener.bulbYellow();
        if(word.contains(EB_BLUE.toLowerCase(Locale.getDefault())))
            listener.bulbBlue();
    }

    private void processColour(String word){
        Log.e("word",word);
        if (word.contains(EB_ON.toLowerCase(Locale.getDefault())))
            listener.bulbOn();
        if(word.contains(EB_OFF.toLowerCase(Locale.getDefault())))
            listener.bulbOff();
        if(word.contains(EB_MOOD.toLowerCase(Locale.getDefault())))
            listener.bulbMood();
        if(word.contains(EB_WHITE.toLowerCase(Locale.getDefault())))
            listener.bulbWhite();
        if(word.contains(EB_GREEN.toLowerCase(Locale.getDefault())))
            listener.bulbGreen();
        // In colour mode, blue goes to colourBlue, which sets a colour value, rather than to
        // bulbBlue.
        if(word.contains(EB_BLUE.toLowerCase(Locale.getDefault())))
            listener.colourBlue();
        if(word.contains(EB_RED.toLowerCase(Locale.getDefault())))
            listener.bulbRed();
        if(word.contains(EB_BRIGHT.toLowerCase(Locale.getDefault())))
            listener.colourBright();
        // Yellow is never checked here, just as it is absent from the colour keyword list.
        if(word.contains(EB_DIM.toLowerCase(Locale.getDefault())))
            listener.colourDim();
    }
}
