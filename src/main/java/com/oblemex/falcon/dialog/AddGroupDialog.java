/*
 * Shows a title-less dialog with three choices. The white and colour buttons fill a
 * caller-supplied ListView with the device's groups of that type and close the dialog. The wifi
 * button opens the router setup flow. Group name handling keeps the chosen name in a field: it
 * must be non-empty and unused by any stored group, then the dialog closes and the sync screen
 * starts with the name and type as intent extras. setListView must be called before a type button
 * is pressed, because the click handlers read that field.
 */
package com.oblemex.falcon.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rendatra.framework.font.AppFont;
import com.oblemex.falcon.activities.EasyBulbActivity;
import com.oblemex.falcon.activities.SetupStartActivity;
import com.oblemex.falcon.activities.SyncActivity;
import com.oblemex.falcon.adapter.AddBulbAdapter;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.R;

import java.util.ArrayList;
import java.util.List;

public class AddGroupDialog extends Dialog {

	private EasyBulbActivity activity;

	// Used to track what type of bulb has been created
	public static final byte COLOUR = 1;
	public static final byte WHITE = 0;

	/**
	 * Starts as WHITE. getBulb widens this byte to an int when it is put into the "type" extra.
	 */
	private byte bulb = WHITE;

	private ListView groupList;

	public AddGroupDialog(EasyBulbActivity activity) {

		super(activity.getContext());
		this.activity = activity;
		// Neither the back key nor a touch outside closes this dialog, so one of its buttons has
		// to end it.
		setCancelable(false);
		initialiseColourDialog();
	}

	private void initialiseColourDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_group_dialog);
		// A colour value of 0 is fully transparent, so the layout's own background shows without
		// the default dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		AppFont appFont = new AppFont(getContext());

		TextView title = (TextView) findViewById(R.id.titleText);
		
		Button white = (Button) findViewById(R.id.whiteButton);
		Button colour = (Button) findViewById(R.id.colourButton);
		Button wifi = (Button) findViewById(R.id.wifiButton);
		
		title.setTypeface(appFont.getBasicFont());
		white.setTypeface(appFont.getBoldFont());
		colour.setTypeface(appFont.getBoldFont());
		wifi.setTypeface(appFont.getBoldFont());
		
		white.setOnClickListener(showGroupList(WHITE));
		colour.setOnClickListener(showGroupList(COLOUR));
		wifi.setOnClickListener(addNewWifiReceiver());
	}
	
	private View.OnClickListener addNewWifiReceiver() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EasyBulbApplication.hepticKeyPress(getContext());
				EasyBulbApplication.startActivity(getEasyBulbActivity(), SetupStartActivity.class);
			}
		};
	}
	
	/**
	 * Closes this dialog first, then sends the stored groupName as "name" and the bulb type as
	 * "type" to SyncActivity.
	 */
	private void launchSyncActivity() {
		// Dismiss colour dialog
		dismiss();
		
		Intent intent = new Intent(getContext(), SyncActivity.class);
		intent.putExtra("name", getName());
		intent.putExtra("type", getBulb());
		EasyBulbApplication.startIntentActivity(intent, getEasyBulbActivity());
	}

	/**
	 * The bulb value is captured per button, so the white button asks for groups of type 0 and the
	 * colour button for type 1. The resulting adapter replaces whatever the list held before.
	 */
	private View.OnClickListener showGroupList(final int bulb) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EasyBulbApplication.hepticKeyPress(getContext());

				Device device = Device.getDevice(getEasyBulbActivity());
				List<Group> groups = device.getGroupsType(bulb, getEasyBulbActivity());
				AddBulbAdapter adapter = new AddBulbAdapter(getContext(), groups, getEasyBulbActivity());
				getListView().setAdapter(adapter);
				dismiss();
			}
		};
	}

	/**
	 * Accepts the text only when both checks pass. An empty box and a duplicate name both lead to
	 * the same name-in-use message.
	 */
	private View.OnClickListener syncBulbDialog(final EditText edit) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EasyBulbApplication.hepticKeyPress(getContext());

				if (checkEditLength(edit) && checkNameUnique(edit)) {
					setName(edit.getText().toString());
					launchSyncActivity();
				} else 
					showInvalidNameDialog();
			}
		};
	}
	
	private void showInvalidNameDialog() {
		BasicDialog nameUsedDialog = new BasicDialog(getEasyBulbActivity());
		nameUsedDialog.setTitle("Group Name");
		nameUsedDialog.setBody("Name is already used");
		nameUsedDialog.show();
	}

	/**
	 * Compares the typed text with every stored group name by exact, case-sensitive equality and
	 * returns false on the first match. With no groups stored it returns true.
	 */
	private boolean checkNameUnique(final EditText edit) {
		Device device = Device.getDevice(getEasyBulbActivity());
		ArrayList<Group> groups = device.getGroups();
		for (Group group : groups) 
			if (group.getName().equals(edit.getText().toString()))
				return false;
			
		return true;
	}

	private boolean checkEditLength(EditText edit) {
		return edit.getText().length() > 0;
	}

	private EasyBulbActivity getEasyBulbActivity() {
		return activity;
	}

	/**
	 * Stays null until a valid name passes the checks in syncBulbDialog.
	 */
	private String groupName;

	private String getName() {
		return groupName;
	}

	private void setName(String groupName) {
		this.groupName = groupName;
	}

	private int getBulb() {
		return bulb;
	}

	private void setBulb(byte bulb) {
		this.bulb = bulb;
	}

	/**
	 * Hands in the list that the type buttons will fill. It must be set before either type button
	 * is clicked.
	 */
	public void setListView(ListView list) {
		this.groupList = list;
	}

	private ListView getListView() {
		return groupList;
	}
}
