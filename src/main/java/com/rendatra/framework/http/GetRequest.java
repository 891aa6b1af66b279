package com.rendatra.framework.http;

import android.os.AsyncTask;

import com.oblemex.falcon.listener.ResponseListener;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GetRequest extends AsyncTask<String, Integer, String> {

	private ResponseListener listener;

	public GetRequest(ResponseListener listener) {
		this.listener = listener;
	}

	// Passes the response to the listener; null means the request failed.
	protected void onPostExecute(String result) {
		getListener().getResponce(result);
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(String... data) {

		HttpClient httpClient = new DefaultHttpClient();
		// Only the first argument is used, as the full URL.
		HttpGet httpGet = new HttpGet(data[0]);
		String result = null;
		try {
			HttpResponse response = httpClient.execute(httpGet);
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpClient.getConnectionManager().shutdown();

		return result;
	}

	private ResponseListener getListener() {
		return listener;
	}

}
