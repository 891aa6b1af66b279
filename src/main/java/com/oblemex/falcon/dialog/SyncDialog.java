/*
 * Shows a confirmation dialog in one of two modes, chosen by the constructor that is used. Both
 * modes show flash_dialog with Yes and No buttons. Either answer replaces the content, in the same
 * window, with info_dialog showing a success or apology message. In the first mode the buttons go
 * to the class's own onClick, and Yes also marks the stored Device as initialised and commits it.
 * In the second mode inline listeners build "removed" messages instead. When the info view is
 * built with close=true, its OK button goes to onClick, which dismisses the dialog and finishes
 * the host activity; otherwise OK only dismisses.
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
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.easybulb.R;

public class SyncDialog extends Dialog implements View.OnClickListener {

	/**
	 * These hold view ids so onClick can tell buttons apart by switching on view.getId().
	 */
	private final int OK = R.id.okDialog;
	private final int YES = R.id.yesDialog;
	private final int NO = R.id.noDialog;
	/**
	 * Matched in onClick and handled the same way as OK.
	 */
	private final int WARNING = 666;
	
	private AppFont appFont;
	
	private Activity bulbActivity;

	private boolean addingNewGroup = false;
	
	/**
	 * The fields must be assigned before initialiseFlashDialog runs, because it reads the font
	 * through getAppFont.
	 */
	public SyncDialog(Activity activity, boolean isMakingNewGroup) {
		super(activity);
		appFont = new AppFont(activity);
		bulbActivity = activity;
		addingNewGroup = isMakingNewGroup;
		initialiseFlashDialog();
	}

	/**
	 * Leaves addingNewGroup false and builds the unsync variant, whose buttons do not go through
	 * onClick.
	 */
	public SyncDialog(Activity activity) {
		super(activity);
		appFont = new AppFont(activity);
		bulbActivity = activity;
		unsyncDialog();
	}

	private void initialiseFlashDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Cancelling is off, so only a button click can close the dialog or finish the activity.
		setCancelable(false);
		setContentView(R.layout.flash_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView title = (TextView) findViewById(R.id.titleText);
		Button yes = (Button) findViewById(R.id.yesDialog);
		Button no = (Button) findViewById(R.id.noDialog);
		
		title.setTypeface(getAppFont().getBoldFont());
		yes.setTypeface(getAppFont().getBoldFont());
		no.setTypeface(getAppFont().getBoldFont());

		// Both buttons share onClick, which picks the branch by view id.
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
	}

	private void unsyncDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setContentView(R.layout.flash_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView title = (TextView) findViewById(R.id.titleText);
		Button yes = (Button) findViewById(R.id.yesDialog);
		Button no = (Button) findViewById(R.id.noDialog);

		title.setTypeface(getAppFont().getBoldFont());
		yes.setTypeface(getAppFont().getBoldFont());
		no.setTypeface(getAppFont().getBoldFont());

		// Success path: close=true makes the following OK dismiss the dialog and also finish the
		// activity.
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				EasyBulbApplication.hepticKeyPress(getContext());
				
				// The message is two string resources joined directly, with no separator added
				// here.
				String removed = getActivity().getResources().getString(R.string.successfully)
								+ getActivity().getString(R.string.removed);
				String info = getActivity().getString(R.string.success);
				initialiseInfoDialog(removed, info, true);
			}
		});

		// Failure path: close=false makes OK only dismiss, so the user stays on the current
		// activity.
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				EasyBulbApplication.hepticKeyPress(getContext());
				String noRemove = getActivity().getString(R.string.that_didn_t_seem_to_work_please_try_again);
				String info = getActivity().getString(R.string.sorry);
				initialiseInfoDialog(noRemove, info, false);
			}
		});
	}

	/**
	 * Swaps the content view of this same dialog instead of opening a new one. The info text goes
	 * to the body and top goes to the title. close picks whether OK also finishes the activity.
	 */
	private void initialiseInfoDialog(final String info, final String top, boolean close) {
		setContentView(R.layout.info_dialog);
		TextView title = (TextView) findViewById(R.id.titleText);
		TextView body = (TextView) findViewById(R.id.bodyText);
		Button ok = (Button) findViewById(R.id.okDialog);

		title.setText(top);
		body.setText(info);

		body.setTypeface(getAppFont().getBasicFont());
		title.setTypeface(getAppFont().getBoldFont());
		ok.setTypeface(getAppFont().getBoldFont());
		
		// Routing OK to onClick reaches the OK case, which calls closeDialog.
		if(close){
			ok.setOnClickListener(this);
		}else{
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					EasyBulbApplication.hepticKeyPress(getContext());
					dismiss();
				}
			});
		}
		
	}

	@Override
	public void onClick(View view) {
		// Haptic feedback is given first for every button handled here.
		EasyBulbApplication.hepticKeyPress(getContext());
		switch (view.getId()) {
		case OK:
			closeDialog();
			break;
		case YES:
			// The success view is shown first; the Device flag is then set and committed within
			// the same click.
			String addInfo = getActivity().getResources().getString(R.string.successfully)
							+ getActivity().getString(R.string.added);
			String success = getActivity().getString(R.string.success);
			initialiseInfoDialog(addInfo, success, true);
			// Loads the stored Device, sets its init flag to true and writes it back with commit.
			Device device = Device.getDevice(getActivity());
			device.setInit(true);
			device.commit(getActivity());
			break;
		case NO:
			String didntWork = getActivity().getString(R.string.that_didn_t_seem_to_work_please_try_again);
			String sorry = getActivity().getString(R.string.sorry);
			initialiseInfoDialog(didntWork, sorry, false);
			break;
		case WARNING:
			closeDialog();
			break;
		}
	}

	/**
	 * Dismisses first, then has the application finish the host activity.
	 */
	private void closeDialog() {
		dismiss();
		EasyBulbApplication.finishActivity(getActivity());
	}

	private AppFont getAppFont() {
		return appFont;
	}

	private Activity getActivity() {
		return bulbActivity;
	}

}
