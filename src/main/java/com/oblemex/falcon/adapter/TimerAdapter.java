/*
 * Shows saved timers as rows with their on-off times and repeat description. A tap opens
 * TimerActivity filled in with the timer's times, its description and its list position. A long
 * press opens a TimerDeleteDialog for that position when the internet is available, or an
 * explanatory dialog when it is not.
 */
package com.oblemex.falcon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendatra.framework.font.AppFont;
import com.oblemex.falcon.activities.TimerActivity;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.dialog.BasicDialog;
import com.oblemex.falcon.dialog.TimerDeleteDialog;
import com.oblemex.falcon.domain.Timer;
import com.oblemex.falcon.easybulb.R;

import java.util.List;

public class TimerAdapter extends ArrayAdapter<Timer> {
    private Activity activity;

    public TimerAdapter(List<Timer> data, Activity activity) {
        // ArrayAdapter never inflates the -1 resource because getView is overridden.
        super(activity, -1, data);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.timer_row, null);
        }
        Timer row = getItem(position);
        RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.timerRowLayout);
        TextView time = (TextView) convertView.findViewById(R.id.time);
        TextView days = (TextView) convertView.findViewById(R.id.days);
        // A new AppFont is created for every row bound.
        AppFont appFont = new AppFont(getContext());
        time.setTypeface(appFont.getBoldFont());
        days.setTypeface(appFont.getBasicFont());
        time.setText(getTime(row));
        days.setText(row.getDescription());
        layout.setOnClickListener(onRowClick(row, position));
        // Delete and edit are keyed by list position, not by a timer id.
        layout.setOnLongClickListener(onDeletePress(position));
        return convertView;
    }

    private View.OnLongClickListener onDeletePress(final int position) {
        return new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                EasyBulbApplication.hepticKeyPress(getContext());
                // Removing a timer needs a network connection, so without one only a notice is
                // shown.
                if (EasyBulbApplication.isInternetsOn(getContext())) {
                    TimerDeleteDialog dialog = new TimerDeleteDialog(activity, position,
                            getAdapter());
                    dialog.show();
                } else {
                    BasicDialog dialog = new BasicDialog(activity);
                    dialog.setBody("Unable to remove the timer with no internet connection");
                    dialog.setTitle("Check network connection");
                    dialog.show();
                }
                // The long press is consumed, so releasing the finger does not also open the editor.
                return true;
            }
        };
    }

    /**
     * id is the row's list position, sent as the id extra; the description travels as repeats.
     */
    private View.OnClickListener onRowClick(final Timer row, final int id) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TimerActivity.class);
                intent.putExtra("start", row.getOnTime());
                intent.putExtra("end", row.getOffTime());
                intent.putExtra("repeats", row.getDescription());
                intent.putExtra("id", id);
                EasyBulbApplication.startIntentActivity(intent, activity);
            }
        };
    }

    /**
     * Joins the two times with a dash: an on time of 7 and an off time of 9 give "7 - 9".
     */
    private String getTime(Timer timer) {
        return timer.getOnTime() + " - " + timer.getOffTime();
    }

    /**
     * Inside the anonymous listener, this would refer to the listener, so the outer adapter is
     * returned through this method.
     */
    private TimerAdapter getAdapter() {
        return this;
    }
}
