package com.oblemex.falcon.async;

import android.app.Activity;
import android.util.Log;

import com.lierda.udp.UdpExchanger;
import com.lierda.utils.CC3XCmd;
import com.lierda.utils.CC3XWifiManager;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Device;

import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Broadcasts a UDP search for devices and reads one reply. If the reply comes from the stored
 * device at a new IPv4 address, that address is saved.
 */
public class GenerateIpListener extends Thread {

	private Activity		activity;

	private boolean			listening			= true;
	private String			previousIp;
	private CC3XWifiManager	mCC3XWifiManager	= null;

	public GenerateIpListener(String previousIp, Activity currentActivity) {
		activity = currentActivity;
		this.previousIp = previousIp;
	}

	// start listener if phone is attached to network.
	public void startListener() {
		// Nothing is sent while offline. The work runs on a new thread wrapping listener.
		if (EasyBulbApplication.isInternetsOn(getActivity()))
			new Thread(listener).start();
	}

	// instantiate runnable to thread it!
	public Runnable	listener	= new Runnable() {

									@Override
									public void run() {
										// initialise socket
										UdpExchanger.getInstance().startSocket();

										// broadcast a search for the device.
										searchDevice();

										try {

											/*
											 * wait to receive device details
											 * then generate data.
											 */
											String reply = UdpExchanger.getInstance().receivePackage();
											// The reply is comma-separated, and a reply with no
											// comma is ignored. A null reply makes split throw
											// NullPointerException, which is logged below as not
											// received.
											String[] param = reply.split(",");

											if (param.length > 1)
												generateDevice(param);

										} catch (SocketTimeoutException e) {
											//something went wrong with the receive.
											Log.w("Timeout", "Connection timed out");
										} catch (NullPointerException nE) {
											// package was not received.
											Log.w("Package", "Not Received");
										} catch (Exception e) {

											e.printStackTrace();

										}
									}

								};

	private void generateDevice(String[] message) {
		// The global device id is set to the packet's MAC only while this runs and is restored at
		// the end. The global IP address is set only when the selected device answers.
		String current = EasyBulbApplication.getSelectedDeviceId();
		String selectedMac = Device.getDevice(getActivity()).getMacAddress();

		// parse device details from the received packet.
		Device packetDevice = new Device(message);

		if (packetDevice.getMacAddress().equals(selectedMac))
			EasyBulbApplication.setIpAddress(packetDevice.getIpAddress());
		EasyBulbApplication.setDeviceId(packetDevice.getMacAddress());

		// a device that was never saved has no record to update.
		if (!Device.checkDeviceExists(getActivity())) {
			EasyBulbApplication.setDeviceId(current);
			return;
		}
		Device dbDevice = Device.getDevice(getActivity());

		// if we have the right device.
		if (packetDevice.getMacAddress().equals(dbDevice.getMacAddress())) {

			// check if ip address is different AND if it is a valid IPv4 address.
			if (!packetDevice.getIpAddress().equals(dbDevice.getIpAddress()) && isIpv4Address(packetDevice.getIpAddress())) {

				// get and edit device from local db.
				dbDevice.setMacAddress(packetDevice.getMacAddress());
				dbDevice.setIpAddress(packetDevice.getIpAddress());
				dbDevice.setOnline(true);

				// commit changes.
				dbDevice.commit(getActivity());

				Log.i("newIp", packetDevice.getIpAddress());

				// This only changes what isRunning reports.
				setRunning(false);
			}

		}

		EasyBulbApplication.setDeviceId(current);
	}

	public void searchDevice() {
		CC3XCmd mCMD = CC3XCmd.getInstance();

		UdpExchanger.getInstance().sendPackage(mCMD.configureBroadcastID().getBytes(), getBroadcastIp(), true);
	}

	private boolean isIpv4Address(String ip) {
		// This returns true only for a valid dotted IPv4 address.
		return InetAddressUtils.isIPv4Address(ip);
	}

	public String getBroadcastIp() {
		String broadIpString = getWiFiManagerInstance().getGatewayIpAddress();
		try {

			InetAddress broadIp = InetAddress.getByName(broadIpString);

			// replace the last octet with 255.
			byte[] b = broadIp.getAddress();
			b[3] = -1;

			InetAddress add = InetAddress.getByAddress(b);

			broadIpString = add.getHostAddress();

		} catch (UnknownHostException e) {
			// If the lookup fails, the gateway string is returned unchanged.
			e.printStackTrace();
		}

		return broadIpString;
	}

	public CC3XWifiManager getWiFiManagerInstance() {

		// Created on first use, at most once per listener.
		if (mCC3XWifiManager == null) {
			mCC3XWifiManager = new CC3XWifiManager(getActivity());
		}

		return mCC3XWifiManager;
	}

	public boolean isRunning() {
		return listening;
	}

	public void setRunning(boolean isRunning) {
		this.listening = isRunning;
	}

	public String getPreviousIp() {
		return previousIp;
	}

	private Activity getActivity() {
		return activity;
	}
}
