/*
 * Checks connectivity with a GET to a configurable URL and tells a VoiceConnectionListener whether
 * the reply was anything other than the NO marker. It acts as the GET task's listener itself.
 */
package com.oblemex.api;

import android.content.Context;

import com.oblemex.falcon.listener.ResponseListener;
import com.oblemex.falcon.listener.VoiceConnectionListener;

public class TestVoiceConnection implements ResponseListener {
	
	private final String URL = System.getProperty("easybulb.voice.url", "http://www.google.co.uk");
	public static final String NO = "no";
	
	private Context context;
	private VoiceConnectionListener listener;
	
	public TestVoiceConnection(Context context, VoiceConnectionListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	public void sendTestQuery() {
		// No group is set, so the URL is fetched unchanged and no MAC header is sent.
		BasicGetRequest request = new BasicGetRequest(getContext(), getListener());
		request.execute(URL);
	}
	
	@Override
	public void getResponce(String value) {
		getVoiceListener().voiceConnection(value != NO);
	}
	
	/* Getters and Setters */
	private Context getContext() {
		return context;
	}

	private ResponseListener getListener() {
		return this;
	}
	private VoiceConnectionListener getVoiceListener() {
		return listener;
	}
}
