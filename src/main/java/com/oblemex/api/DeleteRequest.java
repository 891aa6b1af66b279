/*
 * Sends one HTTP DELETE in the background to the full URL given as the first execute argument,
 * adding the group's converted MAC as a header when a group was set. Unlike the GET task, it does
 * not append the group id, so the caller builds the whole path. The reply body, or no on a
 * protocol or IO failure, goes to the listener on the main thread.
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
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DeleteRequest extends AsyncTask<String, Integer, String>{
	
	private Context context;
	private ResponseListener listener;
	private Group group = null;

	public DeleteRequest(Context context, ResponseListener listener) {
		this.context = context;
		this.listener = listener;
	}
		
	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			getListener().getResponce(result);
		}
		super.onPostExecute(result);
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		String data;
		
		try {
			// Encodes the URL with the platform charset and decodes the bytes as UTF-8; the string
			// is unchanged when the platform charset is UTF-8.
			String url = new String(params[0].getBytes(), "UTF-8");			
			HttpClient httpClient = new DefaultHttpClient();
			HttpDelete delete = new HttpDelete(url);
			
			setMacHeader(delete);
			
			HttpResponse response = httpClient.execute(delete);
			data = EntityUtils.toString(response.getEntity());
			httpClient.getConnectionManager().shutdown();
			return data;
		} catch (ClientProtocolException e) {
			 e.printStackTrace();
			 data = "no";
		 } catch (IOException ee) {
			 Log.w("Update", "Device is offline");
			 data = "no";
		 }
		 return data;
	}
	
	private void setMacHeader(HttpDelete delete) {
		if (getGroup() != null) {
			 delete.setHeader(Server.MAC_HEADER, getGroup().convertMac());
		 }
	 }
	
	/* Getters and Setters */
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
