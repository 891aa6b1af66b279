package com.oblemex.falcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.oblemex.falcon.domain.ExternalNotifications;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The call alert and the SMS alert, through the manifest's receivers. */
@RunWith(RobolectricTestRunner.class)
public class AlertTest {

	private final Context context = Hosts.context();

	@Before
	public void setUp() throws Exception {
		Hosts.start();
	}

	private void alerts(int type, int id, boolean phone, boolean sms) {
		Hosts.storeBox(Hosts.MAC, "127.0.0.1", type, id);
		ExternalNotifications notifications = new ExternalNotifications(Hosts.MAC, type, id);
		notifications.setPhone(phone);
		notifications.setSms(sms);
		notifications.commit(context);
	}

	private void ring() {
		context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
	}

	@Test
	public void aRingingCallFlashesTheColourGroupUntilItEnds() throws Exception {
		alerts(1, 2, true, false);
		ring();
		Hosts.awaitCommand(0xc7, 0);
		Hosts.awaitCommand(0x40, 0x5a);

		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_IDLE);
		// The last colour comes back, then the flashing stops.
		Hosts.awaitCommand(0x40, 0);
		int sent = Hosts.commands(8899).size();
		Thread.sleep(1500);
		assertEquals(sent, Hosts.commands(8899).size());
	}

	@Test
	public void withPhoneAlertsOffARingingCallSendsNothing() throws Exception {
		alerts(1, 2, false, true);
		ring();
		Hosts.await(() -> true);
		Thread.sleep(1500);
		assertTrue(Hosts.commands(8899).isEmpty());
	}

	@Test
	public void aReceivedSmsFlashesTheWhiteGroupThreeTimes() throws Exception {
		alerts(0, 1, false, true);
		context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		Hosts.await(() -> Hosts.commands(8899).size() >= 6);
		Thread.sleep(1500);
		assertEquals(3, Collections.frequency(Hosts.commands(8899), Arrays.asList(0x3B, 0)));
		assertEquals(3, Collections.frequency(Hosts.commands(8899), Arrays.asList(0x38, 0)));
		assertEquals(6, Hosts.commands(8899).size());
	}
}
