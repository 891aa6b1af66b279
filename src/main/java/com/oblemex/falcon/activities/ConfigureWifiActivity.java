package com.oblemex.falcon.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lierda.udp.UdpExchanger;
import com.lierda.utils.WifiAdmin;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.dialog.BasicDialog;
import com.oblemex.falcon.easybulb.R;
import com.oblemex.falcon.network.AccessPointConnection;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts the box on the home wifi: lists the networks the box scanned, takes the chosen network's
 * password, sends SSID and key to the box and adds the network on the phone. SetupSlaveActivity's
 * listener broadcasts each answer under the command stored as "action_type".
 */
public class ConfigureWifiActivity extends BaseActivity {

	private static final String SCAN = "AT+WSCAN\r";
	private static final String SSID = "AT+WSSSID={0}\r";
	private static final String KEY = "AT+WSKEY={0},{1},{2}\r";
	private static final String ACTION_TYPE = "action_type";

	private String ip;
	private String ssid;
	private String security;
	private String password = "";
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		setContentView(R.layout.configure_router);
		ip = getIntent().getStringExtra("ip");

		IntentFilter filter = new IntentFilter();
		filter.addAction(SCAN);
		filter.addAction(SSID);
		filter.addAction(KEY);
		filter.addAction("error");
		filter.addAction("timeOut");
		registerReceiver(boxReceiver, filter);

		showProgressDialog("Searching for networks...", false);
		sendCommand(SCAN);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(boxReceiver);
		closeProgressDialog();
		super.onDestroy();
	}

	/**
	 * The pattern is stored before sending, so the answer is broadcast under it.
	 */
	private void sendCommand(String pattern, Object... arguments) {
		mSettings.edit().putString(ACTION_TYPE, pattern).commit();
		UdpExchanger.getInstance().sendPackage(MessageFormat.format(pattern, arguments).getBytes(), ip, false);
	}

	private BroadcastReceiver boxReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Nothing is awaited until the next command, so idle time-outs stay quiet.
			mSettings.edit().remove(ACTION_TYPE).commit();
			if (SCAN.equals(action)) {
				closeProgressDialog();
				showNetworks(intent.getStringExtra("result"));
			} else if (SSID.equals(action)) {
				// The scan gives the security as authentication/encryption, e.g. WPA2PSK/AES.
				String[] keys = security.split("/");
				sendCommand(KEY, keys[0], keys.length > 1 ? keys[1] : "NONE", password);
			} else if (KEY.equals(action)) {
				closeProgressDialog();
				AccessPointConnection connection = new AccessPointConnection(ConfigureWifiActivity.this, ssid, password, getNetworkType());
				connection.addConfig(new WifiAdmin(ConfigureWifiActivity.this));
				finishSetup();
			} else {
				closeProgressDialog();
				BasicDialog dialog = new BasicDialog(ConfigureWifiActivity.this);
				dialog.setTitle(getString(R.string.sorry));
				dialog.setBody(getString(R.string.that_didn_t_seem_to_work_please_try_again));
				dialog.show();
			}
		}
	};

	/**
	 * result holds the scan lines joined by "|": a header line naming the columns, then one line
	 * a network as channel, SSID, BSSID, security, signal.
	 */
	private void showNetworks(String result) {
		final List<String[]> networks = new ArrayList<String[]>();
		List<String> names = new ArrayList<String>();
		for (String line : result.split("\\|")) {
			String[] fields = line.split(",");
			if (fields.length > 3 && !fields[1].equals("SSID")) {
				networks.add(fields);
				names.add(fields[1]);
			}
		}
		ListView list = (ListView) findViewById(R.id.wifiList);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_wifi, R.id.tv_wifi, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EasyBulbApplication.hepticKeyPress(getContext());
				ssid = networks.get(position)[1];
				security = networks.get(position)[3];
				if (security.startsWith("OPEN")) {
					sendSsid("");
				} else {
					showPasswordDialog();
				}
			}
		});
	}

	private void showPasswordDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.edit_password_dialog);
		TextView title = (TextView) dialog.findViewById(R.id.titleText);
		final EditText edit = (EditText) dialog.findViewById(R.id.dialogEdit);
		title.setText(ssid);
		dialog.findViewById(R.id.noDialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		((Button) dialog.findViewById(R.id.yesDialog)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				sendSsid(edit.getText().toString());
			}
		});
		dialog.show();
	}

	private void sendSsid(String key) {
		password = key;
		showProgressDialog("Connecting the box to " + ssid + "...", false);
		sendCommand(SSID, ssid);
	}

	private String getNetworkType() {
		if (security.contains(AccessPointConnection.WEP)) {
			return AccessPointConnection.WEP;
		} else if (security.contains(AccessPointConnection.WPA)) {
			return AccessPointConnection.WPA;
		}
		return AccessPointConnection.OPEN;
	}

	// Goes on with setup as SetupSlaveActivity's Ignore does.
	private void finishSetup() {
		if (!EasyBulbApplication.isPostConn()) {
			EasyBulbApplication.startActivity(getActivity(), SetupFinishActivity.class);
		} else {
			finish();
		}
	}

	public void showProgressDialog(String message, boolean cancelable) {
		closeProgressDialog();
		progressDialog = ProgressDialog.show(this, null, message, true, cancelable);
	}

	public void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
