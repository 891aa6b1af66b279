package com.oblemex.falcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.oblemex.api.GeoFencingSuccess;
import com.oblemex.falcon.activities.RepeatTimerActivity;
import com.oblemex.falcon.activities.RgbRemoteActivity;
import com.oblemex.falcon.activities.TimerActivity;
import com.oblemex.falcon.activities.TimerListActivity;
import com.oblemex.falcon.domain.TimerRequest;
import com.oblemex.falcon.easybulb.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

import standin.ApiStandIn;

/** Timers, sleep and all lights on, against the cloud API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudApiTest {

	private static final String MAC_HEADER = "AC:CF:23:A1:B2:C3";
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		Hosts.start();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	private ApiStandIn.Request awaitRequest(final String method, final String path) {
		final ApiStandIn.Request[] found = new ApiStandIn.Request[1];
		Hosts.await(() -> {
			for (ApiStandIn.Request request : Hosts.api.requests) {
				if (request.method.equals(method) && request.path.equals(path)) {
					found[0] = request;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private void setPicker(Activity activity, int id, int value) {
		((NumberPicker) activity.findViewById(id)).setValue(value);
	}

	@Test
	public void aTimerIsAddedListedPostedAndRemovedByALongPress() throws Exception {
		Hosts.storeBox(Hosts.MAC, "127.0.0.1", 1, 2);
		Activity list = Robolectric.buildActivity(TimerListActivity.class).setup().get();
		assertEquals(View.VISIBLE, list.findViewById(R.id.noTimerText).getVisibility());

		shadowOf(list).clickMenuItem(R.id.add_group);
		Intent add = Hosts.nextStarted();
		assertEquals(-1, add.getIntExtra("id", 0));
		Activity timer = Robolectric.buildActivity(TimerActivity.class, add).setup().get();
		setPicker(timer, R.id.hour, 7);
		setPicker(timer, R.id.mins, 0);
		setPicker(timer, R.id.endHours, 22);
		setPicker(timer, R.id.endMinutes, 0);
		timer.findViewById(R.id.repeatsLayout).performClick();
		ShadowActivity.IntentForResult days = shadowOf(timer).getNextStartedActivityForResult();
		Activity repeat = Robolectric.buildActivity(RepeatTimerActivity.class, days.intent).setup().get();
		((CheckBox) repeat.findViewById(R.id.mon)).setChecked(true);
		((CheckBox) repeat.findViewById(R.id.fri)).setChecked(true);
		shadowOf(repeat).clickMenuItem(android.R.id.home);
		shadowOf(timer).receiveResult(days.intent, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
		assertEquals("Monday, Friday", ((TextView) timer.findViewById(R.id.repeatText)).getText().toString());
		shadowOf(timer).clickMenuItem(R.id.save_timer);

		ApiStandIn.Request post = awaitRequest("POST", "/v1/timers/");
		JSONObject body = new JSONObject(post.body);
		assertEquals(17, body.getInt("repeats"));
		assertEquals("05:00:00.000000", body.getString("onTime"));
		assertEquals("20:00:00.000000", body.getString("offTime"));
		assertEquals(2, body.getInt("group"));
		assertEquals(MAC_HEADER, post.mac);

		list = Robolectric.buildActivity(TimerListActivity.class).setup().get();
		ListView timers = (ListView) list.findViewById(R.id.timerList);
		shadowOf(timers).populateItems();
		View row = timers.getChildAt(0);
		assertEquals("07:00 - 22:00", ((TextView) row.findViewById(R.id.time)).getText().toString());
		assertEquals("Monday, Friday", ((TextView) row.findViewById(R.id.days)).getText().toString());

		Hosts.setNetwork(true);
		while (Hosts.nextStarted() != null) {
		}
		// A finger held on the row, then lifted: the delete dialog, and no timer editor.
		View layout = row.findViewById(R.id.timerRowLayout);
		long down = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Hosts.nextStarted());
		ShadowDialog.getLatestDialog().findViewById(R.id.yesDialog).performClick();
		awaitRequest("GET", "/v1/timers/2");
		awaitRequest("DELETE", "/v1/timers/1/");
		assertEquals(0, Hosts.api.timerCount());
		assertEquals(0, TimerRequest.load(list).getTimers().size());
		assertEquals(0, timers.getAdapter().getCount());
	}

	@Test
	public void sleepPostsTheDelayInSecondsForTheGroup() throws Exception {
		Hosts.storeBox(Hosts.MAC, "127.0.0.1", 1, 2);
		Intent intent = new Intent(Hosts.context(), RgbRemoteActivity.class).putExtra("id", 2);
		Activity remote = Robolectric.buildActivity(RgbRemoteActivity.class, intent).setup().get();
		remote.findViewById(R.id.iconSleep).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sleep15Button).performClick();

		ApiStandIn.Request sleep = awaitRequest("POST", "/v1/sleep/");
		JSONObject body = new JSONObject(sleep.body);
		assertEquals(900, body.getInt("sleepAfter"));
		assertEquals(4, body.getInt("monitorType"));
		assertEquals(2, body.getInt("group"));
		assertEquals(MAC_HEADER, sleep.mac);
	}

	@Test
	public void allLightsOnAsksForEveryGroupOfEverySavedBox() {
		Hosts.storeBox("5CCF7F001122", "127.0.0.1", 0, 1);
		Hosts.storeBox(Hosts.MAC, "127.0.0.1", 1, 2);

		new GeoFencingSuccess(Hosts.context()).turnAllOn();

		final Set<String> asked = new HashSet<String>();
		Hosts.await(() -> {
			for (ApiStandIn.Request request : Hosts.api.requests) {
				asked.add(request.method + " " + request.path + " " + request.mac);
			}
			return asked.size() == 20;
		});
		for (String mac : new String[] {MAC_HEADER, "5C:CF:7F:00:11:22"}) {
			for (int id : new int[] {1, 2, 3, 4, 9}) {
				assertTrue(asked.contains("GET /v1/rgbw/on/" + id + " " + mac));
				assertTrue(asked.contains("GET /v1/white/on/" + id + " " + mac));
			}
		}
	}
}
