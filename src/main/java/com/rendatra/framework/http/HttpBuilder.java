/*
 * Builds one request to the API under VIRTUAL_ROOT and reports its outcome. The type given at
 * construction picks the route: GET queries the check path, while POST sends cmd and value as a
 * JSON body to the root. Each request runs asynchronously and calls back into this object, which
 * turns the reply into true or false for the ActionCallback. So setCallback, and for POST also
 * setCmd and setValue, come before sendRequest.
 */
package com.rendatra.framework.http;

import com.oblemex.falcon.listener.ActionCallback;
import com.oblemex.falcon.listener.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpBuilder implements ResponseListener {

	// ROUTES
	public static final int GET = 0;
	public static final int POST = 1;

	// Virtual API
	public static final String VIRTUAL_ROOT = System.getProperty("easybulb.virtual.root", "http://203.0.113.10/");

	// Types
	public static final int DEFAULT = 0;

	public static final int COLOUR = 0;

	public static final int ON = 2;
	public static final int OFF = 1;

	// ADDITIONAL OPTIONS
	public static final int WHITE = 3;
	public static final int BRIGHTNESS = 14;

	// Attributes
	private int type;
	private int cmd;
	private int value;

	// Communication
	private ActionCallback callback;
	private final String CMD = "cmd";
	private final String VAL = "val";
	private final String CHECK = "check";
	private final String SUCCESS = "success";

	public HttpBuilder(int type) {
		setType(type);
	}

	// Execute Request
	public void sendRequest() {

		// Type values other than GET and POST send nothing and never invoke the callback.
		switch (getType()) {
		case GET:
			GetRequest get = new GetRequest(getListener());
			get.execute(VIRTUAL_ROOT + CHECK);
			break;

		case POST:
			PostRequest post = new PostRequest(getListener(), serialise());
			post.execute(VIRTUAL_ROOT);
			break;
		}
	}

	// Serialiser
	private JSONObject serialise() {
		JSONObject json = new JSONObject();

		// A failed put is only logged, so the body may lack that key.
		try {
			json.put(CMD, getCmd());
			json.put(VAL, getValue());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	public void getResponce(String result) {

		// A failed request delivers a null result
		if (result != null && result.contains(SUCCESS)) {
			getCallback().actionCompleted(true);
		} else {
			getCallback().actionCompleted(false);
		}

	}

	private ResponseListener getListener() {
		return this;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ActionCallback getCallback() {
		return callback;
	}

	public void setCallback(ActionCallback callback) {
		this.callback = callback;
	}

	public int getCmd() {
		return cmd;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

}
