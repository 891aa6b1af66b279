/*
 * Runs the settings screen for the most recently used group. The activity sets up the action bar
 * and, on a fresh start only, adds a fragment that shows the group name, timer, sync and connect
 * rows, and two switches for phone and SMS alerts. The fragment loads the group with
 * Group.getLatest and sends every row tap through one onClick switch keyed by view id, which opens
 * a rename dialog or starts another activity. Each switch change reads, updates and commits an
 * ExternalNotifications record keyed by the group's parent MAC, type and id.
 */
package com.oblemex.falcon.activities;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.rendatra.framework.font.AppFont;
import com.oblemex.falcon.actionbar.EasyBulbActionBar;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.dialog.ChangeNameDialog;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.domain.ExternalNotifications;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.R;

public class SettingsActivity extends EasyBulbActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		buildActionBar(getActionBar());
		// The fragment is added only on a fresh start, because after recreation the fragment
		// manager restores it and adding it again would stack a second copy in the container.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, new SettingsFragment()).commit();
		}
	}
	
	private void buildActionBar(ActionBar bar){
		EasyBulbActionBar actionBar = new EasyBulbActionBar(bar,getContext(),EasyBulbActionBar.MODE_NORMAL);
		actionBar.setActionBarTitle("Settings");
		actionBar.setHomeClick(true);
		// Home shows a cancel icon, and its tap reaches onOptionsItemSelected like any other item.
		actionBar.setIcon(R.drawable.ic_action_cancel);	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are inflated, so the options menu stays empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Runs for every selected item without checking its id, so closeGroup always happens
		// before the default handling.
		EasyBulbApplication.closeGroup(getActivity());
		return super.onOptionsItemSelected(item);
	}

	public static class SettingsFragment extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

		/**
		 * Set in onCreateView and handed to the rename dialog, so it is null until the view has
		 * been created.
		 */
		private Group group; 
		
		public SettingsFragment() {
		}
		
		/**
		 * These final ints copy the row ids so onClick can use them as case labels, which compiles
		 * only while the R.id values are compile-time constants.
		 */
		private final int CHANGE_NAME = R.id.groupChangeName;
		private final int TIMER_BLOCK = R.id.timersBlock;
		private final int UNSYNC_BLOCK = R.id.syncBlock;
		private final int CONN_BLOCK = R.id.connectBlock;
		/**
		 * Kept as a field so the rename dialog can write the new name straight into this label.
		 */
		private TextView nameChange;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_settings,container, false);
			
			group = Group.getLatest(getActivity());
			TextView nameTitle =  (TextView) rootView.findViewById(R.id.groupName);
			TextView timerTitle =  (TextView) rootView.findViewById(R.id.timerTitle);
			TextView timerInfo =  (TextView) rootView.findViewById(R.id.timerInfo);
			TextView syncTitle =  (TextView) rootView.findViewById(R.id.syncTitle);
			TextView phoneAlert =  (TextView) rootView.findViewById(R.id.phoneTitle);
			TextView smsAlert = (TextView) rootView.findViewById(R.id.smsTitle);
			TextView alertInfo = (TextView) rootView.findViewById(R.id.alertInfo);
			TextView connTitle = (TextView) rootView.findViewById(R.id.connTitle);
			
			
			
			
			nameChange = (TextView) rootView.findViewById(R.id.groupChangeName);
			RelativeLayout timerBlock = (RelativeLayout) rootView.findViewById(R.id.timersBlock);
			RelativeLayout syncBlock = (RelativeLayout) rootView.findViewById(R.id.syncBlock);
			RelativeLayout connBlock = (RelativeLayout) rootView.findViewById(R.id.connectBlock);

			// Shows the stored name, and the rename dialog later updates this same view.
			nameChange.setText(group.getName());
			
			AppFont appFont = new AppFont(getActivity());
			nameTitle.setTypeface(appFont.getBoldFont());
			nameChange.setTypeface(appFont.getBoldFont());
			timerTitle.setTypeface(appFont.getBoldFont());
			timerInfo.setTypeface(appFont.getMediumFont());
			syncTitle.setTypeface(appFont.getBoldFont());
			phoneAlert.setTypeface(appFont.getBoldFont());
			smsAlert.setTypeface(appFont.getBoldFont());
			connTitle.setTypeface(appFont.getBoldFont());
			alertInfo.setTypeface(appFont.getMediumFont());
			
			connBlock.setOnClickListener(this);
			timerBlock.setOnClickListener(this);
			syncBlock.setOnClickListener(this);
			nameChange.setOnClickListener(this);
			
			setupSwitches(rootView);
						
			// When the device is online the connect row is hidden, and INVISIBLE rather than GONE
			// keeps its space in the layout.
			if(Device.getDevice(getActivity()).isOnline())
					connBlock.setVisibility(View.INVISIBLE);
			
			return rootView;
		}

		private void setupSwitches(View rootView) {
			// Reads the latest group again instead of using the field, so this method does not
			// depend on onCreateView having set it.
			Group group = Group.getLatest(getActivity());
			ExternalNotifications notif = new ExternalNotifications(group.getParentMac(), group.getType(), group.getId());
			// The constructor gives a default record, which is replaced by the saved one when it
			// exists, so a group with nothing saved starts from the constructor's defaults.
			if(notif.exists(getActivity()))
				notif = notif.read(getActivity());
			
			Switch phone = (Switch) rootView.findViewById(R.id.phoneSwitch);
			Switch sms = (Switch) rootView.findViewById(R.id.smsSwitch);
			
			phone.setChecked(notif.isPhone());
			sms.setChecked(notif.isSms());
			
			// Listeners are attached after setChecked, so loading the saved state does not fire
			// onCheckedChanged and commit a write.
			phone.setOnCheckedChangeListener(this);
			sms.setOnCheckedChangeListener(this);
			

		}
		@Override
		public void onClick(View v) {
			EasyBulbApplication.hepticKeyPress(getActivity());
			
			switch(v.getId()){
				case CHANGE_NAME:
					// The dialog gets the group and, through setTitle, the name label, so a rename
					// can show up on this screen.
					ChangeNameDialog dialog = new ChangeNameDialog(getActivity(),group,getActivity());
					dialog.setTitle(nameChange);
					dialog.show();
					
					break;
				case TIMER_BLOCK:
					EasyBulbApplication.startTimer(getActivity(), TimerListActivity.class);
				break;
				case UNSYNC_BLOCK:
					Intent intent = new Intent(this.getActivity(),SyncActivity.class);
					// SyncActivity is started with the "mode" extra set to 1.
					intent.putExtra("mode", 1);
					EasyBulbApplication.startIntentActivity(intent, getActivity());
					
				break;
				case CONN_BLOCK:
					// The flag is set before the connect flow starts, and SetupFinishActivity
					// checks isPostConn to skip adding the default groups again.
					EasyBulbApplication.setPostConn(true);
					Intent conn = new Intent(this.getActivity(),SetupSlaveActivity.class);			
					EasyBulbApplication.startIntentActivity(conn, getActivity());
				break;
			
			}	
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Each toggle rereads the saved record so the other switch keeps its stored value,
			// changes only the field for the switch that fired, and commits the whole record,
			// unchanged for any other id.
			Group group = Group.getLatest(getActivity());
			ExternalNotifications notif = new ExternalNotifications(group.getParentMac(), group.getType(), group.getId());
			if(notif.exists(getActivity()))
				notif = notif.read(getActivity());
			
			switch(buttonView.getId()){
				case R.id.phoneSwitch:
					notif.setPhone(isChecked);
				break;
				case R.id.smsSwitch:
					notif.setSms(isChecked);
				break;
			}
			
			notif.commit(getActivity());
		}
		
		
	}

}
