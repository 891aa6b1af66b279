/*
 * Checks domain rules that need only an Android context and no running box. It covers how
 * RepeatTimer names days and packs them into bits, each GroupProfile's codes, the colon form of
 * MACs, and how WordRecogniser maps a phrase to VoiceListener calls. It also checks mobile-data
 * detection when there is no mobile network info, and how stored groups and broken files read
 * back. No test here calls Hosts.start; the storage test depends on starting with no group stored.
 */
package com.oblemex.falcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.domain.RepeatTimer;
import com.oblemex.falcon.easybulb.cmds.GroupProfile;
import com.oblemex.falcon.listener.VoiceListener;
import com.oblemex.falcon.speech.WordRecogniser;
import com.rendatra.framework.serialiser.io.ReadXmlData;
import com.rendatra.framework.serialiser.io.WriteXmlData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules underneath: repeat days, group codes, MACs, spoken words, storage, mobile data. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Each named day becomes a true boolean extra; days not named are simply absent. Calling it
	 * with no names gives the "Never" timer.
	 */
	private RepeatTimer days(String... names) {
		Intent data = new Intent();
		for (String name : names) {
			data.putExtra(name, true);
		}
		return new RepeatTimer(data);
	}

	@Test
	public void repeatDaysAreNamedAndEncodedAsBits() {
		RepeatTimer weekdays = days("Monday", "Tuesday", "Wednesday", "Thursday", "Friday");
		assertEquals("Weekdays", weekdays.generateText());
		// 31 is binary 0011111, so Monday through Friday take bits 0 to 4.
		assertEquals(31, RepeatTimer.convertBinary(weekdays.generateText()));
		assertEquals("Everyday", days("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday").generateText());
		RepeatTimer mondayAndWeekend = days("Monday", "Saturday", "Sunday");
		assertEquals("Monday, Weekends", mondayAndWeekend.generateText());
		// 97 = 1 + 32 + 64, so Monday is bit 0, Saturday bit 5 and Sunday bit 6. convertBinary has
		// to expand the "Weekends" group name back into two days to reach this value.
		assertEquals(97, RepeatTimer.convertBinary(mondayAndWeekend.generateText()));
		// The bits built from the chosen days must equal the bits decoded from the generated text,
		// so the text round-trips.
		assertEquals(mondayAndWeekend.generateBinary(), RepeatTimer.convertBinary(mondayAndWeekend.generateText()));
		assertEquals("Never", days().generateText());
		assertEquals(0, RepeatTimer.convertBinary("Never"));
	}

	@Test
	public void eachGroupHasItsOwnCodes() {
		// Rows are indexed by group id minus one. White rows hold on and off; colour rows hold on,
		// off and colour-unsync.
		int[][] white = {{0x38, 0x3B}, {0x3D, 0x33}, {0x37, 0x3A}, {0x32, 0x36}};
		int[][] colour = {{0x45, 0x46, 0xc5}, {0x47, 0x48, 0xc7}, {0x49, 0x4a, 0xc9}, {0x4b, 0x4c, 0xcb}};
		for (int id = 1; id <= 4; id++) {
			GroupProfile whiteGroup = new GroupProfile(id, 0);
			// All white groups share all-on 0x35 and all-off 0x39 and have colour-unsync 0. All
			// colour groups share all-on 0x42 and all-off 0x41.
			assertEquals(Arrays.asList(white[id - 1][0], white[id - 1][1], 0x35, 0x39, 0),
					Arrays.asList(whiteGroup.getOn(), whiteGroup.getOff(), whiteGroup.getAllOn(), whiteGroup.getAllOff(), whiteGroup.getColourUnsync()));
			GroupProfile colourGroup = new GroupProfile(id, 1);
			assertEquals(Arrays.asList(colour[id - 1][0], colour[id - 1][1], colour[id - 1][2], 0x42, 0x41),
					Arrays.asList(colourGroup.getOn(), colourGroup.getOff(), colourGroup.getColourUnsync(), colourGroup.getAllOn(), colourGroup.getAllOff()));
		}
		// The all-groups id 9 gets no per-group on code.
		assertEquals(0, new GroupProfile(9, 1).getOn());
	}

	@Test
	public void macsAreWrittenWithColons() {
		// Twelve hex digits get a colon after every pair. Group and Device do this separately and
		// must agree. Device takes its array as address first, then MAC.
		assertEquals("AC:CF:23:A1:B2:C3", new Group(1, 2, "g", "ACCF23A1B2C3").convertMac());
		assertEquals("AC:CF:23:A1:B2:C3", new Device(new String[] {"127.0.0.1", "ACCF23A1B2C3"}).getStandardMac());
	}

	/**
	 * The proxy records the name of every VoiceListener method called, in call order. A phrase
	 * with no recognised word leaves the list empty.
	 */
	private List<String> heard(boolean isColour, String phrase) {
		final List<String> calls = new ArrayList<String>();
		VoiceListener listener = (VoiceListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {VoiceListener.class}, (proxy, method, args) -> calls.add(method.getName()));
		new WordRecogniser(listener, isColour).processWord(phrase);
		return calls;
	}

	@Test
	public void spokenWordsMapToTheCommandsOfTheBulbType() {
		assertEquals(Arrays.asList("colourBlue"), heard(true, "blue"));
		assertEquals(Arrays.asList("bulbBlue"), heard(false, "blue"));
		// Two words give two calls, in the order they are spoken.
		assertEquals(Arrays.asList("bulbOn", "colourDim"), heard(true, "on dim"));
		assertEquals(Arrays.asList("bulbYellow"), heard(false, "yellow"));
		// "yellow" maps only to a white-bulb command, so a colour recogniser calls nothing.
		assertEquals(Arrays.asList(), heard(true, "yellow"));
	}

	@Test
	public void aPhoneWithoutMobileRadioIsNotOnMobileData() {
		ConnectivityManager manager = (ConnectivityManager) Hosts.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no mobile network info at all, isConnectedMobile must return false rather than
		// fail.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(EasyBulbApplication.isConnectedMobile(Hosts.context()));
	}

	@Test
	public void storedTextIsReadBackAndNothingStoredReadsAsNull() {
		ReadXmlData nothing = new ReadXmlData(Hosts.context(), Group.LATEST_GROUP_FILE);
		assertFalse(nothing.getFileExists());
		assertNull(nothing.retriveXmlJsonData());
		// The test pins that getLatest throws NullPointerException when no group file exists.
		try {
			Group.getLatest(Hosts.context());
			throw new AssertionError("no group is stored");
		} catch (NullPointerException expected) {
		}
		// saveGroup writes the file that getLatest reads.
		new Group(0, 3, "Hall", "ACCF23A1B2C3").saveGroup(Hosts.context());
		assertEquals("Hall", Group.getLatest(Hosts.context()).getName());
		// The content comes first and the file name second. A file that cannot be parsed reads
		// back as null, the same as a missing one.
		new WriteXmlData("not json", "broken").WriteToXml(Hosts.context());
		assertNull(new ReadXmlData(Hosts.context(), "broken").retriveXmlJsonData());
	}
}
