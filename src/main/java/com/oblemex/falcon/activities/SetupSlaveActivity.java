/*
 * Listens on a background thread for UDP replies from the bulb controller and turns each one into
 * an app-wide broadcast. It also offers buttons to configure the slave's Wi-Fi or to skip that
 * step. The actionThread loop receives one packet at a time and passes its text to
 * myMessageHandler on the main thread. The handler sorts the text by prefix and by the stored
 * action_type setting. Device-list replies go out as a "search" broadcast, which wifiReceiver in
 * this same activity catches and answers with "+ok" to the device.
 */
package com.oblemex.falcon.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rendatra.framework.font.AppFont;
import com.lierda.model.DeviceInfo;
import com.lierda.udp.UdpExchanger;
import com.lierda.utils.CC3XParser;
import com.lierda.utils.CC3XWifiManager;
import com.lierda.utils.LogUtil;
import com.lierda.utils.StringUtils;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.easybulb.R;

import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class SetupSlaveActivity extends BaseActivity implements View.OnClickListener {

	private static final int TITLE       = R.id.setupTitle;
	private static final int SETUP       = R.id.setupSlave;
	private static final int IGNORE      = R.id.ignoreSlave;

	/**
	 * Written on the main thread in onDestroy and read by the listener thread on every pass, hence
	 * volatile.
	 */
	private volatile boolean isRunning = true;
	private static final int MESSAGE_UDP = 1;
	private static final int MESSAGE_TIME_OUT = 4;
	private static final int MESSAGE_TIMER = 15;
	private WifiManager wifi;

	private CC3XWifiManager mCC3XWifiManager = null; 
	private String data = null;
	/**
	 * Refreshed for every UDP message; its first six characters decide whether a reply counts as a
	 * device list.
	 */
	private String broadcastIp = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.setup_slave_activity);
		initialiseLayout();

		IntentFilter filter = new IntentFilter();
		filter.addAction("search");
		// Registered before the listener starts, so a "search" broadcast from the first reply is
		// already received here.
		this.registerReceiver(wifiReceiver,filter);

		Thread t1 = new Thread(new actionThread());
		t1.start();
	}

	private void initialiseLayout() {
		AppFont appFont = new AppFont(getContext());
		TextView title      = (TextView) findViewById(TITLE);
		Button setupSlave   = (Button) findViewById(SETUP);
		Button ignoreSlave  = (Button) findViewById(IGNORE);

		title.setTypeface(appFont.getBoldFont());
		setupSlave.setTypeface(appFont.getBoldFont());
		ignoreSlave.setTypeface(appFont.getBoldFont());

		setupSlave.setOnClickListener(this);
		ignoreSlave.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		EasyBulbApplication.finishActivity(getActivity());
	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(wifiReceiver);
		// The listener thread ends after its current receive.
		isRunning = false;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		EasyBulbApplication.hepticKeyPress(getContext());
		switch(v.getId()) {
		case SETUP:
			Device device = Device.getDevice(getActivity());
			Intent intent = new Intent(getActivity(),ConfigureWifiActivity.class);
			intent.putExtra("ip", device.getIpAddress());
			// Passes the current device's IP under "ip" so the Wi-Fi setup screen knows which
			// device to address.
			EasyBulbApplication.startIntentActivity(intent, getActivity());
			break;
		case IGNORE:
			// Before the first connection the flow continues to the finish screen; afterwards
			// skipping simply closes this screen.
			if (!EasyBulbApplication.isPostConn()) {
				EasyBulbApplication.startActivity(getBulbActivity(), SetupFinishActivity.class);
			} else {
				getActivity().finish();
			}
			break;
		}
	}

	public String getBroadcastIp() {
		String ipString = this.getWiFiManagerInstance().getGatewayIpAddress();
		InetAddress address;
		try {
			address = InetAddress.getByName(ipString);
			byte[] addressBytes = address.getAddress();

			addressBytes[3] = (byte)255;

			InetAddress inetAddress = InetAddress.getByAddress(addressBytes);
			ipString = inetAddress.getHostAddress();
			LogUtil.printInfo("broadcastIp=" + ipString);

		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return ipString;
	}

	/**
	 * Created on first use and then reused.
	 */
	public CC3XWifiManager getWiFiManagerInstance() {
		if (mCC3XWifiManager == null) {
			mCC3XWifiManager = new CC3XWifiManager(this);
		}
		return mCC3XWifiManager;
	}

	/**
	 * Each pass starts the shared socket, then blocks in receivePackage. The multicast lock is
	 * held only for that receive and is released even when it throws.
	 */
	class actionThread implements Runnable {
		@Override
		public void run() {
			while (isRunning) {
				try {
					UdpExchanger.getInstance().startSocket();
					wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
					WifiManager.MulticastLock mcastLock = wifi.createMulticastLock("just some tag text");
					mcastLock.acquire();
					try {
						data = UdpExchanger.getInstance().receivePackage();
					} finally {
						mcastLock.release();
					}

					if (data != null) {
						Bundle bundle = new Bundle();
						bundle.putString("msg", data);
						Message msg = new Message();
						msg.what = MESSAGE_UDP;
						msg.setData(bundle);
						myMessageHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					// A receive timeout becomes a "timeOut" broadcast, but only while a command
					// type is stored. Other exceptions are dropped and the loop tries again.
					if (e instanceof SocketTimeoutException) {
						LogUtil.printError("time out");
						String action = mSettings.getString("action_type", "");
						if (!StringUtils.isBlank(action)) {
							Message msg = new Message();
							msg.what = MESSAGE_TIME_OUT;
							myMessageHandler.sendMessage(msg);
						}
					}
				}
			}
		}
	}

	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				LogUtil.printInfo(action);
				if (action.equals("search")) {

					LogUtil.printInfo("recv broadcast ACTION_SEARCH");
					String data = intent.getStringExtra("result");

					if (data != null) {

						LogUtil.printInfo("get result");
						DeviceInfo device = CC3XParser.getInstance().parseDevice(data);
						if (device != null) {
							LogUtil.printInfo("get device ip=" + device.getIpStr2());
							UdpExchanger.getInstance().sendPackage("+ok".getBytes(), device.getIpStr2(),false);
						}
					}
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_UDP) {
				// The answer that this message carries; the listener may already hold the next one.
				String data = msg.getData().getString("msg");
				broadcastIp = getBroadcastIp();
				LogUtil.printInfo("end");
				String type = mSettings.getString("action_type", "");
				LogUtil.printInfo(type);

				if (data.indexOf("+ok=") == 0) {
					if (type.equals("AT+WSCAN\r")) {
						LogUtil.printInfo("scan wifi");
						int index = -1;
						String sendData = "";
						int startIndex = 0;
						int endIndex = 0;
						// Trace for "+ok=\r\nSSID,CH\r\nnet1,6\r\n\r\n": "+ok=" is skipped, the
						// blank last line is dropped, and sendData becomes "SSID,CH|net1,6|".
						index = data.indexOf("\n") ;	

						// Collect each scan line (terminated by "\r\n") into a "|"-separated list
						while (index > 0) {
							// index-1 drops the '\r' before each '\n'. startIndex stays 0 because
							// data is cut after every line.
							endIndex = index-1;
							String subStr = data.substring(startIndex,endIndex);
							LogUtil.printInfo("subStr="+ subStr);

							if (subStr.indexOf("+ok") == -1) {
								if (subStr.indexOf("SSID") != -1) {
									sendData += subStr;
									sendData += "|";
								} else {
									if (!StringUtils.isBlank(subStr)) {
										sendData += subStr;
										sendData += "|";
									}
								}
							}
							// Stops once the newline sits in the last two characters. The loop
							// also ends when no '\n' remains.
							if (index >= data.length() -2) {

								break;
							} else {
								data = data.substring(index+1, data.length());	
								index = data.indexOf("\n");
							}
						}
						Intent intent = new Intent("AT+WSCAN\r");
						intent.putExtra("result",sendData);
						sendBroadcast(intent);
						return;
					} else if (type.equals("AT+WSSSID={0}\r")
							|| type.equals("AT+WSKEY={0},{1},{2}\r")) {

						// These set commands report success with an empty result instead of the
						// reply text.
						Intent intent = new Intent(type);
						intent.putExtra("result","");
						sendBroadcast(intent);
					} else {

						Intent intent = new Intent(type);
						intent.putExtra("result",data);
						sendBroadcast(intent);
					}
				} else if (data.indexOf("+ok") == 0) {
					Intent intent = new Intent(type);
					intent.putExtra("result",data);
					sendBroadcast(intent);
				} else if (data.indexOf("+ERR") == 0) {
					Intent intent = new Intent("error");
					sendBroadcast(intent);
				} else {
					String name = "";
					int index = -1;
					index = data.indexOf(",");
					if (index != -1) {
						try {
							name = data.substring(0,index);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Matches the first six characters of the broadcast address, e.g. "192.16" for
					// 192.168.1.255. A reply with no comma leaves name empty and never matches.
					if (name.indexOf(broadcastIp.substring(0, 6)) == 0) {

						LogUtil.printInfo("device list=" + data);
						LogUtil.printInfo("CC3XConstants.ACTION_SEARCH");
						Intent intent = new Intent("search");
						intent.putExtra("result",data);
						sendBroadcast(intent);
					}
				}
			 } else if (msg.what == MESSAGE_TIME_OUT) {
				 Intent intent=new Intent("timeOut");
				 sendBroadcast(intent);
			 } else if (msg.what == MESSAGE_TIMER) {
				 LogUtil.printInfo("MESSAGE_TIMER update UI");
			 }
		}
	};
}
