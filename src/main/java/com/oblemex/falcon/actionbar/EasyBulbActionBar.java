/*
 * Styles an Android ActionBar in one of two looks chosen at construction: a white background with
 * the menu icon, or a dark grey background with the tip icon for any other mode. Both looks clear
 * the standard title and set the display options to home plus custom view. A title set later
 * through setActionBarTitle therefore shows as an inflated custom layout in the app's bold font.
 */
package com.oblemex.falcon.actionbar;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.rendatra.framework.font.AppFont;
import com.oblemex.falcon.easybulb.R;

public class EasyBulbActionBar {
	
	private ActionBar actionBar;
	private Context context;
	// Set the logo
	private final int DRAW_MENU = R.drawable.remote_btn_menu;
	private final int INIT_MENU = R.drawable.tip_icon_menu;
	private final String BLANK = "";
	
	//Set the mode
	public static final byte MODE_NORMAL = 0;
	public static final byte MODE_INIT = 1;

	
	public EasyBulbActionBar(ActionBar actionBar, Context context,int mode) {
		this.actionBar = actionBar;
		this.context = context;
		// Any mode other than MODE_NORMAL, not only MODE_INIT, gets the dark first-use styling.
		if (mode == MODE_NORMAL) {
			initialiseActionBar();
		}else {
			firstRemoteUse();
		}
	}
	
	public void setHomeClick(boolean hasClick) {
		getActionBar().setHomeButtonEnabled(hasClick);
	}
	
	// The custom title
	private final int RES_TITLE = R.layout.action_bar;
	
	/**
	 * Each call inflates a new layout and replaces the previous custom view; it shows only because
	 * both styling methods enabled DISPLAY_SHOW_CUSTOM.
	 */
	public void setActionBarTitle(String title) {
		View view = View.inflate(getContext(), RES_TITLE, null);
		TextView titleView = (TextView) view.findViewById(R.id.actionTitle);
		AppFont appFont = new AppFont(getContext());
		titleView.setTypeface(appFont.getBoldFont());
		titleView.setText(title);
		getActionBar().setCustomView(view);
	}
	public void setIcon(int icon) {
		getActionBar().setIcon(icon);
	}
	
	private void initialiseActionBar() {
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getActionBar().setIcon(DRAW_MENU);
        // Set the title empty
        getActionBar().setTitle(BLANK);
        // setDisplayOptions with a single argument replaces every option flag, so
        // DISPLAY_SHOW_TITLE is switched off and the custom view stands in for the title.
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
	}
	
	private void firstRemoteUse() {
		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#323232")));
        getActionBar().setIcon(INIT_MENU);
        // Set the title empty
        getActionBar().setTitle(BLANK);
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
	}
	/**
	 * Exposed so callers can adjust the bar beyond the two preset looks, for example to enable the
	 * home button or swap the icon.
	 */
	public ActionBar getActionBar() {
		return actionBar;
	}

	public Context getContext() {
		return context;
	}
	
	

}
