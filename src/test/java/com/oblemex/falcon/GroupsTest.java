/*
 * Tests the groups list, syncing and unsyncing groups with the box, and the settings screen, all
 * under Robolectric with BoxStandIn on 127.0.0.1. Each test stores a box through Hosts.storeBox,
 * which also saves a latest group, and the screens read that group to decide what to act on.
 * Commands are checked by their bytes and port through Hosts.awaitCommand and Hosts.commands.
 * Started activities are taken from the application's queue in order with Hosts.nextStarted.
 */
package com.oblemex.falcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.oblemex.falcon.activities.AddGroupActivity;
import com.oblemex.falcon.activities.SettingsActivity;
import com.oblemex.falcon.activities.SetupSlaveActivity;
import com.oblemex.falcon.activities.SyncActivity;
import com.oblemex.falcon.activities.TimerListActivity;
import com.oblemex.falcon.activities.WebViewActivity;
import com.oblemex.falcon.activities.WhiteRemoteActivity;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.domain.ExternalNotifications;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The groups screen, sync and unsync, the settings of the latest group. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	/**
	 * A second box's MAC, distinct from Hosts.MAC, used to test switching boxes.
	 */
	private static final String OTHER_MAC = "5CCF7F001122";
	private final Context context = Hosts.context();

	@Before
	public void setUp() throws Exception {
		Hosts.start();
	}

	private View row(ListView list, int position) {
		// Builds a fresh row view from the adapter with no view to reuse, so clicks go to the
		// listeners the adapter sets, not to a row on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row's groupRowTitle text, in adapter order.
			titles.add(((TextView) row(list, i).findViewById(R.id.groupRowTitle)).getText().toString());
		}
		return titles;
	}

	private Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void groupsAreListedSwitchedOpenedAndAdded() {
		// Type 1 and id 2, so the latest group is "Colour group 2".
		Hosts.storeBox(Hosts.MAC, "127.0.0.1", 1, 2);
		Activity groups = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
		ListView list = (ListView) groups.findViewById(R.id.addGroupList);
		// Ten rows, one for each default group that storeBox's finish step adds.
		assertEquals(10, list.getAdapter().getCount());
		// Index 3 is Colour group 2; the rename test below finds the same group at index 3 of the
		// box's groups.
		assertEquals("Colour group 2", titles(list).get(3));

		row(list, 3).findViewById(R.id.groupOn).performClick();
		// Waits for the bytes 0x47, 0 on port 8899, the port awaitCommand uses.
		Hosts.awaitCommand(0x47, 0);
		// Row 6 is White group 1: opening it starts WhiteRemoteActivity with id 1 and makes it the
		// latest group.
		row(list, 6).performClick();
		Intent remote = Hosts.nextStarted();
		assertEquals(WhiteRemoteActivity.class.getName(), remote.getComponent().getClassName());
		assertEquals(1, remote.getIntExtra("id", 0));
		assertEquals("White group 1", Group.getLatest(context).getName());

		// The add menu, then the colour button, switches the list to the four colour groups.
		shadowOf(groups).clickMenuItem(R.id.add_group);
		latestDialog().findViewById(R.id.colourButton).performClick();
		assertEquals(Arrays.asList("Colour group 1", "Colour group 2", "Colour group 3", "Colour group 4"), titles(list));
		// Row 2 is "Colour group 3", so SyncActivity gets id 3 and type 1.
		row(list, 2).performClick();
		Intent sync = Hosts.nextStarted();
		assertEquals(SyncActivity.class.getName(), sync.getComponent().getClassName());
		assertEquals(3, sync.getIntExtra("id", 0));
		assertEquals(1, sync.getIntExtra("type", 0));
	}

	@Test
	public void choosingAnotherSavedBoxListsItsGroups() {
		// Stored first, so it is the first entry in the list of boxes; the second storeBox makes
		// Hosts.MAC the current device.
		Hosts.storeBox(OTHER_MAC, "127.0.0.1", 0, 1);
		Hosts.storeBox(Hosts.MAC, "127.0.0.1", 1, 2);
		Activity groups = Robolectric.buildActivity(AddGroupActivity.class).setup().get();

		shadowOf(groups).clickMenuItem(R.id.select_box);
		ListView boxes = (ListView) latestDialog().findViewById(R.id.deviceList);
		assertEquals("Home " + OTHER_MAC, boxes.getAdapter().getItem(0));
		// Choosing the other box reloads the list with that box's ten groups.
		shadowOf(boxes).performItemClick(0);

		ListAdapter list = ((ListView) groups.findViewById(R.id.addGroupList)).getAdapter();
		assertEquals(10, list.getCount());
		assertEquals(OTHER_MAC, ((Group) list.getItem(0)).getParentMac());
	}

	@Test
	public void shopButtonOpensTheShopPage() {
		Hosts.storeBox(Hosts.MAC, "127.0.0.1", 1, 2);
		Activity groups = Robolectric.buildActivity(AddGroupActivity.class).setup().get();
		// The network is turned on only after setup and before the tap, since Hosts.start leaves
		// it off.
		Hosts.setNetwork(true);
		groups.findViewById(R.id.buyBulbsButton).performClick();

		Intent shop = Hosts.nextStarted();
		Activity web = Robolectric.buildActivity(WebViewActivity.class, shop).setup().get();
		// The loaded URL must equal the easybulb.shop.url system property.
		assertEquals(System.getProperty("easybulb.shop.url"),
				shadowOf((WebView) web.findViewById(R.id.webActivity)).getLastLoadedUrl());
	}

	/**
	 * The tests below pass mode 0 to sync and mode 1 to unsync. The helper taps syncButton at once
	 * and returns the screen.
	 */
	private Activity sync(int mode, int id, int type) {
		Intent intent = new Intent(context, SyncActivity.class).putExtra("mode", mode).putExtra("id", id).putExtra("type", type);
		Activity sync = Robolectric.buildActivity(SyncActivity.class, intent).setup().get();
		sync.findViewById(R.id.syncButton).performClick();
		return sync;
	}

	@Test
	public void syncSendsTheOnCodeAndOnlyYesMarksTheBoxInitialised() {
		// The latest group is colour group 3; init is cleared next, so the test can see which
		// answer sets it.
		Hosts.storeBox(Hosts.MAC, "127.0.0.1", 1, 3);
		Device device = Device.getDevice(context);
		device.setInit(false);
		device.commit(context);

		sync(0, 3, 1);
		Hosts.awaitCommand(0x49, 0);
		// Answering no shows Sorry and leaves the box uninitialised.
		latestDialog().findViewById(R.id.noDialog).performClick();
		assertTrue(Hosts.texts(latestDialog().getWindow().getDecorView()).contains("Sorry"));
		assertFalse(Device.getDevice(context).isInit());

		// A second screen for the same group; only the yes answer marks the box initialised.
		sync(0, 3, 1);
		latestDialog().findViewById(R.id.yesDialog).performClick();
		assertTrue(Hosts.texts(latestDialog().getWindow().getDecorView()).contains("Successfully added"));
		assertTrue(Device.getDevice(context).isInit());
	}

	@Test
	public void unsyncSendsTheColourSequenceOrTheWhiteOnCodeOnTheSecondChannel() {
		Hosts.storeBox(Hosts.MAC, "127.0.0.1", 1, 3);
		// The intent is the same in both calls below and only the saved latest group changes, so
		// the latest group is what decides the commands sent.
		sync(1, 0, 0);
		Hosts.awaitCommand(0xc9, 0);
		// Exactly these two commands on port 8899, in this order; Hosts.start cleared earlier
		// ones.
		assertEquals(Arrays.asList(Arrays.asList(0x49, 0), Arrays.asList(0xc9, 0)), Hosts.commands(8899));

		new Group(0, 1, "White group 1", Hosts.MAC).saveGroup(context);
		// The latest group is now White group 1, so the command goes to port 8900 instead.
		sync(1, 0, 0);
		Hosts.awaitCommandOn(8900, 0x38, 0);
	}

	@Test
	public void renamingTheLatestGroupChangesItInTheBoxRecordToo() {
		Hosts.storeBox(Hosts.MAC, "127.0.0.1", 1, 2);
		// The settings screen shows and edits the latest group, here Colour group 2.
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		TextView name = (TextView) settings.findViewById(R.id.groupChangeName);
		assertEquals("Colour group 2", name.getText().toString());

		name.performClick();
		((EditText) latestDialog().findViewById(R.id.dialogEdit)).setText("Kitchen");
		latestDialog().findViewById(R.id.yesDialog).performClick();

		assertEquals("Kitchen", name.getText().toString());
		assertEquals("Kitchen", Group.getLatest(context).getName());
		// The rename reaches three places: the screen, the latest group, and entry 3 of the box's
		// groups.
		assertEquals("Kitchen", Device.getDevice(context).getGroups().get(3).getName());
	}

	@Test
	public void alertSwitchesAreStoredPerGroupAndReadBack() {
		Hosts.storeBox(Hosts.MAC, "127.0.0.1", 1, 2);
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// One tap turns the phone switch on.
		settings.findViewById(R.id.phoneSwitch).performClick();

		// The switches are stored under the box MAC and the group's type and id, here 1 and 2.
		ExternalNotifications stored = new ExternalNotifications(Hosts.MAC, 1, 2).read(context);
		assertTrue(stored.isPhone());
		assertFalse(stored.isSms());
		// A new settings screen reads the stored switches back.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertTrue(((Switch) settings.findViewById(R.id.phoneSwitch)).isChecked());
		assertFalse(((Switch) settings.findViewById(R.id.smsSwitch)).isChecked());
		// Another group has its own switches.
		new Group(0, 1, "White group 1", Hosts.MAC).saveGroup(context);
		// White group 1 is now latest, and its phone switch was never set.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertFalse(((Switch) settings.findViewById(R.id.phoneSwitch)).isChecked());
	}

	@Test
	public void settingsBlocksOpenTimersUnsyncAndTheHomeWifiSetup() {
		Hosts.storeBox(Hosts.MAC, "127.0.0.1", 1, 2);
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.timersBlock).performClick();
		assertEquals(TimerListActivity.class.getName(), Hosts.nextStartedName());
		settings.findViewById(R.id.syncBlock).performClick();
		// The sync block opens SyncActivity in mode 1.
		assertEquals(1, Hosts.nextStarted().getIntExtra("mode", 0));
		settings.findViewById(R.id.connectBlock).performClick();

		assertEquals(SetupSlaveActivity.class.getName(), Hosts.nextStartedName());
		// Hosts.start set post-connection to false, so the connect block is what set it.
		assertTrue(EasyBulbApplication.isPostConn());
	}
}
