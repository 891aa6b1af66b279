/*
 * Shows the first setup screen. Tapping its body text opens the router setup step, and Back closes
 * the screen through the application's activity tracking.
 */
package com.oblemex.falcon.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblemex.falcon.application.EasyBulbApplication;
import com.oblemex.falcon.fragments.SetupViewFragment;

public class SetupStartActivity extends EasyBulbActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().hide();
		
		SetupViewFragment setupViewFragment = new SetupViewFragment(getContext());
		setupViewFragment.setTitle(1);
		TextView body = setupViewFragment.getBody();
		// The body text acts as the "next" control; no separate button is created.
		body.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyBulbApplication.hepticKeyPress(getContext());
				EasyBulbApplication.startActivity(getBulbActivity(),SetupRouterActivity.class);
			}
		});
		setContentView(setupViewFragment.getView());		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		EasyBulbApplication.finishActivity(getActivity());
	}
	
}
