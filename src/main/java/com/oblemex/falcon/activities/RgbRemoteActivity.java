/*
 * Runs the remote screen for an RGB bulb group. The screen has two states held in status: 1 shows
 * an initial prompt layout, and 0 shows the full remote once a group id has arrived in the
 * launching Intent. onResume chooses the state on every return to the screen. In state 0 it wires
 * on/off, brightness, white and colour-wheel controls, and lets RemoteInitActivity handle the
 * shared icon row. Simple commands and two-byte commands both use the TCP socket when it is online
 * and CommandBuilder otherwise. As the MusicListener, this class also sends random colours while
 * music mode is on.
 */
package com.oblemex.falcon.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appaholics.circularseekbar.CircularSeekBar;
import com.rendatra.framework.font.AppFont;
import com.lierda.utils.LogUtil;
import com.oblemex.falcon.actionbar.EasyBulbActionBar;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.R;
import com.oblemex.falcon.easybulb.cmds.BulbCmds;
import com.oblemex.falcon.easybulb.cmds.CommandBuilder;
import com.oblemex.falcon.easybulb.cmds.GroupProfile;
import com.oblemex.falcon.listener.MusicListener;

import java.util.Random;

public class RgbRemoteActivity extends EasyBulbActivity implements MusicListener{
	private EasyBulbActionBar actionBar;
	private int status = 1;
	private Group group = Group.getEmptyGroup();
	private static final int BRIGHT_PADDING = 6;
	private GroupProfile profile = null;
	private int progress = 0;
	/**
	 * Shared two-byte buffer of command byte and value. The brightness bar, the colour wheel and
	 * musicOn each fill both bytes and then send at once.
	 */
	private byte [] cmdBytes = new byte[2];
	private RemoteInitActivity remoteInit;
	private Random random = new Random();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// Requesting the progress feature before setContentView is required by Android, and it
			// makes RemoteInitActivity's spinner work.
			requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
			setContentView(R.layout.rgbw_remote_layout);	
		}catch(RuntimeException e){
			e.printStackTrace();
			getActivity().finish();
		}
		initialiseRemote();
	}
	
	private void initialiseRemote(){
		remoteInit = new RemoteInitActivity(getActivity(), this, getGroupProfile());
	}
	
	/**
	 * Only a positive "id" extra switches to the remote state. The group keeps the latest group's
	 * type, name and parent MAC but takes the new id. For example, id 3 gives status 0 and a
	 * GroupProfile(3, type). A missing extra defaults to 0 and leaves status at 1.
	 */
	private void selectGroup(){
			int id = getIntent().getIntExtra("id", 0);
			if(id > 0){
				status = 0;
				Group latest = Group.getLatest(getContext());
				EasyBulbApplication.setDeviceId(latest.getParentMac());
				group = new Group(latest.getType(), id, latest.getName(), latest.getParentMac());
				profile = new GroupProfile(id, latest.getType());
			}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getActionBar().setHomeButtonEnabled(true);
		// The action bar is built from the current status and built again after selectGroup,
		// because selectGroup may change status.
		actionBar = new EasyBulbActionBar(getActionBar(), getContext(), status);
		try{
			if(Device.getDevice(getActivity()).isInit()){
				selectGroup();
				getActionBar().setHomeButtonEnabled(true);
				actionBar = new EasyBulbActionBar(getActionBar(), getContext(), status);
				switch(status){
					case 1:
						setupInitial();
						break;
					case 0:
						getRemoteInit().initialiseRemote();
						setupRemote();
						break;
					default:
						break;
				}
			}else{
				setupInitial();
			}
		}catch(NullPointerException e){
			selectGroup();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void setupInitial(){
		AppFont appFont = new AppFont(getContext());
		TextView init = (TextView) findViewById(R.id.initText);
		init.setTypeface(appFont.getBoldFont());
	}
		
	/**
	 * Runs only in state 0, so profile has been set by selectGroup, and bulbOn and bulbOff can
	 * rely on it.
	 */
	private void setupRemote(){
		removeInitialLayout();
		actionBar.setActionBarTitle(group.getName());
		Button on = (Button) findViewById(R.id.buttonOn);
		Button off = (Button) findViewById(R.id.buttonOff);	
		SeekBar seekBar = (SeekBar) findViewById(R.id.brightnessBar);
		final ImageButton brightnessButton = (ImageButton) findViewById(R.id.brightnessButton);
		CircularSeekBar circularSeekBar = (CircularSeekBar) findViewById(R.id.circularSeekBar);		
		final TextView brightText = (TextView) findViewById(R.id.slideText);
		AppFont appFont = new AppFont(this);
		brightText.setTypeface(appFont.getBoldFont());
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			private int brightness;	
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				brightText.setVisibility(View.INVISIBLE);
			}	
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}	
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Integer division scales the bar down, so progress 57 shows and sends 5. Each
				// change sends a command, whether or not it came from the user.
				int newProgress = (progress / 10);
				LogUtil.printInfo("brightness="+Integer.toString(newProgress));
				brightText.setVisibility(View.VISIBLE);
				brightText.setText(String.valueOf(newProgress));
				brightness = newProgress;	
				cmdBytes[0] = 78;
				// The value is sent with command byte 78.
				cmdBytes[1] = (byte)(brightness & 0xff);
				sendComplexCommand();
			}
		});	
		brightnessButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				EasyBulbApplication.hepticKeyPress(getContext());
				// Group id 9 takes the all-groups variant: COLOUR_WHITE here, getAllOn/getAllOff in
				// bulbOn/bulbOff.
				boolean all = getGroupProfile().getId() == Group.GROUP_ALL ? true : false;
				int command = all ? BulbCmds.COLOUR_WHITE : getGroupProfile().getColourUnsync();
				sendRemoteCommand(command);
			}
		});
		on.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyBulbApplication.hepticKeyPress(getContext());
				bulbOn();		
			}
		});
		off.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				EasyBulbApplication.hepticKeyPress(getContext());
				bulbOff();		
			}
		});
		circularSeekBar.setSeekBarChangeListener(new CircularSeekBar.OnSeekChangeListener() {
			@Override
			public void onProgressChange(CircularSeekBar view, int newProgress) {
				// Each change stores the last colour and sends command byte 64 with the low 8 bits
				// of the position. For example, 300 becomes 44.
				EasyBulbApplication.setLastColour(newProgress);
				progress = newProgress;		
				cmdBytes[0] = 64;
				cmdBytes[1] = (byte)(progress & 0xff);
				sendComplexCommand();
			}
		});	
	}
	
	private void bulbOn(){
		boolean all = getGroupProfile().getId() == Group.GROUP_ALL ? true : false;
		int command = all ? profile.getAllOn() : profile.getOn();
		sendRemoteCommand(command);
	}
	
	private void bulbOff(){
		boolean all = getGroupProfile().getId() == Group.GROUP_ALL ? true : false;
		int command = all ? profile.getAllOff() : profile.getOff();
		sendRemoteCommand(command);
	}
	
	/**
	 * The TCP path sends both bytes together. The packaged path uses the first byte as the command
	 * and attaches the second as extra data.
	 */
	private void sendComplexCommand(){
		if(EasyBulbApplication.isSocketOnline()){
			EasyBulbApplication.tcpExtraCommand(getActivity(), cmdBytes[0],cmdBytes[1]);
		}else{
			CommandBuilder builder = new CommandBuilder(cmdBytes[0], getActivity(), 1);
			builder.setExtraData(cmdBytes[1]);
			builder.sendPackage();
		}
	}	
	
	private void sendRemoteCommand(int command){
		if(EasyBulbApplication.isSocketOnline()){
			EasyBulbApplication.tcpCommand(getActivity(), command);
		}else{
			CommandBuilder builder = new CommandBuilder(command, getActivity(), 1);
			builder.sendPackage();
		}
	}	
	
	/**
	 * Hides the prompt images and text and whitens the background, leaving the remote controls
	 * visible.
	 */
	private void removeInitialLayout(){
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.remoteColor);
		ImageView initColour = (ImageView) findViewById(R.id.initBackground);
		ImageView initArrow = (ImageView) findViewById(R.id.initArrow);
		TextView initText = (TextView) findViewById(R.id.initText);		
		layout.setBackgroundColor(Color.WHITE);
		initColour.setVisibility(View.GONE);
		initArrow.setVisibility(View.GONE);
		initText.setVisibility(View.GONE);	
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// In state 1 the menu stays empty but is still shown.
		if(status == 0){
			getMenuInflater().inflate(R.menu.main, menu);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		EasyBulbApplication.hepticKeyPress(getContext());
	    switch (item.getItemId()) {
	    // Home opens AddGroupActivity and settings opens SettingsActivity, and then the call is
	    // passed on to the superclass.
	    case android.R.id.home:
	    	EasyBulbApplication.openMenu(getBulbActivity(), AddGroupActivity.class);
	    	break;
	 	case R.id.settings:
	        EasyBulbApplication.openMenu(getBulbActivity(), SettingsActivity.class);
	        break;
	    }
	    return super.onOptionsItemSelected(item); 
	}
	
	private GroupProfile getGroupProfile(){
		return profile;
	}

	@Override
	public void musicOn() {
		// nextInt(255) returns a colour from 0 to 254, which is sent through the same colour-wheel
		// command byte 64.
		int colour = random.nextInt(255);
		cmdBytes[0] = 64;
		cmdBytes[1] = (byte)(colour & 0xff);
		sendComplexCommand();
	}

	@Override
	public void musicOff() {
	}
	
	public RemoteInitActivity getRemoteInit(){
		return this.remoteInit;
	}
}
