package com.telrelix.PaymentSdkV2.MoreGame;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the more-games page of the "url" extra.
 */
public class URLCenterActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		// With its own WebViewClient, the view loads followed links itself instead of handing them
		// to a browser.
		web.setWebViewClient(new WebViewClient());
		web.getSettings().setJavaScriptEnabled(true);
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
