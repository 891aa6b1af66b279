/*
 * Asks the user to confirm removal of one timer. On Yes it loads the TimerRequest, deletes the
 * timer, removes the matching row from the adapter, commits the request and refreshes the list. No
 * closes the dialog without changing anything.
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
import com.oblemex.falcon.adapter.TimerAdapter;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.TimerRequest;
import com.oblemex.falcon.easybulb.R;

public class TimerDeleteDialog extends Dialog implements View.OnClickListener {

	private Activity activity;

	private final int YES = R.id.yesDialog;
	private final int NO = R.id.noDialog;
	/**
	 * One value is used twice: as the timer id for deleteTimer and as the adapter position for
	 * getItem.
	 */
	private final int id;
	
	private final TimerAdapter adapter;
	
	public TimerDeleteDialog(Activity activity, int id, TimerAdapter adapter) {
		super(activity);
		this.activity = activity;
		this.id = id;
		this.adapter = adapter;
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
		
		// Reuses the shared flash_dialog layout and replaces its title and button texts.
		title.setText(R.string.would_you_like_to_remove_this_timer_);
		yes.setText(R.string.yes);
		no.setText(R.string.no);
		
		AppFont appFont = new AppFont(getContext());
		title.setTypeface(appFont.getBoldFont());
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		EasyBulbApplication.hepticKeyPress(getActivity());
		// Dismissing before the switch closes the dialog for both buttons; No has no case, so it
		// does nothing more.
		dismiss();
		switch(view.getId()){
			case YES:
				TimerRequest tr = TimerRequest.load(getActivity());
				// The activity is handed to the request before deleteTimer and commit run.
				tr.setActivity(getActivity());
				tr.deleteTimer(getId());
				// The row is removed from the adapter, the deletion is committed, and
				// notifyDataSetChanged then redraws the list.
				getAdapter().remove(getAdapter().getItem(getId()));
				tr.commit();
				getAdapter().notifyDataSetChanged();
				break;
		}
	}

	private Activity getActivity() {
		return activity;
	}

	public int getId() {
		return id;
	}

	public TimerAdapter getAdapter() {
		return adapter;
	}

}
