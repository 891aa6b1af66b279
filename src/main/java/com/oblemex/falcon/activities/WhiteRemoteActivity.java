/*
 * Drives a remote screen for white bulb groups. onResume rebuilds the group and its GroupProfile
 * from the intent's id and the latest stored group, then wires the buttons. selectGroup must run
 * first because setupRemote reads the group name and the profile. Every press and every music
 * callback becomes an integer command code passed to sendRemoteCommand, which sends it over TCP
 * when the socket is online and by broadcast in every case.
 */
package com.oblemex.falcon.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.rendatra.view.ui.listener.RepeatListener;
import com.oblemex.falcon.actionbar.EasyBulbActionBar;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.R;
import com.oblemex.falcon.easybulb.cmds.CommandBuilder;
import com.oblemex.falcon.easybulb.cmds.GroupProfile;
import com.oblemex.falcon.listener.MusicListener;

// A screen used for white bulbs
@SuppressWarnings("deprecation")
public class WhiteRemoteActivity extends EasyBulbActivity implements View.OnClickListener, MusicListener {

    // Button Ids
    private static final int BUTTON_ON = R.id.buttonOn;
    private static final int BUTTON_OFF = R.id.buttonOff;
    private static final int BUTTON_YELLOW = R.id.buttonYellow;
    private static final int BUTTON_BLUE = R.id.buttonBlue;
    private static final int BUTTON_BRIGHT_DW = R.id.whiteBrightnessDown;
    private static final int BUTTON_BRIGHT_UP = R.id.whiteBrightnessUp;

    // Command codes
    private static final int BLUE_CMD = 63;
    /**
     * The colour and brightness codes are fixed and sent unchanged whatever group is selected;
     * only on and off come from the profile.
     */
    private static final int YELLOW_CMD = 62;
    private static final int DW_CMD = 52;
    private static final int UP_CMD = 60;

    /**
     * Placeholder until selectGroup replaces it in onResume.
     */
    private Group group = Group.getEmptyGroup();

    // Profile for group
    private GroupProfile profile = null;

    private EasyBulbActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.white_remote_layout);
        getActionBar().setHomeButtonEnabled(true);
        actionBar = new EasyBulbActionBar(getActionBar(), getContext(), EasyBulbActionBar.MODE_NORMAL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectGroup();
        setupRemote();
    }

    /**
     * Runs on every resume, so the listeners and the RemoteInitActivity helper are created again
     * each time the screen returns.
     */
    private void setupRemote() {
        actionBar.setActionBarTitle(group.getName());
        Button on = (Button) findViewById(BUTTON_ON);
        Button off = (Button) findViewById(BUTTON_OFF);
        Button yellow = (Button) findViewById(BUTTON_YELLOW);
        Button blue = (Button) findViewById(BUTTON_BLUE);
        Button whiteBrightnessDown = (Button) findViewById(BUTTON_BRIGHT_DW);
        Button whiteBrightnessUp = (Button) findViewById(BUTTON_BRIGHT_UP);
        on.setOnClickListener(this);
        off.setOnClickListener(this);
        // The colour and brightness buttons get RepeatListener touch listeners built around this
        // activity, while on and off take plain clicks.
        yellow.setOnTouchListener(new RepeatListener(this));
        blue.setOnTouchListener(new RepeatListener(this));
        whiteBrightnessDown.setOnTouchListener(new RepeatListener(this));
        whiteBrightnessUp.setOnTouchListener(new RepeatListener(this));
        // Needs the profile, so it only works after selectGroup has set it.
        RemoteInitActivity remoteInit = new RemoteInitActivity(getActivity(), this, getGroupProfile());
        remoteInit.initialiseRemote();
    }

    private void selectGroup() {
        // A missing id extra gives 0.
        int id = getIntent().getIntExtra("id", 0);
        // Name, type and parent MAC come from the latest stored group, not from the group matching
        // id, so only the id in this.group and in the profile comes from the intent.
        Group group = Group.getLatest(getContext());
        // Sets the application-wide device id to the group's parent MAC before any button can send
        // a command.
        EasyBulbApplication.setDeviceId(group.getParentMac());
        String name = group.getName();
        int type = group.getType();
        this.group = new Group(type, id, name, group.getParentMac());
        // The profile is keyed by both id and type.
        profile = new GroupProfile(id, type);
    }

    private void sendRemoteCommand(int command) {
        // If socket connected then send via tcp
        if (EasyBulbApplication.isSocketOnline()) {
            EasyBulbApplication.tcpCommand(getActivity(), command);
        }

        // Regardless of anything send it via broadcast.
        CommandBuilder builder = new CommandBuilder(command, getActivity(), 1);
        // When the socket is online the command therefore goes out twice, once over TCP and once
        // by broadcast.
        builder.sendPackage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The haptic press fires for every menu item, including ones not handled below.
        EasyBulbApplication.hepticKeyPress(getContext());
        switch (item.getItemId()) {
            case android.R.id.home:
                EasyBulbApplication.openMenu(getBulbActivity(), AddGroupActivity.class);
                break;
            case R.id.settings:
                EasyBulbApplication.openMenu(getBulbActivity(), SettingsActivity.class);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // True only for the all-groups id; it switches on and off to the profile's all-on and
        // all-off codes.
        boolean all = (getGroupProfile().getId() == Group.GROUP_ALL) ? true : false;
        switch (v.getId()) {
            case BUTTON_YELLOW:
                EasyBulbApplication.hepticKeyPress(getContext());
                sendRemoteCommand(YELLOW_CMD);
                break;
            case BUTTON_BLUE:
                EasyBulbApplication.hepticKeyPress(getContext());
                sendRemoteCommand(BLUE_CMD);
                break;
            case BUTTON_ON:
                EasyBulbApplication.hepticKeyPress(getContext());
                sendRemoteCommand(all ? profile.getAllOn() : profile.getOn());
                break;
            case BUTTON_OFF:
                EasyBulbApplication.hepticKeyPress(getContext());
                sendRemoteCommand(all ? profile.getAllOff() : profile.getOff());
                break;
            case BUTTON_BRIGHT_UP:
                EasyBulbApplication.hepticKeyPress(getContext());
                sendRemoteCommand(UP_CMD);
                break;
            case BUTTON_BRIGHT_DW:
                EasyBulbApplication.hepticKeyPress(getContext());
                sendRemoteCommand(DW_CMD);
                break;
        }
    }

    private GroupProfile getGroupProfile() {
        return profile;
    }

    @Override
    public void musicOn() {
        // Music callbacks always use the group's own on and off codes, even when the group is the
        // all-groups id.
        sendRemoteCommand(getGroupProfile().getOn());
    }

    @Override
    public void musicOff() {
        sendRemoteCommand(getGroupProfile().getOff());
    }
}
