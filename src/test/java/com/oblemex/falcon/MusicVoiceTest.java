/*
 * Tests the RGB remote's music and voice modes. setUp stores a box with colour group 2 as the
 * latest group and opens RgbRemoteActivity for id 2. microphone feeds ShadowAudioRecord a square
 * wave, so the music mode hears either loud sound or silence; colourCommands counts the box's
 * commands whose first byte is 64. The voice tests take the SpeechActivationService the remote
 * starts, run it, hand its recognizer a phrase, then wait for the matching bytes at the box.
 */
package com.oblemex.falcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import com.oblemex.falcon.activities.RgbRemoteActivity;
import com.oblemex.falcon.easybulb.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import root.gast.speech.activation.SpeechActivationService;

/** Music from the microphone and voice commands, on the RGB remote of colour group 2. */
@RunWith(RobolectricTestRunner.class)
public class MusicVoiceTest {

	private Activity remote;

	@Before
	public void setUp() throws Exception {
		Hosts.start();
		Hosts.storeBox(Hosts.MAC, "127.0.0.1", 1, 2);
		Intent intent = new Intent(Hosts.context(), RgbRemoteActivity.class).putExtra("id", 2);
		remote = Robolectric.buildActivity(RgbRemoteActivity.class, intent).setup().get();
	}

	@After
	public void tearDown() {
		// Clears the audio source, so a later test's recorder does not read this test's tone.
		ShadowAudioRecord.clearSource();
	}

	/** The microphone hears a 400 Hz tone of the given loudness. */
	private void microphone(final int amplitude) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				for (int i = 0; i < sizeInShorts; i++) {
					// A square wave: 10 samples at +amplitude, then 10 at -amplitude, a period of
					// 20 samples.
					audioData[offsetInShorts + i] = (short) ((i / 10) % 2 == 0 ? amplitude : -amplitude);
				}
				try {
					// Sleeping size/8 ms paces reads at 8000 samples a second; for example, 1024
					// samples take 128 ms. At that rate the 20-sample period is 400 Hz.
					Thread.sleep(sizeInShorts / 8);
				} catch (InterruptedException e) {
					// When interrupted, the read returns no samples.
					return 0;
				}
				return sizeInShorts;
			}
		});
	}

	private int colourCommands() {
		int colours = 0;
		for (List<Integer> command : Hosts.commands(8899)) {
			// 64 is 0x40, the same first byte the blue voice command sends below.
			colours += command.get(0) == 64 ? 1 : 0;
		}
		return colours;
	}

	@Test
	public void loudMusicSendsColoursUntilStopped() throws Exception {
		microphone(8000);
		remote.findViewById(R.id.iconMusic).performClick();
		Dialog music = ShadowDialog.getLatestDialog();
		// At least two, so the mode is seen to keep sending, not just send once.
		Hosts.await(() -> colourCommands() >= 2);

		music.findViewById(R.id.okDialog).performClick();
		// One second for sends in flight to finish; after that the count must not grow over the
		// next second.
		Thread.sleep(1000);
		int sent = colourCommands();
		Thread.sleep(1000);
		assertEquals(sent, colourCommands());
	}

	@Test
	public void silenceSendsNothing() throws Exception {
		microphone(0);
		remote.findViewById(R.id.iconMusic).performClick();
		// 1.5 seconds of silence must send no colour command; the dialog is closed afterwards.
		Thread.sleep(1500);
		assertEquals(0, colourCommands());
		ShadowDialog.getLatestDialog().findViewById(R.id.okDialog).performClick();
	}

	private Intent awaitStartedService() {
		// A one-element array, because the lambda can only write through an effectively final
		// reference.
		final Intent[] started = new Intent[1];
		// getNextStartedService takes the intent off the queue, so the same start is never
		// returned twice.
		Hosts.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
		return started[0];
	}

	private void hear(Intent service, String phrase) {
		// Creates the service from the intent the remote started and delivers one start, with
		// flags 0 and start id 1.
		Robolectric.buildService(SpeechActivationService.class, service).create().startCommand(0, 1);
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(phrase)));
		// Gives the phrase as the only result to the recognizer the service just created.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
	}

	@Test
	public void spokenCommandsSendTheirCodesAndASecondTapStops() {
		remote.findViewById(R.id.iconVoice).performClick();
		hear(awaitStartedService(), "blue");
		// "blue" must reach the box as 0x40, 0x00 on port 8899.
		Hosts.awaitCommand(0x40, 0x00);
		hear(awaitStartedService(), "on");
		Hosts.awaitCommand(0x47, 0);

		// Empties the queue of started services, so a start left over from hearing does not linger
		// when the second tap is checked.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		remote.findViewById(R.id.iconVoice).performClick();
		final Intent[] stopped = new Intent[1];
		// The second tap must stop SpeechActivationService.
		Hosts.await(() -> (stopped[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null);
		assertEquals(SpeechActivationService.class.getName(), stopped[0].getComponent().getClassName());
	}

	@Test
	public void withoutAConnectionTheDialogShowsAndNothingListens() throws Exception {
		String url = System.getProperty("easybulb.voice.url");
		// Loopback port 1 makes the connection check fail; the old value is restored in finally,
		// so later tests keep theirs.
		System.setProperty("easybulb.voice.url", "http://127.0.0.1:1/");
		try {
			remote.findViewById(R.id.iconVoice).performClick();
			Hosts.await(() -> Hosts.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
					.contains("Unable to use this feature while not connected to the internet"));
			// Nothing listens, because no service was started.
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		} finally {
			System.setProperty("easybulb.voice.url", url);
		}
	}
}
