/*
 * Checks WelcomeActivity's launch decision. With nothing stored, it stays open showing only Start
 * and Demo. With a stored box and latest group, it starts that group's remote and finishes.
 */
package com.oblemex.falcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oblemex.falcon.activities.WelcomeActivity;
import com.oblemex.falcon.activities.WhiteRemoteActivity;
import com.oblemex.falcon.application.EasyBulbApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The launch. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Before
	public void setUp() throws Exception {
		Hosts.start();
	}

	@Test
	public void withNothingStoredShowsStartAndDemo() {
		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(Arrays.asList("Start", "Demo"), Hosts.texts(activity));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void withStoredBoxOpensRemoteOfLatestGroup() {
		Hosts.storeBox(Hosts.MAC, "127.0.0.1", 0, 2);
		// Clears any starts recorded so far, so Hosts.nextStarted returns what WelcomeActivity
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// A new process: no box chosen yet, so the latest group's box is read.
		EasyBulbApplication.setDeviceId("null");

		WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

		Intent next = Hosts.nextStarted();
		// Group type 0 is white, so the white remote opens. getIntExtra defaults to 0, so a
		// missing "id" extra would fail the check against 2.
		assertEquals(WhiteRemoteActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("id", 0));
		assertTrue(activity.isFinishing());
	}
}
