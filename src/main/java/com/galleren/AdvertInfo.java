/*
 * Loads AppConfig.advertUrl into a WebView with JavaScript enabled; AdvertWebViewClient receives
 * its page events.
 */
package com.galleren;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

// the advert page (config key "Advert") in a WebView
public class AdvertInfo extends Activity {

	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.advert_info);
		progressBar = (ProgressBar) findViewById(ViewIds.progress);
		// Starts hidden; only the web view client can show it.
		progressBar.setVisibility(View.GONE);
		WebView webView = (WebView) findViewById(ViewIds.wv_advert);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AdvertWebViewClient(this));
		webView.loadUrl(AppConfig.advertUrl);
	}
}
