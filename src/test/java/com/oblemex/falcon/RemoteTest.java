/*
 * Drives the RGB and white remote activities under Robolectric and checks the two-byte commands
 * they send. Each test stores a box and a group through Hosts and builds a remote with the group
 * id as its "id" extra. It then clicks or touches the remote's views and waits on Hosts until the
 * expected pair of bytes arrives. Group type 1 means a colour group and type 0 a white group, as
 * in RulesTest's GroupProfile checks.
 */
package com.oblemex.falcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.appaholics.circularseekbar.CircularSeekBar;
import com.oblemex.falcon.activities.RgbRemoteActivity;
import com.oblemex.falcon.activities.TimerListActivity;
import com.oblemex.falcon.activities.WhiteRemoteActivity;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.easybulb.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The RGB remote, the white remote, their icon row. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {

	@Before
	public void setUp() throws Exception {
		Hosts.start();
	}

	/**
	 * Stores a box under Hosts.MAC at the loopback address for the given group type and id. It
	 * then builds the remote with that id as the "id" extra. setup() creates, starts, resumes and
	 * shows the activity, so its views can be clicked right away.
	 */
	private Activity open(Class<? extends Activity> remote, int type, int id) {
		Hosts.storeBox(Hosts.MAC, "127.0.0.1", type, id);
		return Robolectric.buildActivity(remote, new Intent(Hosts.context(), remote).putExtra("id", id)).setup().get();
	}

	/**
	 * Down time and event time are both 0 and meta state is 0; x and y are in the view's own
	 * coordinates. Going through dispatchTouchEvent lets both a touch listener and onTouchEvent
	 * see the event.
	 */
	private void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void rgbRemoteSendsOnColourAndBrightness() {
		// Colour group 2, whose on code is 0x47 according to the GroupProfile table in RulesTest.
		Activity remote = open(RgbRemoteActivity.class, 1, 2);

		remote.findViewById(R.id.buttonOn).performClick();
		Hosts.awaitCommand(0x47, 0);
		CircularSeekBar wheel = (CircularSeekBar) remote.findViewById(R.id.circularSeekBar);
		// A quarter turn from the top.
		touch(wheel, MotionEvent.ACTION_DOWN, wheel.getWidth() - 1, wheel.getHeight() / 2f);
		// The CircularSeekBar shown here turns this touch into atan2(width/2 - 1, 0) = 90 degrees,
		// which is progress 90 * 256 / 360 = 64. This holds only once the wheel is laid out more
		// than 2 pixels wide. With a zero width the touch lands at -1, 0, which gives -90 degrees
		// and progress 192.
		Hosts.awaitCommand(64, 64);
		((SeekBar) remote.findViewById(R.id.brightnessBar)).setProgress(57);
		Hosts.awaitCommand(78, 5);
	}

	@Test
	public void rgbRemoteWithoutAGroupShowsItsFirstUsePrompt() {
		Hosts.storeBox(Hosts.MAC, "127.0.0.1", 1, 2);
		// The intent carries no "id" extra, so the remote has no group even though a box is
		// stored.
		Activity remote = Robolectric.buildActivity(RgbRemoteActivity.class).setup().get();
		assertEquals(View.VISIBLE, remote.findViewById(R.id.initText).getVisibility());
		assertTrue(Hosts.texts(remote).contains("Tap the menu to choose a group of bulbs"));
	}

	@Test
	public void rgbRemoteOfAllGroupsSendsTheAllOnCode() {
		// Id 9 is the all-groups entry, whose GroupProfile on code is 0. The remote is expected to
		// send the colour all-on code 0x42 for it instead.
		open(RgbRemoteActivity.class, 1, 9).findViewById(R.id.buttonOn).performClick();
		Hosts.awaitCommand(0x42, 0);
	}

	@Test
	public void whiteRemoteSendsItsCodesAndRepeatsWhileHeld() {
		Activity remote = open(WhiteRemoteActivity.class, 0, 1);
		// Each row holds a button's view id and the first byte it must send; 0x38 further down is
		// white group 1's on code.
		int[][] buttons = {{R.id.buttonYellow, 62}, {R.id.buttonBlue, 63}, {R.id.whiteBrightnessDown, 52}};
		for (int[] button : buttons) {
			touch(remote.findViewById(button[0]), MotionEvent.ACTION_DOWN, 1, 1);
			touch(remote.findViewById(button[0]), MotionEvent.ACTION_UP, 1, 1);
			Hosts.awaitCommand(button[1], 0);
		}
		remote.findViewById(R.id.buttonOn).performClick();
		Hosts.awaitCommand(0x38, 0);

		View brighter = remote.findViewById(R.id.whiteBrightnessUp);
		touch(brighter, MotionEvent.ACTION_DOWN, 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		touch(brighter, MotionEvent.ACTION_UP, 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// 8899 is UdpSender's default command port for channel 1, and each command is compared as
		// a two-element list. The test waits for at least three sends and then asserts exactly
		// three, so a repeat that still fires after ACTION_UP, during the 2000 ms idle, fails it.
		// The hold itself lasts 1100 ms of main-looper time.
		Hosts.await(() -> Collections.frequency(Hosts.commands(8899), Arrays.asList(60, 0)) >= 3);
		assertEquals(3, Collections.frequency(Hosts.commands(8899), Arrays.asList(60, 0)));
	}

	@Test
	public void iconRowSendsMoodCodesAndNeedsTheBoxOnline() {
		Activity remote = open(RgbRemoteActivity.class, 1, 2);
		remote.findViewById(R.id.iconMood).performClick();
		remote.findViewById(R.id.mood_plus).performClick();
		remote.findViewById(R.id.mood_minus).performClick();
		// Three clicks, three codes awaited.
		Hosts.awaitCommand(77, 0);
		Hosts.awaitCommand(68, 0);
		Hosts.awaitCommand(67, 0);
		remote.findViewById(R.id.iconTimer).performClick();
		assertEquals(TimerListActivity.class.getName(), Hosts.nextStartedName());

		// The device is marked offline and committed to storage while the remote is already open.
		// The sleep icon is expected to pick up that stored state and answer with the "Offline
		// mode" dialog instead of sending.
		Device device = Device.getDevice(Hosts.context());
		device.setOnline(false);
		device.commit(Hosts.context());
		remote.findViewById(R.id.iconSleep).performClick();
		assertTrue(Hosts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Offline mode"));
	}
}
