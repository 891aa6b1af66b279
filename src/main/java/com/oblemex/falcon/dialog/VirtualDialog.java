/*
 * Prompts to start virtual setup, using the shared flash_dialog layout with its own title and
 * button labels; the dialog cannot be cancelled. Both buttons first dismiss the dialog. Connect
 * then calls the supplied callback's dialogMessage. Cancel finishes the whole host activity.
 */
package com.oblemex.falcon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rendatra.framework.font.AppFont;
import com.oblemex.falcon.easybulb.R;
import com.oblemex.falcon.listener.ActionCallback;

public class VirtualDialog extends Dialog implements View.OnClickListener {

	private Activity activity;
	/**
	 * Called only when Connect is pressed.
	 */
	private ActionCallback callback;

	private final int YES = R.id.yesDialog;
	private final int NO = R.id.noDialog;

	public VirtualDialog(Activity activity, ActionCallback callback) {
		super(activity);
		this.activity = activity;
		this.callback = callback;
		initialiseFlashDialog();
	}

	private void initialiseFlashDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setContentView(R.layout.flash_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView title = (TextView) findViewById(R.id.titleText);
		Button yes = (Button) findViewById(R.id.yesDialog);
		Button no = (Button) findViewById(R.id.noDialog);

		// Relabels the shared layout as Virtual setup, with Connect and Cancel buttons.
		title.setText(R.string.virtual_setup);
		yes.setText(R.string.connect);
		no.setText(R.string.cancel);

		AppFont appFont = new AppFont(getContext());
		title.setTypeface(appFont.getBoldFont());
		yes.setTypeface(appFont.getBoldFont());
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Dismissing first ensures the dialog is closed before the callback runs or the activity
		// finishes.
		dismiss();
		switch (view.getId()) {
		case YES:
			getCallback().dialogMessage();
			break;
		case NO:
			// Cancel ends the host activity, not just this dialog.
			getActivity().finish();
			break;
		}
	}

	private Activity getActivity() {
		return activity;
	}

	private ActionCallback getCallback() {
		return callback;
	}

}
