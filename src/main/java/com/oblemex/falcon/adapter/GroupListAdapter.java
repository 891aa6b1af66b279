/*
 * Shows each group as a row with a type icon, on and off buttons and its name. The on and off
 * buttons send the group's switch command straight away. Tapping the row saves the group, sets the
 * device id to the group's parent MAC and opens a white or RGB remote through
 * EasyBulbApplication.selectGroup. Both paths use the activity set by setActivity.
 */
package com.oblemex.falcon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rendatra.framework.font.AppFont;
import com.oblemex.falcon.activities.RgbRemoteActivity;
import com.oblemex.falcon.activities.WhiteRemoteActivity;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Device;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.R;
import com.oblemex.falcon.easybulb.cmds.CommandBuilder;
import com.oblemex.falcon.easybulb.cmds.GroupProfile;

import java.util.List;

public class GroupListAdapter extends ArrayAdapter<Group> {

    /**
     * Created after the super constructor has stored the context, so getContext() is usable here.
     */
    private AppFont appFont = new AppFont(getContext());
    private Activity activity;

    /**
     * Unlike AddBulbAdapter, the activity is not passed in; it stays null until setActivity is
     * called, and the click handlers hand getActivity() on.
     */
    public GroupListAdapter(Context context, List<Group> groupList) {
        super(context, -1, groupList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.group_row, null);
        }

        final Group row = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.groupRowTitle);
        ImageButton groupOn = (ImageButton) convertView.findViewById(R.id.groupOn);
        ImageButton groupOff = (ImageButton) convertView.findViewById(R.id.groupOff);
        ImageButton groupType = (ImageButton) convertView.findViewById(R.id.groupColourType);

        // Type 0 is a white group
        if (row.getType() == Group.TYPE_WHITE) {
            groupType.setImageResource(R.drawable.bulb_icon_white);
        } else {
            // Every type other than TYPE_WHITE gets the RGBW icon.
            groupType.setImageResource(R.drawable.bulb_icon_rgbw);
        }
        // Fresh listeners on each bind keep recycled rows tied to the group they currently show.
        groupOn.setOnClickListener(switchButtons(true, row));
        groupOff.setOnClickListener(switchButtons(false, row));
        title.setTypeface(getAppFont().getBoldFont());
        title.setText(row.getName());

        convertView.setOnClickListener(onViewListener(row));
        return convertView;
    }

    /**
     * A profile is built on each click from the row's id and type. The all-groups id picks the
     * all-on or all-off code, so pressing on for GROUP_ALL sends profile.getAllOn().
     */
    private View.OnClickListener switchButtons(final boolean isOn,  final Group row) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyBulbApplication.hepticKeyPress(getContext());
                GroupProfile profile = new GroupProfile(row.getId(), row.getType());
                boolean all = (row.getId() == Group.GROUP_ALL) ? true : false;
                int on = all ? profile.getAllOn() : profile.getOn();
                int off = all ? profile.getAllOff() : profile.getOff();

                int command = isOn ? on : off;
                sendRemoteCommand(command);
            }
        };
    }

    private View.OnClickListener onViewListener(final Group row) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EasyBulbApplication.hepticKeyPress(getContext());
                // The group is saved before the remote screen is chosen and started.
                row.saveGroup(getContext());
                Intent intent = null;
                // Until the device reports isInit, every group opens the RGB remote whatever its
                // type.
                if (Device.getDevice(getActivity()).isInit()) {
                    if (row.getType() == Group.TYPE_WHITE) {
                        intent = new Intent(getContext(), WhiteRemoteActivity.class);
                    } else {
                        intent = new Intent(getContext(), RgbRemoteActivity.class);
                    }
                } else {
                    intent = new Intent(getContext(), RgbRemoteActivity.class);
                }

                EasyBulbApplication.setDeviceId(row.getParentMac());
                // NEW_TASK with CLEAR_TASK clears the existing task, so the remote becomes its
                // root and Back does not return to this list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("name", row.getName());
                intent.putExtra("id", row.getId());
                intent.putExtra("type", row.getType());
                EasyBulbApplication.selectGroup(intent, getActivity());
            }
        };
    }

    /**
     * Unlike WhiteRemoteActivity, the command goes either over TCP or by broadcast, never both.
     */
    private void sendRemoteCommand(int command) {
        if (EasyBulbApplication.isSocketOnline()) {
            EasyBulbApplication.tcpCommand(getActivity(), command);
        } else {
            CommandBuilder builder = new CommandBuilder(command, getActivity(), 1);
            builder.sendPackage();
        }
    }

    private AppFont getAppFont() {
        return appFont;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

}
