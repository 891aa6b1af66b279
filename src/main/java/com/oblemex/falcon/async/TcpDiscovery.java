/*
 * Sends a search request for the stored device's MAC over the shared TCPExchanger on a background
 * thread and waits for one reply. startListener starts the thread only when isInternetsOn is true.
 * The thread initialises the socket, sends through tcpDiscover and then blocks on receivePackage.
 * The reply is read and dropped, so this class only sends the request; a timeout or other failure
 * while receiving is logged and not passed to the caller.
 */
package com.oblemex.falcon.async;

import android.app.Activity;
import android.util.Log;

import com.lierda.udp.TCPExchanger;
import com.lierda.utils.CC3XCmd;
import com.lierda.utils.CC3XWifiManager;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Device;

import java.net.SocketTimeoutException;

public class TcpDiscovery  extends Thread {

	private Activity		activity;

	private boolean			listening		= true;
	private String			previousIp;
	private CC3XWifiManager	mCC3XWifiManager	= null;

	/**
	 * previousIp is stored only so that getPreviousIp can return it.
	 */
	public TcpDiscovery(String previousIp, Activity currentActivity) {
		activity = currentActivity;
		this.previousIp = previousIp;
	}

	public void startListener() {
		if (EasyBulbApplication.isInternetsOn(getActivity()))
			new Thread(listener).start();
	}

	public Runnable	listener	= new Runnable() {

									@Override
									public void run() {
										// The socket must be initialised before tcpDiscover sends
										// on it.
										TCPExchanger.getInstance().initSocket();
										tcpDiscover();
										try {
											// The return value is ignored. The call waits for the
											// reply so that a timeout or a missing package ends up
											// in the log.
											TCPExchanger.getInstance().receivePackage();

										} catch (SocketTimeoutException e) {
											// something went wrong with the
											// receive.
											Log.w("Timeout", "Connection timed out");
										} catch (NullPointerException nE) {
											// package was not received.
											Log.w("Package", "Not Received");
										} catch (Exception e) {

											e.printStackTrace();

										}
									}

								};

	public void tcpDiscover() {
		CC3XCmd cc3xCmd = CC3XCmd.getInstance();

		// search for the stored device by its MAC address.
		String cmd = cc3xCmd.searchRemoteDevice(Device.getDevice(getActivity()).getStandardMac());
		Log.w("Discover", cmd);
		// The command string is sent as bytes in the platform default charset.
		TCPExchanger.getInstance().sendPackage(cmd.getBytes());
	}

	/**
	 * Creates the manager on first call and reuses it afterwards; the discovery thread does not
	 * call this.
	 */
	public CC3XWifiManager getWiFiManagerInstance() {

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
