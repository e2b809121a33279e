/*
 * Loads the charge page in a WebView by POSTing the stored user id, password and language as form
 * fields. The activity closes itself once a finished page URL contains "charge/paypal_end". A
 * progress overlay is hidden when the first page load completes.
 */
package com.o.security.call.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.o.security.call.R;

import org.apache.http.util.EncodingUtils;

/**
 * 충전 액티비티
 */
public class ActivityCharge extends BaseActivity
{
	private WebView webView;
	private RelativeLayout rlProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);
		initView();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	/**
	 * 화면 초기화
	 */
	private void initView()
	{
		rlProgress = (RelativeLayout)findViewById(R.id.rl_progress);
		webView = (WebView)findViewById(R.id.wv_charge);
		
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setSavePassword(false);
		webView.setScrollbarFadingEnabled(true);
		webView.clearCache(false);
		webView.clearHistory();
		webView.setVerticalScrollbarOverlay(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(webViewClient);
		// The form body is built with String.format, with the values inserted exactly as stored,
		// and sent as UTF-8 bytes; the language defaults to "LT0002" when unset.
		webView.postUrl("http://app.example:8088/charge",
				EncodingUtils.getBytes(String.format("user_id=%s&user_pw=%s&ltcd=%s",
						spf.getString("USER_ID", ""),
						spf.getString("USER_PWD", ""),
						spf.getString("LANGUAGE", "LT0002")),
						"utf-8"));
	}
	
	private WebViewClient webViewClient = new WebViewClient()
	{
		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Hides the overlay only while it is still visible, so later page loads leave it
			// alone.
			if(rlProgress != null && rlProgress.getVisibility() == View.VISIBLE)
				rlProgress.setVisibility(View.GONE);
			
			// Any finished URL that contains this path ends the activity, returning to the
			// previous screen.
			if(url.indexOf("charge/paypal_end") >= 0)
			{
				ActivityCharge.this.finish();
			}
		}
	};
}
