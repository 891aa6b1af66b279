/*
 * Lets the user rename a group, with the edit box prefilled with the current name. OK writes the
 * new name into the device's stored group list and into the group's own saved record, then shows
 * it in a title view supplied by the caller. setTitle(TextView) must be called before OK is
 * pressed, because adjustGroup writes to that field. Cancel only closes the dialog.
 */
package com.oblemex.falcon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendatra.framework.font.AppFont;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.R;

public class ChangeNameDialog extends Dialog implements View.OnClickListener {

	private final int YES = R.id.yesDialog;
	private final int NO = R.id.noDialog;

	private Group group;
	
	private EditText editText;
	
	private TextView title;
	
	private Activity activity;

	public ChangeNameDialog(Context context, Group group, Activity activity) {
		super(context);
		this.group = group;
		this.activity = activity;
		initialiseDialog();
	}

	private void initialiseDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setContentView(R.layout.add_group_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// The views looked up below come from edit_basic_dialog, the layout set last.
		setContentView(R.layout.edit_basic_dialog);
		AppFont appFont = new AppFont(getContext());
		
		// This local view is separate from the title field, which only setTitle(TextView) fills.
		TextView title = (TextView) findViewById(R.id.titleText);
		editText = (EditText) findViewById(R.id.dialogEdit);
		Button ok = (Button) findViewById(R.id.yesDialog);
		Button cancel = (Button) findViewById(R.id.noDialog);
		
		title.setText("Please name your group");
		editText.setHint(getGroup().getName());
		editText.setText(getGroup().getName());
		
		title.setTypeface(appFont.getBasicFont());
		editText.setTypeface(appFont.getBasicFont());	
		ok.setTypeface(appFont.getBoldFont());
		cancel.setTypeface(appFont.getBoldFont());
		
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	
	/**
	 * Every click closes the dialog first. Only the YES id goes on to save, so NO needs no case of
	 * its own.
	 */
	@Override
	public void onClick(View v) {
		EasyBulbApplication.hepticKeyPress(getContext());
		dismiss();
		
		switch(v.getId()) {
		case YES:
			adjustGroup();
			dismiss();
			break;
		}
	}
	
	/**
	 * The device record is edited and committed before the group saves itself, so both stores end
	 * up with the same text. The name is not checked here, so an empty box is saved as an empty
	 * name.
	 */
	private void adjustGroup() {

		String name = editText.getText().toString();
		
		Device device = Device.getDevice(getActivity());
		device.editGroupName(getGroup(), name);
		device.commit(getContext());
		
		getGroup().setName(name);
		getGroup().saveGroup(getActivity());
		title.setText(name);
	}
	
	private Activity getActivity() {
		return activity;
	}
	
	private Group getGroup() {
		return group;
	}
	
	/**
	 * Takes the view that adjustGroup updates after a rename.
	 */
	public void setTitle(TextView title) {
		this.title = title;
	}
}
