/*
 * Connects a background speech-activation service to bulb commands for one group. The constructor
 * picks the keyword list and a WordRecogniser according to the group type. startListening starts
 * the service with that list and with this object as listener. Each recognised phrase arrives in
 * activated and goes to WordRecogniser, which calls back the VoiceListener methods here; the
 * service is then restarted to keep listening. Commands go over the application's TCP socket when
 * it is online and otherwise as a CommandBuilder package. Brightness and white-tone changes repeat
 * a command in a short background burst.
 */
package com.oblemex.falcon.speech;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.oblemex.api.ApiRequestBuilder;
import com.oblemex.api.Server;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.cmds.CommandBuilder;
import com.oblemex.falcon.easybulb.cmds.GroupProfile;
import com.oblemex.falcon.listener.VoiceListener;

import root.gast.speech.activation.SpeechActivationListener;
import root.gast.speech.activation.SpeechActivationService;

public class VoiceTask implements SpeechActivationListener, VoiceListener {

    private WordRecogniser wordRecogniser;

    private Activity activity;
    private String[] commands;
    private GroupProfile groupProfile;
    private String activationTypeName;
    private Intent speechService;

    /**
     * Raw command codes that multiCommand sends repeatedly for white groups.
     */
    private final int YELLOW_CMD    = 0x3E;
    private final int BLUE_CMD      = 0x3F;
    private final int DW_CMD        = 0x34;
    private final int UP_CMD        = 0x3C;

	/**
	 * One-byte values sent as extra data with the 0x40 colour command or the 0x4E brightness
	 * command.
	 */
	private final int COLOUR_BLUE       = 0x00;
	private final int COLOUR_GREEN      = 0x5A;
	private final int COLOUR_RED        = 0xB4;
	private final int COLOUR_BRIGHT     = 0x14;
    private final int COLOUR_DIM        = 0x00;

    public VoiceTask(Activity act, GroupProfile groupProfile) {
        boolean isColour = groupProfile.getType() == Group.TYPE_RGBW;
        this.activity = act;
        this.groupProfile = groupProfile;
        this.commands = VoiceCmds.getCommandArray(isColour);
        this.activationTypeName = "Speak Hello";
        wordRecogniser = new WordRecogniser(this,isColour);
    }

    public void startListening(){
		startSpeechTask();
		Log.d("service", "started service for " + activationTypeName);
    }

    public void startSpeechTask() {
        // The intent is kept in a field so that stop can stop the same service, so stop relies on
        // a start having set it first.
        speechService = SpeechActivationService.makeStartServiceIntent(
                getActivity(), activationTypeName, commands, getListener());
        getActivity().startService(speechService);
    }

    public void stop(){
        getActivity().stopService(getSpeechService());
    }

    @Override
    public void activated(boolean cancelled, String spokenWord) {
        //calls from speech recogniser must come through here.
        Toast.makeText(getActivity(), spokenWord, Toast.LENGTH_SHORT).show();
        // The spoken text can trigger several callbacks, one for each keyword it contains.
        wordRecogniser.processWord(spokenWord);

        // Stopping and then starting the service again resumes listening for the next phrase.
        stop();
        startSpeechTask();
    }

    @Override
    public void bulbOn() {
        sendRemoteCommand(getGroupProfile().getOn());
    }

    @Override
    public void bulbOff() {
        sendRemoteCommand(getGroupProfile().getOff());
    }

    @Override
    public void bulbBright() {
        // Brightness and tone change through repeated codes, so one phrase sends 20 of them.
        multiCommand(UP_CMD);
    }

    @Override
    public void bulbDim() {
        multiCommand(DW_CMD);
    }

    @Override
    public void bulbBlue() {
        multiCommand(BLUE_CMD);
    }

    @Override
    public void bulbYellow() {
        multiCommand(YELLOW_CMD);
    }

    @Override
    public void bulbWhite() {
        sendRemoteCommand(getGroupProfile().getColourUnsync());
    }

    @Override
    public void bulbMood() {
        ApiRequestBuilder requestBuilder = new ApiRequestBuilder(getActivity(),Server.GET_MOOD_ON,Server.TYPE_GET);
        // Mood goes through a server request for the latest group, not through a bulb command.
        requestBuilder.sendRequest(Group.getLatest(getActivity()));
    }

    @Override
    public void colourDim() {
        // Dim ramps the brightness down step by step on a thread, while bright sets 0x14 (20) with
        // a single command.
        colourDimCommand(COLOUR_DIM);
    }

    @Override
    public void colourBright() {
        setColourBrightness(COLOUR_BRIGHT);
    }

    @Override
    public void bulbRed() {
        setBulbColour(COLOUR_RED);
    }

    @Override
    public void bulbGreen() {
        setBulbColour(COLOUR_GREEN);
    }

    @Override
    public void colourBlue() {
        setBulbColour(COLOUR_BLUE);
    }

    private void setColourBrightness(int brightness){
        byte cmd = (byte) (brightness & 0xFF);
        CommandBuilder hexCmd = new CommandBuilder(0x4E,getActivity(),1);
        hexCmd.setExtraData(cmd);
        hexCmd.sendPackage();
    }

	private void sendRemoteCommand(int command){
        // TCP is used whenever the application reports the socket online; otherwise a single
        // package is built and sent.
        if(EasyBulbApplication.isSocketOnline())
            EasyBulbApplication.tcpCommand(getActivity(),command);
        else{
            CommandBuilder cmd = new CommandBuilder(command,getActivity(),1);
            cmd.sendPackage();
        }
	}

    private void setBulbColour(int colour){
        // The value is masked to one byte; COLOUR_RED 0xB4 becomes the byte -76, which has the
        // same bits.
        byte cmd = (byte) (colour & 0xFF);
        if(EasyBulbApplication.isSocketOnline())
            EasyBulbApplication.tcpExtraCommand(getActivity(),0x40,cmd);
        else{
            CommandBuilder colourCmd = new CommandBuilder(0x40,getActivity(),1);
            colourCmd.setExtraData(cmd);
            colourCmd.sendPackage();
        }
    }

	private void multiCommand(final int cmd){
		Thread multiCommand = new Thread(new Runnable() {
			@Override
			public void run() {
				// Twenty sends, 100 ms apart, take about 2 seconds; an interrupt only cuts the
				// current pause short, and the loop continues.
				for(int i=0;i<20;i++){

                    sendRemoteCommand(cmd);

					try {
						Thread.sleep(100);
					} catch (InterruptedException e) { e.printStackTrace(); }
				}
			}
		});
		multiCommand.start();
	}

    private void colourDimCommand(final int cmd){
        Thread multiCommand = new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends brightness 20, 19, down to 1 at 100 ms steps through setColourBrightness,
                // which always uses CommandBuilder rather than TCP.
                for(int i=20;i>0;i--){

                    setColourBrightness(i);

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) { e.printStackTrace(); }
                }
            }
        });
        multiCommand.start();
    }

    public Intent getSpeechService() {
        return speechService;
    }

    /**
     * Returns this object, which is handed to the speech service as its listener.
     */
    public SpeechActivationListener getListener() {
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    public String[] getCommands() {
        return commands;
    }

    public GroupProfile getGroupProfile() {
        return groupProfile;
    }
}
