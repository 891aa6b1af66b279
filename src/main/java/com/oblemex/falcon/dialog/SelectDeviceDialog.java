/*
 * Lists the saved routers by name. When one is tapped, it becomes the current device, its groups
 * are loaded into a caller-supplied ListView and the dialog closes. The tap handler reads the
 * stored device list again and indexes it by row, so the names from generateDeviceNames must
 * follow the order of getDevices. setGroupList must be called before a row is tapped.
 */
package com.oblemex.falcon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rendatra.framework.font.AppFont;
import com.oblemex.falcon.adapter.GroupListAdapter;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.domain.EasyBulb;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.R;

import java.util.ArrayList;

public class SelectDeviceDialog extends Dialog implements View.OnClickListener {

	private AppFont appFont;
	
	private ListView groupList;
	
	private Activity activity;

	public SelectDeviceDialog(Activity activity) {

		super(activity);
		
		this.appFont = new AppFont(activity);
		this.activity = activity;
		// Neither the back key nor a touch outside closes this dialog, so the user has to pick a
		// device.
		setCancelable(false);
		initialiseFlashDialog();
	}

	private void initialiseFlashDialog() {		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.device_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		TextView deviceTitle = (TextView) findViewById(R.id.deviceTitle);
		ListView deviceList = (ListView) findViewById(R.id.deviceList);

		deviceTitle.setTypeface(getAppFont().getBoldFont());

		deviceList.setAdapter(buildAdapter());
		deviceList.setOnItemClickListener(selectDevice());
	}
	
	private AdapterView.OnItemClickListener selectDevice() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EasyBulbApplication.hepticKeyPress(getContext());
				
				// Row positions map straight onto the stored list, so tapping the second row picks
				// getDevices().get(1).
				String deviceId = EasyBulb.read(getContext()).getDevices().get(position);
				
				// The current id is switched before setDeviceList calls Device.getDevice.
				EasyBulbApplication.setDeviceId(deviceId);
				
				setDeviceList();
			}

			private void setDeviceList() {
				
				Device device = Device.getDevice(getActivity());
				
				ArrayList<Group> groups = device.getGroups();
				// A fresh adapter is built for each tap and replaces the list's previous one. The
				// host activity is passed to the adapter as well.
				GroupListAdapter adapter = new GroupListAdapter(getActivity(), groups);
				adapter.notifyDataSetChanged();
				adapter.setActivity(getActivity());
				getGroupList().setAdapter(adapter);

				dismiss();
			}
		};
	}

	/**
	 * Each device name becomes one row in the platform's single-line list item layout.
	 */
	private ArrayAdapter<String> buildAdapter() {
		return new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,	retrieveDeviceList());
	}
	
	/**
	 * Reads the stored device record from disk each time it is called.
	 */
	private String[] retrieveDeviceList() {
		return EasyBulb.read(getContext()).generateDeviceNames(getContext());
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	private AppFont getAppFont() {
		return this.appFont;
	}
	
	/**
	 * Receives the list that a tapped device's groups are loaded into.
	 */
	public void setGroupList(ListView list) {
		this.groupList = list;
	}
	
	public ListView getGroupList() {
		return this.groupList;
	}
	
	private Activity getActivity() {
		return this.activity;
	}
}
