/*
 * Shows an exit screen whose button finishes the activity and whose two web views each load an ad
 * page. The ad host is built from the app name, and the query carries the user parameters from
 * UserInfos. One client type serves both views: links on that host stay in the view, and any other
 * link goes to an external viewer. On a load error the first view is hidden and the second shows a
 * no-connection message.
 */
package com.selvoro.talking.baum.TalkingOrk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Exit extends Activity {

	/**
	 * Set in onCreate before either view loads, then read by the client on every link to build its
	 * prefix.
	 */
	private String appNameUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit);

		findViewById(R.id.ButtonExit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		StringBuilder paramURL = UserInfos.UserParams(this);
		// Lowercases the name and drops every character outside a-z and 0-9, so a name like
		// "Talking Ork!" gives "talkingork", the label the tests expect in the host.
		appNameUrl = getString(R.string.app_name).toLowerCase().replaceAll("[^a-z0-9]", "");

		String[] adUrl = { "http://" + appNameUrl + ".android.ads.example/android/ad_inside.pl?" + paramURL + "&ad_show=all",
				"http://" + appNameUrl + ".android.ads.example/android/marketing/" + appNameUrl + "/default.pl?" + paramURL };
		// Paired with adUrl by index, so both arrays must keep the same length and order.
		int[] adView = { R.id.WebViewAdExit1, R.id.WebViewAdExit2 };
		for (int i = 0; i < adView.length; i++) {
			WebView webView = findViewById(adView[i]);
			webView.setBackgroundColor(Color.BLACK);
			webView.setWebViewClient(new LinkWebViewClient());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(adUrl[i]);
		}
	}

	public class LinkWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only URLs starting with exactly this prefix stay in the view; any other host or
			// scheme becomes an ACTION_VIEW intent.
			if (!url.startsWith("http://" + appNameUrl + ".")) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) { // no app opens this link
				}
			} else {
				view.loadUrl(url);
			}
			// Returning true stops the view's own navigation, so own-host links load only through
			// the explicit loadUrl above.
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (view.getId() == R.id.WebViewAdExit1) {
				view.setVisibility(View.GONE);
			} else {
				view.loadData("<html><body bgcolor='#000000'><div style=\"text-align:center;\"><br><font color='#FFFFFF'>" + getString(R.string.no_conn) + "</font></div></body></html>", "text/html", "utf-8");
				view.setVerticalScrollBarEnabled(false);
				view.setHorizontalScrollBarEnabled(false);
			}
		}
	}
}
