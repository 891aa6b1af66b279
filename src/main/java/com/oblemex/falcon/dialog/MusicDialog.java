/*
 * Shows a non-cancelable "listening" panel and starts recording audio as soon as it is built. Each
 * clip passes through a logging wrapper to the supplied MusicListener. The Stop button cancels the
 * recording task, hides the activity's progress spinner and closes the dialog. Only one
 * RecordAudioTask is kept, and starting a new one first cancels the previous one.
 */
package com.oblemex.falcon.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rendatra.framework.font.AppFont;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.easybulb.R;
import com.oblemex.falcon.listener.MusicListener;

import java.util.ArrayList;
import java.util.List;

import root.gast.audio.AudioClipLogWrapper;
import root.gast.audio.RecordAudioTask;
import root.gast.audio.record.AudioClipListener;
import root.gast.audio.record.OneDetectorManyObservers;

public class MusicDialog extends Dialog implements View.OnClickListener {

	private AppFont appFont;

	private Activity bulbActivity;

	private RecordAudioTask recordAudioTask;
	
	private MusicListener listener;

	public MusicDialog(Activity activity, MusicListener listener) {

		super(activity);
		this.appFont = new AppFont(activity);
		this.bulbActivity = activity;
		this.listener = listener;
		setCancelable(false);
		initialiseFlashDialog();
		// The spinner is turned on here and turned off only by the Stop button.
		progressSpinner(true);
		startTask(createAudioLogger());
	}

	private void initialiseFlashDialog() {		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		TextView title = (TextView) findViewById(R.id.titleText);
		TextView body = (TextView) findViewById(R.id.bodyText);
		Button ok = (Button) findViewById(R.id.okDialog);

		title.setText("Currently listening for music");
		body.setText("Place the device next to a speaker to visualise your music.");
		ok.setText("Stop");

		body.setTypeface(getAppFont().getBasicFont());
		title.setTypeface(getAppFont().getBoldFont());
		ok.setTypeface(getAppFont().getBoldFont());

		ok.setOnClickListener(this);
	}
	
	/**
	 * Toggles the indeterminate progress indicator in the host activity's window, which shows only
	 * if the activity requested that feature.
	 */
	private void progressSpinner(boolean choice) {
		this.getActivity().setProgressBarIndeterminateVisibility(choice);
	}

	@Override
	public void onClick(View v) {
		EasyBulbApplication.hepticKeyPress(getContext());
		stopAll();
		progressSpinner(false);
		dismiss();
	}

	private AppFont getAppFont() {
		return this.appFont;
	}
	
	/**
	 * The detector's heard method returns true only for a null or zero-length sample array.
	 */
	private AudioClipListener createAudioLogger() {
	    AudioClipListener audioLogger = new AudioClipListener() {
			@Override
			public boolean heard(short[] shortAudio, int samplingRate) {
				return shortAudio == null || shortAudio.length == 0;
			}
	    };
	    
	    return audioLogger;
	}
	
	private void startTask(AudioClipListener listen) {
		// Cancels any task already held before the field is overwritten with the new one.
		stopAll();
		
		recordAudioTask = new RecordAudioTask(getActivity());
		List<AudioClipListener> listeners = new ArrayList<AudioClipListener>();
		listeners.add(new AudioClipLogWrapper(listener));
		
		
		// Wraps the detector and its observers into one object, because the task's execute call
		// takes listener arguments.
		OneDetectorManyObservers withObservers = new OneDetectorManyObservers(listen, listeners);
		recordAudioTask.execute(withObservers);
	}
	
	private void stopAll() {
		shutDownTaskIfNecessary(recordAudioTask);
	}
	
	/**
	 * Returns without effect for a null task, as before the first start, or for one already
	 * cancelled.
	 */
	private void shutDownTaskIfNecessary(AsyncTask<AudioClipListener, Void, Boolean> task) {
		if (task != null) {
			if ( task.isCancelled() == false ) {
				// Only cancel a task that is still running or waiting to run
				if ( task.getStatus().equals(AsyncTask.Status.RUNNING) || task.getStatus().equals(AsyncTask.Status.PENDING)  )
					task.cancel(true);
			}
		}
	}

	private Activity getActivity() {
		return this.bulbActivity;
	}
}
