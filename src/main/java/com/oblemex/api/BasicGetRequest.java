/*
 * Performs one HTTP GET off the main thread and hands the reply body to a listener on the main
 * thread. The URL is the first execute argument. When a group is set before execute, its id is
 * appended to the URL and its converted MAC is sent as a header. A protocol or IO failure yields
 * the string no in place of a body.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BasicGetRequest extends AsyncTask<String, Integer, String> {
	
	private ResponseListener listener;
	private Context context;
	private Group group = null;
	
	public BasicGetRequest(Context context, ResponseListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// A null result skips the listener; failures arrive as no, not null.
		if (result != null) {
			getListener().getResponce(result);
		}
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... params) {
		
		String url = params[0];
		String data = null;
		
		if (getGroup() != null) {
			// The id is appended as it stands, so the path must end with a slash: white/on/ with
			// group id 3 becomes the root plus white/on/3.
			url += String.valueOf(getGroup().getId());
		}
			
		Log.e("root", url);
		
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		
		setMacHeader(get);
		
		try {
			HttpResponse response = httpClient.execute(get);
			data = EntityUtils.toString(response.getEntity());
			
		} catch (ClientProtocolException e) {
			 e.printStackTrace();
			 data = "no";
		 } catch (IOException ee) {
			 Log.w("Update", "Device is offline");
			 data = "no";
		 }
		// Both catches fall through to here, so the client is shut down on success and failure
		// alike.
		httpClient.getConnectionManager().shutdown();
		
		return data;
	}

	 private void setMacHeader(HttpGet get) {
		if (getGroup() != null) {
			 Log.i("mac", getGroup().convertMac());
			 get.setHeader(Server.MAC_HEADER, getGroup().convertMac());
		 }
	 }

	 /* Getters and Setters */
	 public Context getContext() {
		 return context;
	 }

	 public ResponseListener getListener() {
		 return listener;
	 }

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}	
}
