/*
 * Flashes the most recently used bulb group three times when the receiver fires, if SMS alerts are
 * enabled in that group's saved notification settings. onReceive stores the group profile in a
 * field and starts a background thread with either a colour flash or a white flash, chosen by the
 * group type. The thread reads the profile and context fields set just before it starts. The flash
 * count is fixed, so no listener is needed to stop it.
 */
package com.oblemex.falcon.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.ExternalNotifications;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.cmds.BulbCmds;
import com.oblemex.falcon.easybulb.cmds.CommandBuilder;
import com.oblemex.falcon.easybulb.cmds.GroupProfile;

public class SmsAlertReceiver extends BroadcastReceiver {

    private final int COLOUR_GREEN  	    = 90;

    private GroupProfile profile;
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        try{
            Group grp = Group.getLatest(context);
            ExternalNotifications externalNotifications = new ExternalNotifications(grp.getParentMac(),grp.getType(),grp.getId());
            // Settings fall back to the constructor's defaults when none are saved.
            if(externalNotifications.exists(context))
                externalNotifications = externalNotifications.read(context);

            boolean allBulb;
            // The all-bulbs group uses the fixed BulbCmds codes rather than the profile's codes.
            if(grp.getId() == Group.GROUP_ALL)
                allBulb = true;
            else
                allBulb = false;

            if(externalNotifications.isSms()){
                profile = new GroupProfile(grp.getId(),grp.getType());
                Thread smsAlert;
                if(getProfile().getType() == Group.TYPE_RGBW)
                    smsAlert = new Thread(colourFlash(allBulb));
                else
                    smsAlert = new Thread(whiteFlash(allBulb));
                smsAlert.start();
            }
        }catch (NullPointerException e){
            // A null group or other null reference ends the receiver here without any flash.
            e.printStackTrace();
        }
    }

    private Runnable whiteFlash(final boolean allBulb){
        return new Runnable() {
            public void run() {
                int on = allBulb?BulbCmds.WHITE_ON:getProfile().getOn();
                int off = allBulb?BulbCmds.WHITE_OFF:getProfile().getOff();
                // Three cycles of off then on, 500 ms apart, take about 3 seconds and leave the
                // bulbs on.
                for(int i=0;i<3;i++){
                    sendRemoteCommand(off);
                    sleepThread();
                    sendRemoteCommand(on);
                    sleepThread();
                }
            }
        };
    }

    private Runnable colourFlash(final boolean allBulb){
        return new Runnable(){
            public void run() {
                // Alternates the group colour command with green three times, then restores the
                // colour the application last recorded.
                for(int i=0;i<3;i++){
                    int grpCmd = allBulb?BulbCmds.COLOUR_WHITE:getProfile().getColourUnsync();
                    sendRemoteCommand(grpCmd);
                    sleepThread();
                    setBulbColour(COLOUR_GREEN);
                    sleepThread();
                }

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
        // Only the low byte is sent; 90 fits unchanged.
        byte cmd = (byte) (colour & 0xFF);
        CommandBuilder colourCmd = new CommandBuilder(0x40,getContext(),1);
        colourCmd.setExtraData(cmd);
        colourCmd.sendPackage();
    }

    private GroupProfile getProfile() { return profile; }

    private Context getContext() { return context; }
}
