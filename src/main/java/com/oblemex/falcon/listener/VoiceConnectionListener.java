/*
 * Callback that reports whether a voice connection succeeded.
 */
package com.oblemex.falcon.listener;

public interface VoiceConnectionListener {
	public void voiceConnection(boolean success);
}
