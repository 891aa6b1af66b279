/*
 * Holds what the tests share: BoxStandIn and ApiStandIn, kept in static fields for the rest of the
 * run once started; the emulated wifi and network state; and a helper that stores a box as setup
 * would leave it. start must run before each test, because it resets the app's static device
 * fields and empties the recorded commands and requests. The app does its work on background
 * threads and the main looper, so tests wait with await, which polls a condition while idling the
 * main looper. commands, awaitCommandOn and awaitCommand build on it by reading what BoxStandIn
 * records.
 */
package com.oblemex.falcon;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblemex.falcon.activities.SetupFinishActivity;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.domain.EasyBulb;
import com.oblemex.falcon.domain.Group;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.ApiStandIn;
import standin.BoxStandIn;

/**
 * What the tests share: the box and API stand-ins, the phone's wifi pointed at the box, a box
 * stored as setup leaves it, and waiting for what background threads do.
 */
public final class Hosts {

	public static final String MAC = BoxStandIn.MAC;
	/**
	 * Public and static, so tests can read what the box received, such as a join request's ssid
	 * and key.
	 */
	public static BoxStandIn box;
	public static ApiStandIn api;

	public static void start() throws IOException {
		// Started only on the first call; later calls reuse the same box and API and clear only
		// their recorded traffic below.
		if (box == null) {
			box = BoxStandIn.start();
			api = ApiStandIn.start();
		}
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007f; // 127.0.0.1, first byte lowest
		// Points the phone's DHCP gateway at loopback, where BoxStandIn listens.
		shadowOf((WifiManager) context().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		// Without a network the activities start no rediscovery; tests that need one turn it on.
		setNetwork(false);
		// Clears the device id, post-connection flag and ip that an earlier test may have set in
		// EasyBulbApplication.
		EasyBulbApplication.setDeviceId("null");
		EasyBulbApplication.setPostConn(false);
		EasyBulbApplication.setIpAddress(null);
		box.commands.clear();
		api.requests.clear();
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The activity that the app started next, or null. */
	public static Intent nextStarted() {
		// Takes the intent off the queue, so two calls never return the same start.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static String nextStartedName() {
		Intent next = nextStarted();
		return next == null ? null : next.getComponent().getClassName();
	}

	public static void setNetwork(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// On gives a connected wifi network; off clears the active network, so the app sees none.
		shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/**
	 * A box named Home at ip, with the default groups that setup's finish step adds, marked
	 * initialised and online, in the list of boxes, and the given latest group.
	 */
	public static Device storeBox(String mac, String ip, int latestType, int latestId) {
		EasyBulbApplication.setDeviceId(mac);
		// The array holds the ip, then the MAC.
		Device device = new Device(new String[] {ip, mac});
		device.setName("Home " + mac);
		device.commit(context());
		// The list of boxes is read if one was saved, so a second storeBox adds to it; a MAC
		// already listed is not added twice.
		EasyBulb boxes = EasyBulb.exists(context()) ? EasyBulb.read(context()) : new EasyBulb(mac);
		if (!boxes.getDevices().contains(mac)) {
			boxes.getDevices().add(mac);
		}
		boxes.commit(context());
		// Creating the screen is enough; it is never started or resumed.
		Robolectric.buildActivity(SetupFinishActivity.class).create();
		// Re-read so that the groups the finish step stored are kept when the device is committed
		// again.
		device = Device.getDevice(context());
		device.setInit(true);
		device.setOnline(true);
		device.commit(context());
		// Saved as the latest group and named by type: (1, 2) gives "Colour group 2", and any
		// other type gives "White group n".
		new Group(latestType, latestId, (latestType == 1 ? "Colour" : "White") + " group " + latestId, mac).saveGroup(context());
		return device;
	}

	public static void await(Callable<Boolean> condition) {
		// Ten seconds at about 20 ms a poll gives roughly 500 tries before failing.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				// Runs the main looper's queued tasks, so work handed to it takes effect before
				// the next check.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			// Exceptions from the condition, and InterruptedException, fail the test. The
			// AssertionError from fail is an Error, not an Exception, so it passes through
			// unwrapped.
			throw new AssertionError(e);
		}
		// A last idle, so work queued by the final change runs before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The bulb commands the box received on a port, each as its bytes. */
	public static List<List<Integer>> commands(int port) {
		List<List<Integer>> out = new ArrayList<List<Integer>>();
		for (BoxStandIn.Command command : box.commands) {
			// Only commands on the given port, in order of arrival.
			if (command.port == port) {
				List<Integer> bytes = new ArrayList<Integer>();
				for (byte b : command.data) {
					// & 0xff gives the byte's unsigned value, so 0xc9, stored as -55, compares
					// equal to the int 0xc9.
					bytes.add(b & 0xff);
				}
				out.add(bytes);
			}
		}
		return out;
	}

	/** Waits until the box has received the two bytes of a bulb command on a port. */
	public static void awaitCommandOn(final int port, final int code, final int value) {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Matches only a command of exactly these two bytes; a longer command that starts
				// with them does not count.
				return commands(port).contains(Arrays.asList(code, value));
			}
		});
	}

	public static void awaitCommand(int code, int value) {
		// Port 8899; the white unsync test uses 8900 through awaitCommandOn.
		awaitCommandOn(8899, code, value);
	}

	/** The texts that a view shows, depth first. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// An invisible view hides its whole subtree, children included.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		// Empty texts, such as an empty EditText, are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children in order, each one fully before the next.
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}
}
