/*
 * Switches on every group of every device stored in EasyBulb. It points the application's selected
 * device at each id in turn, loads that device's groups, and starts a thread that sends one on
 * request per group. The selected id is saved first and restored at the end, leaving the caller's
 * selection as it was.
 */
package com.oblemex.api;

import android.content.Context;

import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.domain.EasyBulb;
import com.oblemex.falcon.domain.Group;

import java.util.ArrayList;

public class GeoFencingSuccess {
	
	private Context context;
	
	public GeoFencingSuccess(Context context) {
		this.context = context;
	}
	
	public void turnAllOn() {
		String current = EasyBulbApplication.getSelectedDeviceId();
		
		EasyBulb easyBulb = EasyBulb.read(getContext());
		for (String id : easyBulb.getDevices()) {
			turnOnDevice(id);
		}
		
		EasyBulbApplication.setDeviceId(current);
	}
	
	private void turnOnDevice(String device_id) {
		
		EasyBulbApplication.setDeviceId(device_id);
		// Device.getDevice takes no id and reads the device selected on the line before.
		Device device = Device.getDevice(getContext());
		ArrayList<Group> groups = device.getGroups();
		
		Thread thread = new Thread(groupLightsOn(groups));
		thread.start();
	}
	
	private Runnable groupLightsOn(final ArrayList<Group> groups) {
		return new Runnable() {

			@Override
			public void run() {
				
				for (Group group : groups) {
					ApiRequestBuilder apiRequest;
					// type 1 is an RGBW group
					if (group.getType() == Group.TYPE_RGBW) {
						// RGBW groups get the rgbw on path; every other type gets the white on
						// path.
						apiRequest = new ApiRequestBuilder(getContext(), Server.GET_RGBW_ON, Server.TYPE_GET);
					} else {
						apiRequest = new ApiRequestBuilder(getContext(), Server.GET_WHITE_ON, Server.TYPE_GET);
					}
					
					apiRequest.sendRequest(group);
					// A pause between the groups' requests.
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/* Getters and Setters */
	private Context getContext() {
		return context;
	}
}
