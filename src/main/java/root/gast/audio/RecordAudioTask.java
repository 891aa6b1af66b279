/*
 * Records audio on a background thread by handing the first listener passed to execute to a
 * recorder, using a time argument of 100, 8000 Hz and 16-bit PCM; the recorder's boolean becomes
 * the task result, and a true result is logged with the current time.
 */
package root.gast.audio;

import android.app.Activity;
import android.media.AudioFormat;
import android.os.AsyncTask;
import android.util.Log;

import com.oblemex.falcon.easybulb.cmds.CommandBuilder;

import root.gast.audio.record.AudioClipListener;
import root.gast.audio.record.AudioClipRecorder;

public class RecordAudioTask extends AsyncTask<AudioClipListener, Void, Boolean> {

	private Activity activity;

	public RecordAudioTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(AudioClipListener... params) {

		// With no listener, nothing is recorded and the result is false.
		if (params.length == 0) {
			return false;
		}

		AudioClipListener audioListener = params[0];
		AudioClipRecorder audioRecorder = new AudioClipRecorder(audioListener, this);

		final int time = 100;
		final int sampleRate = 8000;
		final int encoding = AudioFormat.ENCODING_PCM_16BIT;
		// Each IllegalStateException costs a 100 ms pause, so at most 10 starts are tried.
		int tries = 0;

		// Retry up to 10 times while the recorder is not yet available
		do {
			try {
				return audioRecorder.startRecordingForTime(time, sampleRate, encoding);
			} catch (IllegalStateException e) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					// Cancelled while waiting: no more tries.
					return false;
				}
			}
		} while (++tries < 10);

		return false;

	}

	@Override
	protected void onPostExecute(Boolean result) {

		if (result) {
			Log.e("detected", AudioTaskUtil.getNow());
		}

		super.onPostExecute(result);
	}

	private void sendRemoteCommand(int cmd) {
		CommandBuilder cb = new CommandBuilder(cmd, activity, 1);
		cb.sendPackage();
	}

}
