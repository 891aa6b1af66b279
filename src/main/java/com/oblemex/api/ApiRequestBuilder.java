/*
 * Builds a request path by appending a relative path to the server root, then starts one of three
 * background HTTP tasks for a group, with itself as the listener. One constructor takes a request
 * type; the other takes a JSON body and always means POST. A caller may set a delete id and must
 * then call sendRequest with the group whose MAC, and for GET whose id, the task attaches. Replies
 * only go to the log.
 */
package com.oblemex.api;

import android.content.Context;
import android.util.Log;

import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.listener.ResponseListener;

public class ApiRequestBuilder implements ResponseListener {

	private String request;
	private Context context;
	private String body;
	private int type = 0;

	// TYPE 0 GET
	// TYPE 1 POST
	// TYPE 2 DELETE
	private int deleteId;
	
	public ApiRequestBuilder(Context context, String startOfRequest, int type) {
		this.request = Server.API_ROOT + startOfRequest;
		this.type = type;
		this.context = context;
	}

	public ApiRequestBuilder(Context context, String startOfRequest, String body) {
		this.request = Server.API_ROOT + startOfRequest;
		this.body = body;
		this.type = Server.TYPE_POST;
		this.context = context;
	}
	
	/**
	 * A type other than 0, 1 or 2 matches no case and sends nothing. For DELETE, the id and a
	 * slash are appended, so timers/ with id 7 ends in timers/7/.
	 */
	public void sendRequest(Group group) {
		switch (getType()) {
		
		case Server.TYPE_GET:
			BasicGetRequest basicGet = new BasicGetRequest(getContext(), getListener());
			basicGet.setGroup(group);
			basicGet.execute(getRequest());
			break;
			
		case Server.TYPE_POST:
			PostRequest post = new PostRequest(getContext(), getListener(), getBody());
			post.setGroup(group);
			post.execute(getRequest());
			break;
			
		case Server.TYPE_DELETE:
			DeleteRequest delete = new DeleteRequest(getContext(), getListener());
			delete.setGroup(group);
			delete.execute(getRequest() + getDeleteId() + "/");
			break;

		}
	}
	
	@Override
	public void getResponce(String value) {
		Log.w("response", value);
	}

	/* Getters and Setters */
	private Context getContext() {
		return context;
	}

	private ResponseListener getListener() {
		return this;
	}

	private int getType() {
		return type;
	}

	private String getRequest() {
		return request;
	}

	private String getBody() {
		return body;
	}
	
	public int getDeleteId() {
		return deleteId;
	}

	public void setDeleteId(int deleteId) {
		this.deleteId = deleteId;
	}
}
