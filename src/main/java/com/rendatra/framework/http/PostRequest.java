/*
 * Sends a JSON body by HTTP POST on a background thread and hands the response text back to a
 * ResponseListener on the main thread. Run it with execute(url); only the first argument is used.
 */
package com.rendatra.framework.http;

import android.os.AsyncTask;

import com.oblemex.falcon.listener.ResponseListener;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PostRequest extends AsyncTask<String, Integer, String> {

	private JSONObject body = new JSONObject();
	private ResponseListener listener;

	public PostRequest(ResponseListener listener, JSONObject body) {
		this.listener = listener;
		this.body = body;
	}

	// Passes the response to the listener
	protected void onPostExecute(String result) {
		// Runs on the UI thread after doInBackground; result is null when the request failed.
		getListener().getResponce(result);
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... data) {

		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(data[0]);
		httpPost.setHeader("Content-Type", "application/json");
		HttpResponse response;
		// Stays null if building the entity, sending or reading fails, which HttpBuilder reports
		// as failure.
		String result = null;
		try {
			HttpEntity entity = new StringEntity(getBody().toString());
			httpPost.setEntity(entity);
			response = httpClient.execute(httpPost);
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Releases the client's connections whether or not the request succeeded.
		httpClient.getConnectionManager().shutdown();

		return result;
	}

	private ResponseListener getListener() {
		return listener;
	}

	private JSONObject getBody() {
		return body;
	}

}
