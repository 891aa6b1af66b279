/*
 * Sends one HTTP POST in the background, with the JSON body given at construction, to the URL
 * passed as the first execute argument. It always sets a JSON content type and adds the group's
 * converted MAC as a header when a group was set. The reply body goes to the listener on the main
 * thread, and a failed request yields no.
 */
package com.oblemex.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.listener.ResponseListener;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PostRequest extends AsyncTask<String, Integer, String> {
	
	private Context context;
	private ResponseListener listener;
	private String data;
	private Group group = null;
	
	public PostRequest(Context context, ResponseListener listener, String data) {
		Log.i("json", data);
		this.context = context;
		this.listener = listener;
		this.data = data;
	}
		
	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			getListener().getResponce(result);
		}
		super.onPostExecute(result);
	}
	
	@Override
	protected String doInBackground(String... url) {
		
		// This local shadows the field holding the request body, so the body is read through
		// getData.
		String data = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(url[0]);
		Log.i("url", url[0]);

		post.setHeader(Server.CONTENT_TYPE, Server.APP_JSON);
		
		setMacHeader(post);
		
		try {
			// The entity is built inside the try, so an encoding error, being an IOException, also
			// ends in no.
			post.setEntity(new StringEntity(getData()));
			HttpResponse response = httpClient.execute(post);
			data = EntityUtils.toString(response.getEntity());
			httpClient.getConnectionManager().shutdown();
			return data;
		} catch (ClientProtocolException e) {
			 e.printStackTrace();
		 } catch (IOException e) {
			 e.printStackTrace();
		 }
		 // "no" tells the listener that the request failed, as the other requests do.
		 return "no";
	}
	
	 private void setMacHeader(HttpPost post) {
		 if (getGroup() != null) {
			 Log.i("mac", getGroup().convertMac());
			 post.setHeader(Server.MAC_HEADER, getGroup().convertMac());
		 }
	 }
	
	/* Getters and Setters */
	public String getData() {
		return data;
	}

	public Context getContext() {
		return context;
	}

	public ResponseListener getListener() {
		return listener;
	}	
	
	public void setGroup(Group group) {
		this.group = group;
	}
	
	private Group getGroup() {
		return group;
	}
	
}
