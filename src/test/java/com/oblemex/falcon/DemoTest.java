/*
 * Runs the demo mode against DemoStandIn, which is started for each test and closed after it.
 * openDemo taps the demo button on WelcomeActivity, then builds VirtualBulbActivity from the
 * intent that tap started. That screen opens with a connect dialog, which each test answers. The
 * tests then check what DemoStandIn records (on, white, colour, brightness), or the error the app
 * shows when the server is closed.
 */
package com.oblemex.falcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.oblemex.falcon.activities.VirtualBulbActivity;
import com.oblemex.falcon.activities.WelcomeActivity;
import com.oblemex.falcon.easybulb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.DemoStandIn;

/** The demo against the virtual API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DemoTest {

	private DemoStandIn demo;

	@Before
	public void setUp() throws Exception {
		Hosts.start();
		demo = DemoStandIn.start();
	}

	@After
	public void tearDown() {
		demo.close();
	}

	private Activity openDemo() {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.initDemo).performClick();
		// Built from the started intent, so the remote gets whatever extras WelcomeActivity put on
		// it.
		return Robolectric.buildActivity(VirtualBulbActivity.class, Hosts.nextStarted()).setup().get();
	}

	@Test
	public void connectThenTheRemoteDrivesTheVirtualBulb() {
		final Activity remote = openDemo();
		ShadowDialog.getLatestDialog().findViewById(R.id.yesDialog).performClick();
		// initText is hidden once the connection succeeds; the failure test below checks that it
		// stays visible.
		Hosts.await(() -> remote.findViewById(R.id.initText).getVisibility() == View.GONE);

		remote.findViewById(R.id.buttonOn).performClick();
		Hosts.await(() -> demo.on);
		View wheel = remote.findViewById(R.id.circularSeekBar);
		// A press at the right edge, halfway down the wheel; DemoStandIn must then report colour
		// 64 with white off.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() - 1, wheel.getHeight() / 2f, 0));
		Hosts.await(() -> !demo.white && demo.colour == 64);
		((SeekBar) remote.findViewById(R.id.brightnessBar)).setProgress(40);
		Hosts.await(() -> demo.brightness == 40);
	}

	@Test
	public void withTheDemoServerDownConnectSaysItCannotBeReached() {
		// Closed before the app connects, so the connect attempt fails.
		demo.close();
		Activity remote = openDemo();
		ShadowDialog.getLatestDialog().findViewById(R.id.yesDialog).performClick();
		Hosts.await(() -> Hosts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("The demo bulb can't be reached, please try again later"));
		assertEquals(View.VISIBLE, remote.findViewById(R.id.initText).getVisibility());
	}

	@Test
	public void cancelLeavesTheDemo() {
		Activity remote = openDemo();
		ShadowDialog.getLatestDialog().findViewById(R.id.noDialog).performClick();
		// The no button finishes the remote at once, so no wait is needed.
		assertTrue(remote.isFinishing());
	}
}
