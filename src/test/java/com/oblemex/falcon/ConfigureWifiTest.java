package com.oblemex.falcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;

import com.lierda.udp.UdpExchanger;
import com.lierda.utils.CC3XCmd;
import com.oblemex.falcon.activities.ConfigureWifiActivity;
import com.oblemex.falcon.activities.SetupFinishActivity;
import com.oblemex.falcon.activities.SetupSlaveActivity;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.easybulb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Putting the box on the home wifi. SetupSlaveActivity's listener hands on the box's answers. */
@RunWith(RobolectricTestRunner.class)
public class ConfigureWifiTest {

	/**
	 * A field rather than a local, because tearDown must destroy whichever instance the test
	 * built; both tests assign it before tearDown runs.
	 */
	private ActivityController<SetupSlaveActivity> slave;

	@Before
	public void setUp() throws Exception {
		Hosts.start();
		EasyBulbApplication.setDeviceId(Hosts.MAC);
		// Stored under the same MAC as the device id, so the setup screen finds this box and reads
		// its ip.
		new Device(new String[] {"127.0.0.1", Hosts.MAC}).commit(Hosts.context());
	}

	/** The box's listener ends with the screen, so it takes no answer that the next test waits for. */
	@After
	public void tearDown() {
		slave.destroy();
		// Hosts.await fails the test after 10 seconds if a listener thread is still alive.
		Hosts.await(() -> listeners().isEmpty());
	}

	/**
	 * Goes from the slave screen's button to ConfigureWifiActivity, picks HomeNet with password
	 * secret, and expects both the box and the phone's saved networks to get it.
	 */
	@Test
	public void theBoxJoinsTheChosenNetworkAndThePhoneAddsIt() {
		// setup runs create, start and resume, so the listener is already running before the
		// click.
		slave = Robolectric.buildActivity(SetupSlaveActivity.class).setup();
		slave.get().findViewById(R.id.setupSlave).performClick();
		Intent configure = Hosts.nextStarted();
		assertEquals(ConfigureWifiActivity.class.getName(), configure.getComponent().getClassName());
		// The ip extra comes from the Device stored in setUp.
		assertEquals("127.0.0.1", configure.getStringExtra("ip"));

		Activity activity = Robolectric.buildActivity(ConfigureWifiActivity.class, configure).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.wifiList);
		// The list is filled only after the box's scan answer comes back, so the adapter stays
		// null until then.
		Hosts.await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("HomeNet", list.getAdapter().getItem(0));
		assertEquals("Guest", list.getAdapter().getItem(1));

		// Tapping the first row, HomeNet, opens the password dialog that the next lines fill in.
		shadowOf(list).performItemClick(0);
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.dialogEdit)).setText("secret");
		password.findViewById(R.id.yesDialog).performClick();

		// BoxStandIn records the join request's key, and the wait ends once it is set.
		Hosts.await(() -> Hosts.box.key != null);
		assertEquals("HomeNet", Hosts.box.ssid);
		// The key reaches the box as three comma-separated parts, with the typed password last.
		assertEquals("WPA2PSK,AES,secret", Hosts.box.key);
		final List<String> started = new ArrayList<String>();
		// Each poll takes one started activity off the queue and records its name. String.valueOf
		// turns an empty queue's null into "null", and ArrayList.add always returns true, so the
		// condition rests on contains alone. Activities started before SetupFinishActivity are
		// skipped this way.
		Hosts.await(() -> started.add(String.valueOf(Hosts.nextStartedName())) && started.contains(SetupFinishActivity.class.getName()));
		List<String> networks = new ArrayList<String>();
		WifiManager wifi = (WifiManager) Hosts.context().getSystemService(Context.WIFI_SERVICE);
		for (WifiConfiguration network : wifi.getConfiguredNetworks()) {
			// Each saved network becomes its SSID and key joined by a space; the assertion below
			// expects both in double quotes, as "HomeNet" "secret".
			networks.add(network.SSID + " " + network.preSharedKey);
		}
		assertTrue(networks.contains("\"HomeNet\" \"secret\""));
	}

	/** The threads of SetupSlaveActivity's listener. */
	private static Set<Thread> listeners() {
		// A set, so a thread with several matching frames counts once.
		Set<Thread> found = new HashSet<Thread>();
		// getAllStackTraces takes a snapshot of the live threads, so a thread that has ended no
		// longer appears.
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				// endsWith matches the nested class whatever its package, and a thread counts
				// while any frame of its stack is inside it.
				if (frame.getClassName().endsWith("SetupSlaveActivity$actionThread")) {
					found.add(thread.getKey());
				}
			}
		}
		return found;
	}

	/**
	 * Passes only if the scan answer still gets through when a second answer arrives before the
	 * first is handled.
	 */
	@Test
	public void eachAnswerOfTheBoxIsHandledInTurn() throws Exception {
		slave = Robolectric.buildActivity(SetupSlaveActivity.class).setup();
		final List<String> scans = new ArrayList<String>();
		// The test expects the listener to broadcast each answer under the action stored as
		// action_type, with the answer in the result extra; this receiver collects them.
		Hosts.context().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				scans.add(intent.getStringExtra("result"));
			}
		}, new IntentFilter("AT+WSCAN\r"));
		// commit writes synchronously, so the action is stored before the requests go out.
		Hosts.context().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("action_type", "AT+WSCAN\r").commit();

		// The scan and a discovery answer both arrive before the first is handled.
		UdpExchanger.getInstance().sendPackage("AT+WSCAN\r".getBytes(), "127.0.0.1", false);
		UdpExchanger.getInstance().sendPackage(CC3XCmd.DISCOVERY.getBytes(), "127.0.0.1", false);
		// Half a second for both answers to arrive before await starts idling the main looper.
		Thread.sleep(500);
		// Any collected result that names HomeNet is enough.
		Hosts.await(() -> scans.stream().anyMatch(scan -> scan.contains("HomeNet")));
	}
}
