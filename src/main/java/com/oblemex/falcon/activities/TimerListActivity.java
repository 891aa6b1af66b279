package com.oblemex.falcon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblemex.falcon.actionbar.EasyBulbActionBar;
import com.oblemex.falcon.adapter.TimerAdapter;
import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.domain.Timer;
import com.oblemex.falcon.domain.TimerRequest;
import com.oblemex.falcon.easybulb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the latest group's timers; a new one is added through TimerActivity.
 */
public class TimerListActivity extends EasyBulbActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_list);
		EasyBulbActionBar actionBar = new EasyBulbActionBar(getActionBar(), getContext(), EasyBulbActionBar.MODE_NORMAL);
		actionBar.setActionBarTitle(getString(R.string.title_activity_timer_list));
		actionBar.setHomeClick(true);
		actionBar.setIcon(R.drawable.ic_action_cancel);
	}

	/**
	 * Reloaded on every resume, so a timer added or edited in TimerActivity shows at once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		List<Timer> timers = new ArrayList<Timer>();
		if (TimerRequest.exists(getActivity())) {
			timers = TimerRequest.load(getActivity()).getTimers();
		}
		ListView list = (ListView) findViewById(R.id.timerList);
		list.setAdapter(new TimerAdapter(timers, getActivity()));
		TextView noTimer = (TextView) findViewById(R.id.noTimerText);
		noTimer.setVisibility(timers.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.timer_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		EasyBulbApplication.hepticKeyPress(getContext());
		switch (item.getItemId()) {
		case R.id.add_group:
			Intent intent = new Intent(getContext(), TimerActivity.class);
			intent.putExtra("id", -1);
			EasyBulbApplication.startIntentActivity(intent, getActivity());
			break;
		case android.R.id.home:
			EasyBulbApplication.stopTimer(getActivity(), TimerListActivity.class);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
