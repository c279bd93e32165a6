/*
 * Web view client for an advert page that shows the advert's progress bar while a page loads and
 * hides it when loading finishes. Links using either of two app-store schemes are passed to the
 * system as a view intent instead of loading in the web view. Other URLs get the default
 * WebViewClient handling.
 */
package com.galleren;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdvertWebViewClient extends WebViewClient {
	final AdvertInfo advert;

	AdvertWebViewClient(AdvertInfo advert) {
		super();
		this.advert = advert;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		advert.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Starts true so that store links count as handled and the web view does not load them,
		// even when no app is there to open them.
		boolean shouldOverride = true;
		try {
			if (url != null && url.startsWith("market://")) {
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else if (url != null && url.startsWith("samsungapps://")) {
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else {
				shouldOverride = super.shouldOverrideUrlLoading(view, url);
			}
		} catch (ActivityNotFoundException e) {
			// no store app on this device: the link stays unopened
		}
		return shouldOverride;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		advert.progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}
}
