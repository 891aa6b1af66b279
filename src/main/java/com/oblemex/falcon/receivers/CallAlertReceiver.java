/*
 * Flashes the most recently used bulb group while an incoming call rings. onReceive reads that
 * group's saved notification settings. When phone alerts are on and the broadcast's state extra is
 * RINGING, it starts a background flash thread and registers a call-state listener. The thread
 * checks the volatile ringing flag between flashes, and the listener clears that flag once the
 * call is answered or ends, which stops the loop. The profile and context fields are set in
 * onReceive before the thread starts and are then read from that thread.
 */
package com.oblemex.falcon.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.ExternalNotifications;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.cmds.BulbCmds;
import com.oblemex.falcon.easybulb.cmds.CommandBuilder;
import com.oblemex.falcon.easybulb.cmds.GroupProfile;

public class CallAlertReceiver extends BroadcastReceiver {

	private final int COLOUR_GREEN  	    = 90;
	private final String RINGING            = "RINGING";
	/**
	 * Starts true so the flash loop runs from its first check. Only CallListener changes it, and
	 * volatile makes that write visible to the flash thread.
	 */
	private volatile boolean ringing        = true;

    private GroupProfile profile;
    private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {

        this.context = context;

        try{
            String state = intent.getStringExtra("state");

            Group grp = Group.getLatest(context);
            ExternalNotifications externalNotifications = new ExternalNotifications(grp.getParentMac(),grp.getType(),grp.getId());
            // With no saved settings, the defaults built by the constructor are used unchanged.
            if(externalNotifications.exists(context))
                externalNotifications = externalNotifications.read(context);

            boolean allBulb;
            // For the all-bulbs group the flash uses the fixed BulbCmds codes instead of the group
            // profile's codes.
            if(grp.getId() == Group.GROUP_ALL)
                allBulb = true;
            else
                allBulb = false;

            // A missing state extra makes equals throw a NullPointerException, which the catch
            // below absorbs, so no alert starts.
            if(externalNotifications.isPhone() && state.equals(RINGING)){
                profile = new GroupProfile(grp.getId(),grp.getType());
                Thread callAlert;
                if(getProfile().getType() == Group.TYPE_RGBW)
                    callAlert = new Thread(colourFlash(allBulb));
                else
                    callAlert = new Thread(whiteFlash(allBulb));
                callAlert.start();
                // The listener is registered only after the thread has started, and the loop keeps
                // flashing until the listener fires.
                startTelephonyListener();
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
	}

    private void startTelephonyListener(){
        try {
            TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            CallListener callListener = new CallListener();

            tmgr.listen(callListener,PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            Log.e("Phone Receive Error", " " + e);
        }
    }

    private class CallListener extends PhoneStateListener{
        @Override
        public void onCallStateChanged(int state, String incomingNumber){
            // Both answering (off-hook) and hanging up or rejecting (idle) end the alert; the
            // ringing state itself changes nothing here.
            if(state == TelephonyManager.CALL_STATE_OFFHOOK || state == TelephonyManager.CALL_STATE_IDLE) {
                setRinging(false);
                // The call is over, so this listener is no longer needed.
                ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(this, LISTEN_NONE);
            }
        }
    }

	private Runnable whiteFlash(final boolean allBulb){
		return new Runnable() {
			public void run() {
				boolean phone = isRinging();
				// Each pass is off, 500 ms, on, 500 ms, so the flag is checked about once a second
				// and the bulbs finish in the on state.
				while(phone){
					int on = allBulb?BulbCmds.WHITE_ON:getProfile().getOn();
					int off = allBulb?BulbCmds.WHITE_OFF:getProfile().getOff();
					sendRemoteCommand(off);
					sleepThread();
					sendRemoteCommand(on);
					sleepThread();
					phone = isRinging();
				}
			}
		};
	}

	private Runnable colourFlash(final boolean allBulb){
		return new Runnable(){
			public void run() {
                boolean phone = isRinging();
                // Alternates the group colour command with green every 500 ms until the flag is
                // cleared.
                while(phone){
                    int grpCmd = allBulb?BulbCmds.COLOUR_WHITE:getProfile().getColourUnsync();
                    sendRemoteCommand(grpCmd);
                    sleepThread();
					setBulbColour(COLOUR_GREEN);
					sleepThread();
                    phone = isRinging();
                }

				// After the call, the bulbs return to the colour the application last recorded.
				setBulbColour(EasyBulbApplication.getLastColour());
			}
		};
	}

	private void sleepThread(){
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) { e.printStackTrace(); }
	}

	private void sendRemoteCommand(int command){
		CommandBuilder cmd = new CommandBuilder(command,getContext(),1);
		cmd.sendPackage();
	}

	private void setBulbColour(int colour){
		// Keeps only the low 8 bits; the green value 90 fits in one byte and is sent unchanged.
		byte cmd = (byte) (colour & 0xFF);
		CommandBuilder colourCmd = new CommandBuilder(0x40,getContext(),1);
		colourCmd.setExtraData(cmd);
		colourCmd.sendPackage();
	}

	private GroupProfile getProfile() { return profile; }

    private Context getContext() { return context; }

    private boolean isRinging() { return ringing; }

    private void setRinging(boolean ringing) { this.ringing = ringing; }
}
