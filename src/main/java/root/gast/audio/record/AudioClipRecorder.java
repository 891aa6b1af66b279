package root.gast.audio.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;

import java.util.Arrays;

/**
 * Records the microphone in clips and hands each clip to the listener until it answers true or
 * the task is cancelled.
 */
public class AudioClipRecorder {

	private AudioClipListener clipListener;
	private AsyncTask<?, ?, ?> task;

	public AudioClipRecorder(AudioClipListener clipListener, AsyncTask<?, ?, ?> task) {
		this.clipListener = clipListener;
		this.task = task;
	}

	/**
	 * Each clip holds clipMillis of mono sound at sampleRate in the given AudioFormat encoding.
	 * Throws IllegalStateException when the recorder cannot start.
	 */
	public boolean startRecordingForTime(int clipMillis, int sampleRate, int encoding) {
		int clipSize = sampleRate * clipMillis / 1000;
		int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, encoding);
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				AudioFormat.CHANNEL_IN_MONO, encoding, Math.max(minSize, clipSize * 2));
		if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
			recorder.release();
			throw new IllegalStateException("the recorder could not be initialised");
		}

		short[] clip = new short[clipSize];
		boolean heard = false;
		try {
			recorder.startRecording();
			while (!heard && !task.isCancelled()) {
				int read = recorder.read(clip, 0, clip.length);
				if (read > 0) {
					heard = clipListener.heard(Arrays.copyOf(clip, read), sampleRate);
				}
			}
			recorder.stop();
		} finally {
			recorder.release();
		}
		return heard;
	}

}
