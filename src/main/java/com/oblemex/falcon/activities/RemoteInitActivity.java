/*
 * Gives a remote-control screen's shared icon buttons their actions on behalf of a host Activity,
 * which this class holds but does not extend. The host builds it, then calls initialiseRemote once
 * the layout is inflated; from then on onClick sends mood commands, opens the sleep, music and
 * timer screens, or starts a voice session. Voice runs in two steps: checkVoiceConnection sends a
 * test query with this object as listener, and the answer arrives in voiceConnection, which
 * toggles a VoiceTask using the voiceOn flag. Commands go over the application's TCP socket when
 * it is online, and otherwise as a package built by CommandBuilder.
 */
package com.oblemex.falcon.activities;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;

import com.oblemex.api.TestVoiceConnection;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.dialog.BasicDialog;
import com.oblemex.falcon.dialog.MusicDialog;
import com.oblemex.falcon.dialog.SleepDialog;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.R;
import com.oblemex.falcon.easybulb.cmds.BulbCmds;
import com.oblemex.falcon.easybulb.cmds.CommandBuilder;
import com.oblemex.falcon.easybulb.cmds.GroupProfile;
import com.oblemex.falcon.listener.MusicListener;
import com.oblemex.falcon.listener.VoiceConnectionListener;
import com.oblemex.falcon.speech.VoiceTask;

public class RemoteInitActivity extends BulbCmds implements View.OnClickListener, VoiceConnectionListener{
	private static final int ICON_SLEEP = R.id.iconSleep;
	private static final int ICON_MOOD = R.id.iconMood;
	private static final int ICON_MUSIC = R.id.iconMusic;
	private static final int ICON_TIMER = R.id.iconTimer;
	private static final int ICON_VOICE = R.id.iconVoice;
	private static final int MOOD_PLUS = R.id.mood_plus;
	private static final int MOOD_MINUS = R.id.mood_minus;
	private Activity activity;
	private boolean mood = false;
	private boolean voiceOn = false;
	private GroupProfile groupProfile;
	private ImageButton minus, plus;
	private MusicListener listener;
	private VoiceTask voiceTask;
	
	protected RemoteInitActivity(Activity activity, MusicListener listener, GroupProfile groupProfile){
		this.activity = activity;
		this.listener = listener;
		this.groupProfile = groupProfile;
	}

	/**
	 * Looks the icons up in the host's current layout, so setContentView must have run first.
	 * Sleep, mood, music, timer and voice are used without a null check and must exist. The mood
	 * plus and minus buttons are optional: they are shown and wired only when both are present.
	 */
	protected void initialiseRemote(){
		ImageButton sleep = (ImageButton) getActivity().findViewById(ICON_SLEEP);
		ImageButton mood = (ImageButton) getActivity().findViewById(ICON_MOOD);
		ImageButton music = (ImageButton) getActivity().findViewById(ICON_MUSIC);
		ImageButton time = (ImageButton) getActivity().findViewById(ICON_TIMER);
		ImageButton voice = (ImageButton) getActivity().findViewById(ICON_VOICE);	
		minus = (ImageButton) getActivity().findViewById(MOOD_MINUS);
		plus = (ImageButton) getActivity().findViewById(MOOD_PLUS);			
		if(plus != null && minus != null){
			plus.setVisibility(View.VISIBLE);
			minus.setVisibility(View.VISIBLE);
			minus.setOnClickListener(this);
			plus.setOnClickListener(this);
		}
		sleep.setOnClickListener(this);		
		mood.setOnClickListener(this);		
		music.setOnClickListener(this);		
		time.setOnClickListener(this);		
		voice.setOnClickListener(this);			

	}
	
	@Override
	public void onClick(View v) {
		// Sleep, timer and voice need the device to be online and otherwise show the offline
		// dialog. Mood, music and the mood plus and minus buttons act whatever the device state.
		EasyBulbApplication.hepticKeyPress(getActivity());
		Device current = Device.getDevice(getActivity());
		switch(v.getId()){
			case ICON_SLEEP:
				if(current.isOnline()){
					SleepDialog sleepDialog = new SleepDialog(getActivity(), Group.getLatest(getActivity()));
					sleepDialog.show();	
				}else{
					showOfflineDialog();
				}
				break;
			case ICON_MOOD:
					sendRemoteCommand(MOOD);
				break;
			case ICON_MUSIC:
				MusicDialog dialog = new MusicDialog(getActivity(), listener);
				dialog.show();
				break;
			case ICON_TIMER:
				if(current.isOnline()){
					EasyBulbApplication.startTimer(getActivity(), TimerListActivity.class);
				}else{
					showOfflineDialog();
				}
				break;
			case ICON_VOICE:
				if(current.isOnline()){
					checkVoiceConnection();
				}else{
					showOfflineDialog();
				}
				break;
				case MOOD_PLUS:
					sendRemoteCommand(M_PLUS);
					break;
				case MOOD_MINUS:
					sendRemoteCommand(M_MINUS);
					break;
		}		
	}
	
	private void showOfflineDialog(){
		BasicDialog dialog = new BasicDialog(getActivity());
		dialog.setTitle("Offline mode");
		dialog.setBody("Please setup your EasyBulb box to connect to the internet to use this feature");
		dialog.show();
	}
	
	private void showVoiceDialog(){
		BasicDialog dialog = new BasicDialog(getActivity());
		dialog.show();
	}
	
	/**
	 * The spinner is switched on here and stays visible until voiceConnection hides it.
	 */
	private void checkVoiceConnection(){
		TestVoiceConnection connection = new TestVoiceConnection(getActivity(), getVoiceListener());
		connection.sendTestQuery();
		progressSpinner(true);
	}
	
	/**
	 * Called back by TestVoiceConnection. After a successful test the calls alternate. The first
	 * starts a new VoiceTask for the latest group and leaves the spinner running while it listens.
	 * The second stops that task, hides the spinner, and the flag flips back. A failed test always
	 * hides the spinner and leaves voiceOn unchanged.
	 */
	@Override
	public void voiceConnection(boolean conn) {
		Group group = Group.getLatest(getActivity());
		GroupProfile groupProfile = new GroupProfile(group.getId(),group.getType());
		if(conn){
			if(voiceOn){
				voiceTask.stop();
				progressSpinner(false);
			}else{
				voiceTask = new VoiceTask(getActivity(),groupProfile);
				voiceTask.startListening();	
			} 
			voiceOn = !voiceOn ? true : false;
		}else{
			progressSpinner(false);
			showVoiceDialog();
		}
	}
	
	/**
	 * The socket check decides the path each time it is called, so one session can mix TCP and
	 * packaged sends.
	 */
	private void sendRemoteCommand(int command){
		if(EasyBulbApplication.isSocketOnline()){	
			EasyBulbApplication.tcpCommand(getActivity(), command);
		}else{
			CommandBuilder builder = new CommandBuilder(command, getActivity(), 1);
			builder.sendPackage();
		}
	}
	
	private VoiceConnectionListener getVoiceListener(){
		return this;
	}
	
	/**
	 * This toggles only the window's indeterminate progress feature, which the host must request
	 * before setting its content.
	 */
	private void progressSpinner(boolean choice){
		getActivity().setProgressBarIndeterminateVisibility(choice);
	}
		
	private Activity getActivity(){
		return this.activity;
	}
	
	/**
	 * Both buttons are null until initialiseRemote runs, and stay null if the layout lacks them.
	 */
	public ImageButton getMinus(){
		return this.minus;
	}
	
	public ImageButton getPlus(){
		return this.plus;
	}
}
