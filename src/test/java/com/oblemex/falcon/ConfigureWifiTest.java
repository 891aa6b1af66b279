package com.oblemex.falcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;

import com.oblemex.falcon.activities.ConfigureWifiActivity;
import com.oblemex.falcon.activities.SetupFinishActivity;
import com.oblemex.falcon.activities.SetupSlaveActivity;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.easybulb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J3: putting the box on the home wifi. SetupSlaveActivity's listener runs on for the process. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureWifiTest {

	@Before
	public void setUp() throws Exception {
		Hosts.start();
		EasyBulbApplication.setDeviceId(Hosts.MAC);
		new Device(new String[] {"127.0.0.1", Hosts.MAC}).commit(Hosts.context());
	}

	@Test
	public void theBoxJoinsTheChosenNetworkAndThePhoneAddsIt() {
		Activity slave = Robolectric.buildActivity(SetupSlaveActivity.class).setup().get();
		slave.findViewById(R.id.setupSlave).performClick();
		Intent configure = Hosts.nextStarted();
		assertEquals(ConfigureWifiActivity.class.getName(), configure.getComponent().getClassName());
		assertEquals("127.0.0.1", configure.getStringExtra("ip"));

		Activity activity = Robolectric.buildActivity(ConfigureWifiActivity.class, configure).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.wifiList);
		Hosts.await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("HomeNet", list.getAdapter().getItem(0));
		assertEquals("Guest", list.getAdapter().getItem(1));

		shadowOf(list).performItemClick(0);
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.dialogEdit)).setText("secret");
		password.findViewById(R.id.yesDialog).performClick();

		Hosts.await(() -> Hosts.box.key != null);
		assertEquals("HomeNet", Hosts.box.ssid);
		assertEquals("WPA2PSK,AES,secret", Hosts.box.key);
		final List<String> started = new ArrayList<String>();
		Hosts.await(() -> started.add(String.valueOf(Hosts.nextStartedName())) && started.contains(SetupFinishActivity.class.getName()));
		List<String> networks = new ArrayList<String>();
		WifiManager wifi = (WifiManager) Hosts.context().getSystemService(Context.WIFI_SERVICE);
		for (WifiConfiguration network : wifi.getConfiguredNetworks()) {
			networks.add(network.SSID + " " + network.preSharedKey);
		}
		assertTrue(networks.contains("\"HomeNet\" \"secret\""));
	}
}
