package root.gast.speech.activation;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Locale;

import root.gast.R;

/**
 * Listens with the speech recogniser and hands a recognised phrase that holds one of its commands
 * to the listener. It listens again after anything else, until stopService ends it.
 */
public class SpeechActivationService extends Service implements RecognitionListener {

	private static final String ACTIVATION_TYPE = "activationType";
	private static final String COMMANDS = "commands";
	private static final String CHANNEL = "speech";
	private static final int NOTIFICATION_ID = 1;

	/**
	 * A listener cannot travel in an Intent, so the latest one is kept here.
	 */
	private static SpeechActivationListener listener;

	private SpeechRecognizer recognizer;
	private String[] commands = new String[0];

	public static Intent makeStartServiceIntent(Context context, String activationTypeName,
			String[] commands, SpeechActivationListener activationListener) {
		listener = activationListener;
		Intent intent = new Intent(context, SpeechActivationService.class);
		intent.putExtra(ACTIVATION_TYPE, activationTypeName);
		intent.putExtra(COMMANDS, commands);
		return intent;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra(COMMANDS)) {
			commands = intent.getStringArrayExtra(COMMANDS);
		}
		if (recognizer == null) {
			recognizer = SpeechRecognizer.createSpeechRecognizer(this);
			recognizer.setRecognitionListener(this);
			showListening();
		}
		listen();
		return START_NOT_STICKY;
	}

	private void listen() {
		Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
		recognizer.startListening(recognizerIntent);
	}

	private void showListening() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL,
				getString(R.string.speech_activation_notification_title), NotificationManager.IMPORTANCE_LOW));
		Notification notification = new Notification.Builder(this, CHANNEL)
				.setSmallIcon(R.drawable.ic_action_mic)
				.setContentTitle(getString(R.string.speech_activation_notification_title))
				.setContentText(getString(R.string.speech_activation_notification_listening))
				.setOngoing(true).build();
		manager.notify(NOTIFICATION_ID, notification);
	}

	@Override
	public void onResults(Bundle results) {
		ArrayList<String> phrases = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if (phrases != null) {
			for (String phrase : phrases) {
				for (String command : commands) {
					if (phrase.toUpperCase(Locale.ROOT).contains(command)) {
						listener.activated(false, phrase);
						return;
					}
				}
			}
		}
		listen();
	}

	@Override
	public void onError(int error) {
		listen();
	}

	@Override
	public void onDestroy() {
		if (recognizer != null) {
			recognizer.destroy();
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}
}
