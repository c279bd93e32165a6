/*
 * Opens the URL from the "url" Intent extra in a WebView with JavaScript, DOM storage and built-in
 * zoom enabled. The page starts at the smallest scale with overview mode, so it opens zoomed fully
 * out. The progress bar starts hidden and is package-visible, so the StoryWebViewClient given this
 * activity can reach it.
 */
package com.norbetra.magfree.play;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class StoryWebView extends Activity
{
	private String url;
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
         
        // getExtras() must not be null; the caller has to supply the url extra.
        url = getIntent().getExtras().getString("url");
        
        setContentView(R.layout.advert_info);
        
        progressBar = (ProgressBar)findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);
         
        WebView wv_advert = (WebView) findViewById(R.id.wv_advert);
     
        WebSettings settings = wv_advert.getSettings();
         
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true); 
        settings.setBuiltInZoomControls(true);
        wv_advert.setInitialScale(1);
        wv_advert.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
       
        wv_advert.setWebViewClient(new StoryWebViewClient(this));
        wv_advert.loadUrl(url);
    }
	
	ProgressBar progressBar;	
}
