/*
 * Callback that is told when music is switched on or off.
 */
package com.oblemex.falcon.listener;

public interface MusicListener {
	public void musicOn();
	public void musicOff();
}
