package com.oblemex.falcon.activities;

import android.os.Bundle;
import android.webkit.WebView;

import com.oblemex.falcon.easybulb.R;

/**
 * Shows the shop's page when started with the extra "shop".
 */
public class WebViewActivity extends EasyBulbActivity {

	private static final String SHOP_URL = System.getProperty("easybulb.shop.url", "http://203.0.113.10/shop/");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		if (getIntent().getBooleanExtra("shop", false)) {
			WebView webView = (WebView) findViewById(R.id.webActivity);
			webView.loadUrl(SHOP_URL);
		}
	}
}
