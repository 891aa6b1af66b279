/*
 * Shows the current device's groups, lets the user add a group or pick a device from the action
 * bar menu, and closes through the home item. The activity styles the bar and adds the fragment
 * once. The fragment fills the list on every resume. It stores the ListView in the static
 * groupList, which the menu handlers pass to the add-group and select-device dialogs so they can
 * work on the list on screen.
 */
package com.oblemex.falcon.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.rendatra.framework.font.AppFont;
import com.oblemex.falcon.actionbar.EasyBulbActionBar;
import com.oblemex.falcon.adapter.GroupListAdapter;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.dialog.AddGroupDialog;
import com.oblemex.falcon.dialog.SelectDeviceDialog;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.R;

import java.util.ArrayList;

public class AddGroupActivity extends EasyBulbActivity {
	
	/**
	 * Static and shared between the fragment and the activity; it is null until the fragment's
	 * first onResume, so a menu item picked before then hands null to the dialogs.
	 */
	private static ListView groupList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_group);
		initialiseActionBar();
		// On recreation the fragment manager restores the earlier fragment itself, so adding it
		// again would stack a second copy in the container.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, new AddgroupFragment()).commit();
		}
	}
	

	private void initialiseActionBar() {
		EasyBulbActionBar actionBar = new EasyBulbActionBar(getActionBar(),getContext(),EasyBulbActionBar.MODE_NORMAL);
		actionBar.setActionBarTitle(getString(R.string.your_groups));
		// Overrides the normal-mode menu icon with a cancel icon and makes the home tap reach
		// onOptionsItemSelected as android.R.id.home.
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setIcon(R.drawable.ic_action_cancel);
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_group, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Haptic feedback runs for every menu item, including ones the switch does not handle.
		EasyBulbApplication.hepticKeyPress(getContext());
		switch (item.getItemId()) {
		case R.id.add_group:
			AddGroupDialog addGroup = new AddGroupDialog(getEasyBulbActivity());
			addGroup.setListView(groupList);
			addGroup.show();
			break;
		case R.id.select_box:
			SelectDeviceDialog dialog = new SelectDeviceDialog(getActivity());
			dialog.setGroupList(groupList);
			dialog.show();
			break;
		case android.R.id.home:
			EasyBulbApplication.closeGroup(getEasyBulbActivity());
			break;

		}
		// The superclass result is returned even after a case has handled the item.
		return super.onOptionsItemSelected(item);
	}


	public static class AddgroupFragment extends Fragment{
		private View rootView;
		
		@Override
		public void onResume() {
			// The adapter is rebuilt on each resume so groups changed while the screen was paused
			// appear. This relies on onCreateView having set rootView, which happens before
			// onResume.
			Device d = Device.getDevice(getActivity());
			ArrayList<Group> objects = d.getGroups();
			groupList = (ListView) rootView.findViewById(R.id.addGroupList);
			GroupListAdapter adapter = new GroupListAdapter(getActivity(),objects);
			adapter.notifyDataSetChanged();
			adapter.setActivity(getActivity());
			groupList.setAdapter(adapter);
			super.onResume();
		}
		
		
		@Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
                rootView = inflater.inflate(R.layout.fragment_add_group, container,false);
                AppFont font = new AppFont(getActivity());
                TextView deviceName = (TextView) rootView.findViewById(R.id.addGroupText);
                deviceName.setTypeface(font.getBoldFont());
                // The heading shows the device name, read from the Device returned by
                // Device.getDevice.
                deviceName.setText(Device.getDevice(getActivity()).getName());
                Button buyButton = (Button) rootView.findViewById(R.id.buyBulbsButton);
                buyButton.setOnClickListener(getShopClick());
                return rootView;
        }
		
		private View.OnClickListener getShopClick() {
			return new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Open the shop only when online
					if (EasyBulbApplication.isInternetsOn(getActivity())) {
						// The "shop" extra set to true asks WebViewActivity for the shop page;
						// when offline the tap does nothing.
						Intent intent = new Intent(getActivity(),WebViewActivity.class);
						intent.putExtra("shop", true);
						EasyBulbApplication.startIntentActivity(intent, getActivity());
					}
				}
			};
		}
	}
	
	
	/**
	 * Returns the activity typed as EasyBulbActivity for AddGroupDialog and
	 * EasyBulbApplication.closeGroup.
	 */
	private EasyBulbActivity getEasyBulbActivity() {
		return this;
	}
	
	

	
}
