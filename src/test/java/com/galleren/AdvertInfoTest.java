/*
 * Robolectric tests of AdvertInfo. The activity loads AppConfig.advertUrl in its web view and
 * shows its progress bar only while a page loads. The web view client sends store links to the
 * system as ACTION_VIEW intents and lets other links load in the page. When no app can handle a
 * store link, the advert still handles the link and stays open.
 */
package com.galleren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertInfoTest {

	@Test
	public void showsTheAdvertPageAndHandsStoreLinksToTheSystem() {
		// the config's "Advert" value, as ConfigLoader keeps it
		AppConfig.advertUrl = "http://www.magz.example/advert.html";
		AdvertInfo advert = Robolectric.buildActivity(AdvertInfo.class).setup().get();
		WebView webView = (WebView) advert.findViewById(ViewIds.wv_advert);
		assertEquals(AppConfig.advertUrl, shadowOf(webView).getLastLoadedUrl());

		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, AppConfig.advertUrl, null);
		assertEquals(View.VISIBLE, advert.progressBar.getVisibility());
		client.onPageFinished(webView, AppConfig.advertUrl);
		assertEquals(View.GONE, advert.progressBar.getVisibility());

		String market = "market://details?id=com.norbetra.magfree.play";
		// True means the web view does not load the link itself.
		assertTrue(client.shouldOverrideUrlLoading(webView, market));
		Intent intent = shadowOf(advert).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(market), intent.getData());

		// other links open in the page itself
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://www.magz.example/qa.html"));
		// A plain link starts no activity.
		assertEquals(null, shadowOf(advert).getNextStartedActivity());
	}

	@Test
	public void aStoreLinkWithNoStoreAppLeavesTheAdvertOpen() {
		AppConfig.advertUrl = "http://www.magz.example/advert.html";
		AdvertInfo advert = Robolectric.buildActivity(AdvertInfo.class).setup().get();
		WebView webView = (WebView) advert.findViewById(ViewIds.wv_advert);
		// this device has no app for the store's links
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "samsungapps://ProductDetail/com.norbetra.magfree.play"));
		// The link is still reported as handled, and the activity is not finishing.
		assertFalse(advert.isFinishing());
	}
}
