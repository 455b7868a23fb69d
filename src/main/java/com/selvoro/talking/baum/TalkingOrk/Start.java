/*
 * Shows a start screen whose image opens the Main activity and whose two web views load pages
 * built from the app name and the user parameters. Links that begin with the app-name prefix stay
 * inside the web view, and other links go to an external viewer. A load error hides the first view
 * and shows an offline message in the second. Back, Home and the exit menu item all run checkout,
 * which opens Exit and finishes this activity.
 */
package com.selvoro.talking.baum.TalkingOrk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

public class Start extends Activity
{
	private ImageView imageView;

	private String appNameUrl;

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);

        //Start-Button
        imageView = findViewById(R.id.ImageViewStart);
        imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
            	startActivity(new Intent(v.getContext(), Main.class));
			}
		});

        StringBuilder paramURL = UserInfos.UserParams(this);
        // Lower-cases the app name and drops every character outside a-z and 0-9, so a name like
        // "Talking Ork" becomes "talkingork". This value is the subdomain used in both page URLs
        // and in the link check.
        appNameUrl = getString(R.string.app_name).toLowerCase().replaceAll("[^a-z0-9]", "");

    	WebView[] webView = new WebView[2];
    	for(int i=0; i < 2; i++)
    	{
    		// Looks up WebViewAdMain1 and WebViewAdMain2 by name, so i=0 maps to the first view
    		// and i=1 to the second.
    		webView[i] = findViewById(getResources().getIdentifier("WebViewAdMain" + (i + 1), "id", getPackageName()));
    		webView[i].setBackgroundColor(Color.BLACK);
    		webView[i].setWebViewClient(new LinkWebViewClient());
    		webView[i].getSettings().setJavaScriptEnabled(true);

    		switch(i)
    		{
	    		case 0:
	    			webView[i].loadUrl("http://" + appNameUrl + ".android.ads.example/android/ad_inside.pl?" + paramURL + "&ad_show=all");
	    		break;

	    		case 1:
	        		webView[i].loadUrl("http://" + appNameUrl + ".android.ads.example/android/marketing/" + appNameUrl + "/default.pl?" + paramURL);
	    		break;
    		}
    	}
    }

	public class LinkWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Any other scheme or host is handed to the system, and if no app can open it the
			// click is silently dropped. Returning true on both paths tells WebView not to load
			// the URL itself.
			if(!url.startsWith("http://" + appNameUrl + "."))
			{
				try
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				catch(ActivityNotFoundException e) // no app opens this link
				{
				}
			}
			else
				view.loadUrl(url);

			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// The first view is removed from the layout, while the second shows the no_conn text
			// in white on black with scrollbars off.
			switch (view.getId())
			{
				case R.id.WebViewAdMain1:
					view.setVisibility(View.GONE);
				break;

				case R.id.WebViewAdMain2:
					view.loadData("<html><body bgcolor='#000000'><div style=\"text-align:center;\"><br><font color='#FFFFFF'>" + getString(R.string.no_conn) + "</font></div></body></html>", "text/html", "utf-8");
					view.setVerticalScrollBarEnabled(false);
					view.setHorizontalScrollBarEnabled(false);
				break;
			}
		}
	}

	public void checkout()
	{
		startActivity(new Intent(this, Exit.class));
		// finish() after starting Exit removes this screen from the back stack.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
			checkout();
		
		// Returning false marks the key as not consumed.
		return(false);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	super.onCreateOptionsMenu(menu);
    	getMenuInflater().inflate(R.menu.start, menu);
    	return(true);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
    {
		boolean Out;

	    switch (item.getItemId())
		{
		    case R.id.menu_more:
		    	try
		    	{
		    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Games Publisher\"")));
		    	}
		    	catch(ActivityNotFoundException e) // no store app
		    	{
		    	}
		    // A failed store search is ignored, but the item still counts as handled.
		    Out = true; break;
		    
		    case R.id.menu_exit:
		    	checkout();
		    Out = true; break;
		    
		    default:
		    // Unknown items return false so other handlers may process them.
		    Out = false; break;
		}
	    
	    return(Out);
    }
}
