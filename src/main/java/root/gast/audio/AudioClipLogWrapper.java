/*
 * Reacts to each recorded audio clip by estimating its frequency from zero crossings and its
 * loudness as a root mean square. A clip louder than 2000 starts a background thread that logs a
 * summary and turns the listener's music off and back on. A volatile flag shared with that thread
 * stops a new toggle from starting until the current one has slept through both pauses.
 */
package root.gast.audio;

import android.util.Log;

import com.oblemex.falcon.listener.MusicListener;

import root.gast.audio.processing.ZeroCrossing;
import root.gast.audio.record.AudioClipListener;
import root.gast.audio.util.AudioUtil;

public class AudioClipLogWrapper implements AudioClipListener {


	private MusicListener listener;

	public AudioClipLogWrapper(MusicListener listener){
		this.listener = listener;
	}

	private double previousFrequency = -1.0D;
	volatile boolean lock = true;

	@Override
	public boolean heard(short[] audioData, int sampleRate) {

		double frequency = ZeroCrossing.calculate(sampleRate, audioData);
		double volume = AudioUtil.rootMeanSquared(audioData);

		final boolean isLoudEnough = volume > 2000.0D;
		// Used only to mark the message: 440 after 300 gives a gap of 140, so " (diff)" is
		// appended. The starting value of -1 is replaced only by loud clips.
		final boolean isDifferentFromLast = Math.abs(frequency
				- previousFrequency) > 100.0D;

		final StringBuilder message = new StringBuilder();

		message.append("volume: ").append((int)volume);

		if (!isLoudEnough) {
			message.append(" (silence) ");
		}else{
			message.append(" freqency: ").append((int)frequency);
			if(isDifferentFromLast){
				message.append(" (diff)");
			}
			previousFrequency = frequency;

			// Toggle the music off and on once per loud sound, ignoring sounds until the toggle finishes
			if(lock){
				lock = false;
				new Thread(new Runnable(){
					@Override
					public void run() {
						Log.i("message", message.toString());
						try {
							listener.musicOff();
							Thread.sleep(350);
							listener.musicOn();
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						lock = true;

					}}).start();
			}

		}
		// Returns false for every clip.
		return false;

	}

}
