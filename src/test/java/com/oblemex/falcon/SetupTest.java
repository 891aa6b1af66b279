/*
 * Walks the setup flow. SetupRouterActivity's discovery leads to the SetDeviceName dialog, whose
 * answer stores the Device and the EasyBulb device list. SetupFinishActivity adds the default
 * groups. SetupStartActivity re-finds a saved box at a changed address. The file also checks how a
 * relay command is written and that discovery survives a pause and resume. Hosts.start runs before
 * each test, and answers from the box arrive asynchronously, so most checks poll with Hosts.await.
 */
package com.oblemex.falcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.oblemex.falcon.activities.RgbRemoteActivity;
import com.oblemex.falcon.activities.SetupFinishActivity;
import com.oblemex.falcon.activities.SetupRouterActivity;
import com.oblemex.falcon.activities.SetupSlaveActivity;
import com.oblemex.falcon.activities.SetupStartActivity;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.dialog.SetDeviceName;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.domain.EasyBulb;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.R;
import com.rendatra.framework.serialiser.io.ReadXmlData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Finding and naming the box, finishing setup, keeping the box's address. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

	private final Context context = Hosts.context();

	@Before
	public void setUp() throws Exception {
		Hosts.start();
	}

	/**
	 * Building SetupRouterActivity starts discovery. The name dialog only appears after the box
	 * answers, so the test polls for it and returns it.
	 */
	private Dialog findBox() {
		Robolectric.buildActivity(SetupRouterActivity.class).setup();
		Hosts.await(() -> ShadowDialog.getLatestDialog() instanceof SetDeviceName);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void theFoundBoxIsSavedUnderTheTypedName() {
		Dialog dialog = findBox();
		((EditText) dialog.findViewById(R.id.dialogEdit)).setText("Lounge");
		dialog.findViewById(R.id.yesDialog).performClick();

		// The box answered from the loopback address, and its MAC is the only entry in the stored
		// device list.
		Device device = Device.getDevice(context);
		assertEquals("Lounge", device.getName());
		assertEquals("127.0.0.1", device.getIpAddress());
		assertEquals(Arrays.asList(Hosts.MAC), EasyBulb.read(context).getDevices());
		// An address without "192" is not on the home router yet.
		assertEquals(SetupSlaveActivity.class.getName(),
				Hosts.nextStartedName());
	}

	@Test
	public void anEmptyNameSavesNothing() {
		Dialog dialog = findBox();
		// The name field is left empty.
		dialog.findViewById(R.id.yesDialog).performClick();

		assertFalse(EasyBulb.exists(context));
		assertNull(Hosts.nextStarted());
	}

	@Test
	public void finishAddsTheDefaultGroupsOnceAndOpensTheRemote() {
		// The box is selected and stored first, since the finish screen adds its groups to the
		// stored device.
		EasyBulbApplication.setDeviceId(Hosts.MAC);
		new Device(new String[] {"127.0.0.1", Hosts.MAC}).commit(context);

		Activity finish = Robolectric.buildActivity(SetupFinishActivity.class).setup().get();
		List<String> names = new ArrayList<String>();
		// Each group is written as "type/id name". The expected order puts the two all-groups
		// entries (id 9) first, colour before white, then colour groups 1 to 4 and white groups 1
		// to 4.
		for (Group group : Device.getDevice(context).getGroups()) {
			names.add(group.getType() + "/" + group.getId() + " " + group.getName());
		}
		assertEquals(Arrays.asList("1/9 All colour groups", "0/9 All white groups", "1/1 Colour group 1",
				"1/2 Colour group 2", "1/3 Colour group 3", "1/4 Colour group 4", "0/1 White group 1",
				"0/2 White group 2", "0/3 White group 3", "0/4 White group 4"), names);
		assertTrue(Hosts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Congratulations"));

		finish.findViewById(R.id.setupBody).performClick();
		assertEquals(RgbRemoteActivity.class.getName(),
				Hosts.nextStartedName());

		// Reached again from Settings' connection block: nothing is added.
		EasyBulbApplication.setPostConn(true);
		Robolectric.buildActivity(SetupFinishActivity.class).setup();
		// A second batch would make this 20.
		assertEquals(10, Device.getDevice(context).getGroups().size());
	}

	@Test
	public void aBoxFoundAtANewAddressIsSavedWithItAndMarkedOnline() {
		EasyBulbApplication.setDeviceId(Hosts.MAC);
		new Device(new String[] {"10.0.0.5", Hosts.MAC}).commit(context);
		Hosts.setNetwork(true);

		Robolectric.buildActivity(SetupStartActivity.class).setup();

		Hosts.await(() -> "127.0.0.1".equals(Device.getDevice(context).getIpAddress()));
		assertTrue(Device.getDevice(context).isOnline());
		Hosts.await(() -> Hosts.box.relayMessages.contains("SEARCH,AC:CF:23:A1:B2:C3"));
	}

	@Test
	public void anotherSavedBoxAnsweringLeavesTheSelectedBoxsAddressAlone() {
		// The stand-in answers as a saved box that moved; the selected box is another one.
		EasyBulbApplication.setDeviceId(Hosts.MAC);
		// Two boxes are saved, and the last setDeviceId call makes the second one the selected
		// box.
		new Device(new String[] {"10.0.0.5", Hosts.MAC}).commit(context);
		EasyBulbApplication.setDeviceId("ACCF23000001");
		new Device(new String[] {"127.0.0.2", "ACCF23000001"}).commit(context);
		Hosts.setNetwork(true);

		Robolectric.buildActivity(SetupStartActivity.class).setup();

		// Only the answering box's own file, named "device_" followed by its MAC, gets the new
		// "ip". The selected box's address in EasyBulbApplication stays unset.
		Hosts.await(() -> "127.0.0.1".equals(new ReadXmlData(context, "device_" + Hosts.MAC).retriveXmlJsonData().getString("ip")));
		assertNull(EasyBulbApplication.getIpAddress());
	}

	@Test
	public void aRelayCommandCarriesEachByteAsTwoHexDigits() {
		EasyBulbApplication.setDeviceId(Hosts.MAC);
		new Device(new String[] {"127.0.0.1", Hosts.MAC}).commit(context);
		Hosts.setNetwork(true);

		// A bare Activity is enough to call this method with. The bytes 0x4f and 0x0a must come
		// out as "4f0a": two lowercase digits per byte, so 0x0a keeps its leading zero rather than
		// becoming "a".
		EasyBulbApplication.tcpExtraCommand(Robolectric.buildActivity(Activity.class).setup().get(), 0x4f, 0x0a);

		Hosts.await(() -> Hosts.box.relayMessages.contains("CONTROL,AC:CF:23:A1:B2:C3,4f0a"));
	}

	/**
	 * Counts every SetDeviceName among all dialogs shown so far, not just the latest one.
	 */
	private int namesAsked() {
		int asked = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			asked += dialog instanceof SetDeviceName ? 1 : 0;
		}
		return asked;
	}

	@Test
	public void discoveryPausedAndResumedAsksForTheNameOnce() throws Exception {
		// Paused before the first search's answer is handled.
		Robolectric.buildActivity(SetupRouterActivity.class).create().start().resume().pause().resume();

		// The 500 ms sleep leaves real time for a second search answer to arrive. The final await,
		// whose condition already holds, runs Hosts.await once more before counting. Exactly 1
		// fails if the resumed activity asked for the name again.
		Hosts.await(() -> namesAsked() > 0);
		Thread.sleep(500);
		Hosts.await(() -> true);
		assertEquals(1, namesAsked());
	}
}
