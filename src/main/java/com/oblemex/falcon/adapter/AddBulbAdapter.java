/*
 * Lists groups by name in pick_group_row rows. Tapping a row builds an intent for SyncActivity
 * carrying the group's id and type and hands it to EasyBulbApplication.selectGroup, together with
 * the activity given to the constructor.
 */
package com.oblemex.falcon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rendatra.framework.font.AppFont;
import com.oblemex.falcon.activities.SyncActivity;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Group;
import com.oblemex.falcon.easybulb.R;

import java.util.List;

public class AddBulbAdapter extends ArrayAdapter<Group> {

    /**
     * Instance initialisers run after the ArrayAdapter constructor, so getContext() already
     * returns the context passed in.
     */
    private AppFont appFont = new AppFont(getContext());
    private Activity activity;

    public AddBulbAdapter(Context context, List<Group> groupList, Activity activity) {
        // ArrayAdapter only inflates its resource in its own getView, which is overridden here, so
        // -1 is never used.
        super(context, -1, groupList);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows are reused; only a null view is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pick_group_row, null);
        }
        final Group row = getItem(position);
        TextView title = (TextView) convertView.findViewById(R.id.groupRowTitle);
        title.setTypeface(getAppFont().getBoldFont());
        title.setText(row.getName());

        // The listener is set again on every bind, so a recycled row opens the group it now shows,
        // not the one it first held.
        convertView.setOnClickListener(onViewListener(row));
        return convertView;
    }

    private View.OnClickListener onViewListener(final Group row) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EasyBulbApplication.hepticKeyPress(getContext());
                Intent intent = new Intent(getContext(), SyncActivity.class);
                intent.putExtra("id", row.getId());
                intent.putExtra("type", row.getType());
                EasyBulbApplication.selectGroup(intent, getActivity());
            }
        };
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
