/*
 * Lets the user pick the weekdays a timer repeats on, using seven checkboxes with bold titles. Any
 * action-bar item ends the screen. This includes the back arrow that buildActionBar enables. On
 * leaving, the screen hands every checkbox state back to the caller in the result Intent with
 * RESULT_OK.
 */
package com.oblemex.falcon.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rendatra.framework.font.AppFont;
import com.oblemex.falcon.actionbar.EasyBulbActionBar;
import com.oblemex.falcon.easybulb.R;

public class RepeatTimerActivity extends EasyBulbActivity{
	private CheckBox mon,tue,wed,thu,fri,sat,sun;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repeat);
		buildActionBar(getActionBar());
		initialiseCheckBoxes();
		initialiseFont();
	}
	
	private void initialiseCheckBoxes(){
		mon = (CheckBox) findViewById(R.id.mon);
		tue = (CheckBox) findViewById(R.id.tues);
		wed = (CheckBox) findViewById(R.id.weds);
		thu = (CheckBox) findViewById(R.id.thur);
		fri = (CheckBox) findViewById(R.id.fri);
		sat = (CheckBox) findViewById(R.id.sat);
		sun = (CheckBox) findViewById(R.id.sun);
	}
	
	private void initialiseFont(){
		// These locals hold the title labels and shadow the checkbox fields of the same names only
		// inside this method.
		TextView mon = (TextView) findViewById(R.id.mondayTitle);
		TextView tue = (TextView) findViewById(R.id.tuesTitle);
		TextView wed = (TextView) findViewById(R.id.wedTitle);
		TextView thu = (TextView) findViewById(R.id.thurTitle);
		TextView fri = (TextView) findViewById(R.id.friTitle);
		TextView sat = (TextView) findViewById(R.id.satTitle);
		TextView sun = (TextView) findViewById(R.id.sunTitle);		
		AppFont font = new AppFont(getContext());
		mon.setTypeface(font.getBoldFont());
		tue.setTypeface(font.getBoldFont());
		wed.setTypeface(font.getBoldFont());
		thu.setTypeface(font.getBoldFont());
		fri.setTypeface(font.getBoldFont());
		sat.setTypeface(font.getBoldFont());
		sun.setTypeface(font.getBoldFont());		
	}
	
	private void buildActionBar(ActionBar bar){
		EasyBulbActionBar actionBar = new EasyBulbActionBar(bar, getContext(), EasyBulbActionBar.MODE_NORMAL);
		// Enabling the home click makes the arrow arrive in onOptionsItemSelected as a menu item.
		actionBar.setHomeClick(true);
		actionBar.setIcon(R.drawable.ic_action_arrow_left);
		actionBar.setActionBarTitle("Add timer");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("Monday",mon.isChecked());
		returnIntent.putExtra("Tuesday",tue.isChecked());
		returnIntent.putExtra("Wednesday",wed.isChecked());
		returnIntent.putExtra("Thursday",thu.isChecked());
		returnIntent.putExtra("Friday",fri.isChecked());
		returnIntent.putExtra("Saturday",sat.isChecked());
		returnIntent.putExtra("Sunday",sun.isChecked());
		setResult(RESULT_OK,returnIntent);
		finish();	
		return super.onOptionsItemSelected(item);
	}	
}
