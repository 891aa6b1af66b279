package com.oblemex.falcon.activities;

import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * An EasyBulbActivity with the setup settings. "action_type" holds the AT command last sent to
 * the box, which names the broadcast of the box's answer.
 */
public class BaseActivity extends EasyBulbActivity {

	protected SharedPreferences mSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mSettings = getSharedPreferences("settings", MODE_PRIVATE);
		super.onCreate(savedInstanceState);
	}
}
