/*
 * Shows the owning StoryWebView's progress bar while a page loads and hides it when loading
 * finishes, keeping link navigation inside the same WebView.
 */
package com.norbetra.magfree.play;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class StoryWebViewClient extends WebViewClient {
	final StoryWebView webView;

	StoryWebViewClient(StoryWebView webView) {
		this.webView = webView;
	}

	public void onPageFinished(WebView view, String url) {
		webView.progressBar.setVisibility(View.GONE);
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps navigation in this view instead of handing
		// it elsewhere.
		view.loadUrl(url);
		return true;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		webView.progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}
}
