/*
 * Builds a Wi-Fi configuration for a given SSID, password and security type, and adds it through a
 * WifiAdmin, showing a failure dialog if the add is rejected. The configuration is created once in
 * the constructor, and the type string selects WEP, WPA or open settings. startConnectionListener
 * registers a receiver for Wi-Fi and network state changes and shows a progress dialog. That
 * receiver sets success and closes the dialog once connected, and it can start a ten-second timer
 * that shows the failure dialog if success is still false. The success and attempt flags are
 * shared by the receiver, the timer thread and the caller.
 */
package com.oblemex.falcon.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.lierda.utils.WifiAdmin;
import com.oblemex.falcon.activities.ConfigureWifiActivity;
import com.oblemex.falcon.dialog.BasicDialog;
import com.oblemex.falcon.easybulb.R;

public class AccessPointConnection {

	public static final String WEP = "WEP";
	public static final String WPA = "WPA";
	public static final String OPEN = "NONE";

	private final ConfigureWifiActivity activity;
	private final WifiConfiguration configuration;
	private final String password;
	private final String ssid;
	private final String networkType;
	/**
	 * success is set by the receiver on connection and read by the countdown thread after its
	 * wait; attempt decides whether a broadcast starts the countdown.
	 */
	private boolean success;
	private boolean attempt;

	public AccessPointConnection(ConfigureWifiActivity activity, String ssid, String password, String networkType) {
		this.activity = activity;
		this.ssid = ssid;
		this.password = password;
		this.networkType = networkType;
		// Must run after ssid, password and networkType are assigned, because createConfiguration
		// reads them through the getters.
		this.configuration = createConfiguration();
	}

	private WifiConfiguration createConfiguration() {
		WifiConfiguration conf = new WifiConfiguration();
		// WifiConfiguration expects a plain SSID wrapped in double quotes; for example, Home
		// becomes "Home".
		conf.SSID = "\"" + getSsid() + "\"";
		conf.status = WifiConfiguration.Status.DISABLED;
		conf.priority = 40;
		checkPassword(conf);
		return conf;
	}

	private void checkPassword(WifiConfiguration conf) {
		// A null type throws NullPointerException here, during construction. Any string other than
		// WEP or WPA, including NONE, falls through to open settings.
		if (getNetworkType().equals(WEP)) {
			initWep(conf);
		} else if (getNetworkType().equals(WPA)) {
			initWpa(conf);
		} else {
			initOpen(conf);
		}
	}
	
	public void addConfig(WifiAdmin wifiAdmin) {
		// Only -1 is treated as failure; any other id is accepted, and the network is not enabled
		// or connected here.
		int netId = wifiAdmin.addNetWork(getConfiguration());
		if (netId == -1) {
			showFailDialog();
		}
	}

	private void startConnectionListener() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// attemptConnection() makes a new receiver on each call, and that same instance
		// unregisters itself once connected.
		getActivity().registerReceiver(attemptConnection(), filter);
		getActivity().showProgressDialog("Attempting to connect...", false);
	}

	private BroadcastReceiver attemptConnection() {
		return new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				// Only network-state broadcasts carry EXTRA_NETWORK_INFO, so Wi-Fi-state
				// broadcasts give null here and go straight to the attempt check.
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (info != null && info.isConnected()) {
					Log.i("In","CONN");
					getActivity().unregisterReceiver(this);
					setSuccess(true);
					getActivity().closeProgressDialog();
				} 
				// The countdown starts only if attempt was set to true beforehand. Clearing the
				// flag first stops later broadcasts from starting more timers.
				if (isAttempt()) {
					setAttempt(false);
					startCountdown();
				}
			}
			
			private boolean checkSSid() {
				WifiManager manager  = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = manager.getConnectionInfo();
				// getSSID() normally returns the name in quotes, so contains() matches it; for
				// example, "Home" in quotes contains Home. It also matches any SSID that merely
				// contains the name.
				return (info.getSSID().contains(getSsid()));
			}
			
			// Reports a failure if no connection has been made within ten seconds
			private void startCountdown() {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Sleeps on its own thread so the UI is not blocked; if no connection
							// arrived in the ten seconds, the failure dialog is shown.
							Thread.sleep(10000);
							if (!isSuccess()) {
								getActivity().closeProgressDialog();
								showFailDialog();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				});
				thread.start();
			}
		};
	}
	
	private void setupSSid() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				getActivity().runOnUiThread(new Runnable() {
					public void run() {

					}
				});
			}	

		});
		thread.start();
	}
	
	private void showFailDialog() {
		// The dialog is built on the UI thread because this method is also reached from the
		// countdown thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BasicDialog dialog = new BasicDialog(getActivity());
				dialog.setBody(getActivity().getString(R.string.unfortunatly_your_password));
				dialog.setTitle(getActivity().getString(R.string.incorrect_password));
				dialog.show();
			}
		});
	}

	private void initOpen(WifiConfiguration conf) {
		// Open networks use no key management and no key.
		conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
	}

	private void initWpa(WifiConfiguration conf) {
		// The pre-shared key is quoted so that Android reads it as an ASCII passphrase rather than
		// a hex key.
		conf.preSharedKey="\""+ getPassword() +"\"";
		conf.wepTxKeyIndex = 0;
		conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
		conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
		conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
	}

	private void initWep(WifiConfiguration conf) {
		// The WEP key is quoted as ASCII and stored in slot 0, which wepTxKeyIndex 0 selects for
		// transmitting.
		conf.wepKeys[0] = "\"" + getPassword() + "\"";
		conf.wepTxKeyIndex = 0;
		conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		conf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
		conf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
		conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		conf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
		conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
		conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
		conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
	}

	private String getPassword() {
		return password;
	}

	private String getSsid() {
		return ssid;
	}

	public WifiConfiguration getConfiguration() {
		return configuration;
	}

	public String getNetworkType() {
		return networkType;
	}

	public ConfigureWifiActivity getActivity() {
		return activity;
	}

	public boolean isAttempt() {
		return attempt;
	}

	public void setAttempt(boolean attempt) {
		this.attempt = attempt;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
