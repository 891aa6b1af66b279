/*
 * Acts as the launch gate. When a device is already stored, it closes itself and opens a remote
 * screen for the most recent group. Otherwise it shows a start screen whose two buttons lead to
 * setup or to the demo bulb. The redirect check runs in onCreate before the layout is set, and
 * onClick switches on the same button ids that initaliseStart registers.
 */
package com.oblemex.falcon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.rendatra.framework.font.AppFont;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.R;

// If there is no bulb, this activity is used
public class WelcomeActivity extends EasyBulbActivity implements View.OnClickListener {

    /**
     * Copied into constants so onClick can use them as switch case labels.
     */
    private static final int START = R.id.initStartButton;
    private static final int DEMO = R.id.initDemo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only marks the activity to close, so the lines after this still run and the
        // layout is inflated even when a remote screen has been started.
        checkDeviceExists();
        getActionBar().hide();
        setContentView(R.layout.initial_start_layout);
        initaliseStart();
    }

    private void initaliseStart() {
        Button start = (Button) findViewById(START);
        Button demo = (Button) findViewById(DEMO);
        AppFont appFont = new AppFont(getContext());
        start.setTypeface(appFont.getBoldFont());
        demo.setTypeface(appFont.getBoldFont());
        start.setOnClickListener(this);
        demo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two registered ids are handled; any other view id falls through and does
        // nothing.
        switch (v.getId()) {
            case START:
                EasyBulbApplication.startActivity(getBulbActivity(), SetupStartActivity.class);
                break;
            case DEMO:
                EasyBulbApplication.startActivity(getBulbActivity(), VirtualBulbActivity.class);
                break;
        }
    }

    private void checkDeviceExists() {
        if (Device.checkDeviceExists(getActivity())) {
            finish();
            Intent intent = null;
            if (!Group.groupExists(getContext())) {
                // No group is stored, so the RGB remote opens without an id extra.
                intent = new Intent(getContext(), RgbRemoteActivity.class);
                startActivity(intent);
            } else {
                Group group = Group.getLatest(getContext());
                // Type 1 is an RGB group
                if (group.getType() == Group.TYPE_RGBW) {
                    intent = new Intent(getContext(), RgbRemoteActivity.class);
                } else {
                    intent = new Intent(getContext(), WhiteRemoteActivity.class);
                }
                // The group id lets the remote screen pick the group; WhiteRemoteActivity reads it
                // with a default of 0.
                intent.putExtra("id", group.getId());
                startActivity(intent);
            }

        }
    }
}
