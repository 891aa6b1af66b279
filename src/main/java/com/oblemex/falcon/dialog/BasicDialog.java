/*
 * Shows a non-cancelable message box with a title, a body and one OK button that only closes it.
 * The constructor fills in default texts, so callers replace them through setTitle and setBody
 * after construction and before show.
 */
package com.oblemex.falcon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rendatra.framework.font.AppFont;
import com.oblemex.falcon.easybulb.R;

public class BasicDialog extends Dialog implements View.OnClickListener {

	private TextView title;
	private TextView body;
	private Button ok;
	
	private AppFont appFont;

	public BasicDialog(Activity activity) {

		super(activity);
		appFont = new AppFont(activity);
		setCancelable(false);
		// The views exist only after this runs, so setTitle and setBody can be called once the
		// constructor returns.
		initialiseFlashDialog();
	}

	private void initialiseFlashDialog() {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		title = (TextView) findViewById(R.id.titleText);
		body = (TextView) findViewById(R.id.bodyText);
		ok = (Button) findViewById(R.id.okDialog);

		// These default texts stay visible unless the caller overrides them.
		title.setText("Voice");
		body.setText("Unable to use this feature while not connected to the internet");
		ok.setText("OK");

		body.setTypeface(getAppFont().getBasicFont());
		title.setTypeface(getAppFont().getBoldFont());
		ok.setTypeface(getAppFont().getBoldFont());

		ok.setOnClickListener(this);
	}
	
	public void setBody(String text) {
		this.body.setText(text);
	}
	
	/**
	 * Writes into the layout's own title view, because the window title bar is removed.
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.title.setText(title);
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	private AppFont getAppFont() {
		return this.appFont;
	}
	
}
