/*
 * Callback with one method per voice command, such as switching bulbs on or off, brightening,
 * dimming, mood or a named colour.
 */
package com.oblemex.falcon.listener;

public interface VoiceListener {
	public void bulbOn();
	
	public void bulbOff();
	
	public void bulbBright();
	
	public void bulbDim();
	
	public void bulbMood();
	
	public void bulbWhite();
	
	public void bulbRed();
	
	public void bulbGreen();
	
	public void bulbBlue();
	
	public void bulbYellow();
	
	public void colourBright();
	
	public void colourDim();
	
	public void colourBlue();
}
