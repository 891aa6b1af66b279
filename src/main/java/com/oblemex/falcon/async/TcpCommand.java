/*
 * Sends one remote-control command for the stored device over the shared TCPExchanger on a
 * background thread, then waits for a single reply and logs it. The constructors store one or two
 * command bytes. startListener starts a new thread running listener, but only when isInternetsOn
 * is true. That thread initialises the socket, sends the command through tcpCmd and then blocks on
 * receivePackage. Timeouts and other failures while receiving are logged and not passed to the
 * caller.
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

public class TcpCommand extends Thread {

	private Activity		activity;

	private boolean			listening		= true;
	/**
	 * Set here only, and read only through getPreviousIp.
	 */
	private String			previousIp		= "203.0.113.10";
	private CC3XWifiManager	mCC3XWifiManager	= null;
	
	/**
	 * With the one-argument constructor the second byte stays 0, so a command of 0x21 is sent as
	 * "2100".
	 */
	private byte[] cmdBytes = new byte[2];

	public TcpCommand(Activity currentActivity, int command) {
		activity = currentActivity;
		// The cast keeps the low 8 bits, so 0x1C5 becomes 0xC5, formatted later as "c5".
		this.cmdBytes[0] = (byte) command;
	}
	
	public TcpCommand(Activity currentActivity, int command, int command2) {
		activity = currentActivity;
		this.cmdBytes[0] = (byte) command;
		this.cmdBytes[1] = (byte) command2;
	}

	public void startListener() {
		if (EasyBulbApplication.isInternetsOn(getActivity()))
			new Thread(listener).start();
	}

	public Runnable	listener	= new Runnable() {

									@Override
									public void run() {
										// The socket is initialised before tcpCmd sends, and again
										// on every command thread.
										TCPExchanger.getInstance().initSocket();
										tcpCmd();
										try {
											String reply = TCPExchanger.getInstance().receivePackage();
											String[] param = reply.split(",");

											// Only a reply that contains a comma is logged; any
											// other reply is dropped. A null reply makes split
											// throw, which the NullPointerException handler
											// catches.
											if (param.length > 1) {
												Log.i("TCP", reply);
											}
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

	public void tcpCmd() {
		CC3XCmd cc3xCmd = CC3XCmd.getInstance();

		// Each byte is two hex digits. For example, 0x21 and 0x05 give "2105", and 0xc2 gives "c2".
		String cmdIn = String.format("%02x%02x", cmdBytes[0], cmdBytes[1]);
		
		// The command text is built from the stored device's standard-form MAC and the hex string.
		String cmd = cc3xCmd.remoteControl(Device.getDevice(getActivity()).getStandardMac(), cmdIn);
		
		Log.w("TCP-Command", cmd);
		// The string is sent as bytes in the platform default charset.
		TCPExchanger.getInstance().sendPackage(cmd.getBytes());
	}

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
