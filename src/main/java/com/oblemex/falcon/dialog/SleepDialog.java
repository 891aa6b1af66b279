/*
 * Shows a picker that cannot be cancelled and lets the user choose a sleep delay for one group,
 * then posts that delay to the server. Each duration button gets its own listener carrying its
 * minute count. On a click that listener stores the delay, builds a JSON body from the stored
 * fields, sends it through ApiRequestBuilder to Server.POST_SLEEP for the group, and dismisses the
 * dialog. The Cancel button only dismisses.
 */
package com.oblemex.falcon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rendatra.framework.font.AppFont;
import com.oblemex.api.ApiRequestBuilder;
import com.oblemex.api.Server;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepDialog extends Dialog {

	/**
	 * Converts a picked minute count into the stored delay: sleepAfter = minutes * 60, so the
	 * fifteen button stores 900.
	 */
	private final int MINUTE = 60;
	
	private final int TWO = 2;
	private final int FIVE = 5;
	private final int TEN = 10;
	private final int FIFTEEN = 15;
	private final int TWENTY = 20;
	private final int THIRTY = 30;
	private final String MONITOR_TYPE = "monitorType";
	private final String GROUP = "group";
	private final String SLEEP_AFTER = "sleepAfter";
	
	/**
	 * Fixed at 4 and never changed here; it is sent as the monitorType value in every request.
	 */
	private int monitorType = 4;
	
	/**
	 * Written only by a duration click, just before startSleep, so the body always carries the
	 * value that was just picked.
	 */
	private int sleepAfter;
	
	private Group group;
	
	public SleepDialog(Activity activity, Group group) {
		super(activity);
		this.group = group;
		intitialiseSleep();
	}

	private void intitialiseSleep() {
		// Android requires window features to be requested before setContentView adds content, so
		// this call must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sleep_mode_picker);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The back key and outside taps do not close the dialog, so only a duration button or
		// Cancel ends it.
		setCancelable(false);
		
		AppFont appFont = new AppFont(getContext());
		TextView title = (TextView)findViewById(R.id.sleepTitleText);
		Button two = (Button)findViewById(R.id.sleep2Button);
		Button five = (Button)findViewById(R.id.sleep5Button);
		Button ten = (Button)findViewById(R.id.sleep10Button);
		Button fifteen = (Button)findViewById(R.id.sleep15Button);
		Button twenty = (Button)findViewById(R.id.sleep20Button);
		Button thirty = (Button)findViewById(R.id.sleep30Button);
		Button cancel = (Button)findViewById(R.id.sleepCancelButton);
		
		title.setTypeface(appFont.getBasicFont());
		two.setTypeface(appFont.getBoldFont());
		five.setTypeface(appFont.getBoldFont());
		ten.setTypeface(appFont.getBoldFont());
		fifteen.setTypeface(appFont.getBoldFont());
		twenty.setTypeface(appFont.getBoldFont());
		thirty.setTypeface(appFont.getBoldFont());
		cancel.setTypeface(appFont.getBoldFont());
		
		// chooseTime makes a separate listener per button, each capturing its own minute count
		// instead of reading shared state.
		two.setOnClickListener(chooseTime(TWO));
		five.setOnClickListener(chooseTime(FIVE));
		ten.setOnClickListener(chooseTime(TEN));
		fifteen.setOnClickListener(chooseTime(FIFTEEN));
		twenty.setOnClickListener(chooseTime(TWENTY));
		thirty.setOnClickListener(chooseTime(THIRTY));
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				EasyBulbApplication.hepticKeyPress(getContext());
				dismiss();
			}
		});
		
	}

	private View.OnClickListener chooseTime(final int sleep) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				EasyBulbApplication.hepticKeyPress(getContext());
				// The delay must be set before startSleep, because generateJsonBody reads the
				// field rather than taking a parameter.
				setSleepAfter(sleep * MINUTE);
				startSleep();
				dismiss();
			}
		};
	}

	private void startSleep() {
		// The body is built at this point, so it reflects the current sleepAfter, monitorType and
		// group id.
		ApiRequestBuilder apiBuilder = new ApiRequestBuilder(getContext(), Server.POST_SLEEP, generateJsonBody());
		apiBuilder.sendRequest(getGroup());
	}

	private String generateJsonBody() {
		JSONObject body = new JSONObject();
		// If a put fails, the exception is only printed, and the body is still returned with
		// whatever keys were added before the failure.
		try {
			body.put(SLEEP_AFTER, getSleepAfter());
			body.put(MONITOR_TYPE, getMonitorType());
			body.put(GROUP, getGroup().getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Logs the exact string that is sent, under the tag "json".
		Log.i("json", body.toString());
		return body.toString();
	}

	private int getMonitorType() {
		return monitorType;
	}

	private int getSleepAfter() {
		return sleepAfter;
	}

	private void setSleepAfter(int sleep) {
		this.sleepAfter = sleep;
	}

	private Group getGroup() {
		return group;
	}
}
