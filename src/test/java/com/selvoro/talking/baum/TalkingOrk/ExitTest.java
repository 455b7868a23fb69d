/*
 * Checks that Exit, opened through Start's checkout, loads the same two ad URLs as Start and that
 * its button finishes it. It also checks that its ads route links and handle errors the way
 * Start's do.
 */
package com.selvoro.talking.baum.TalkingOrk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Test
	public void exitLoadsItsAdsAndButtonEndsIt() {
		Start start = Robolectric.setupActivity(Start.class);
		start.checkout();
		// Builds Exit from the intent Start fired during checkout rather than from a bare intent.
		Exit exit = Robolectric.buildActivity(Exit.class, shadowOf(start).getNextStartedActivity()).setup().get();

		// Both screens build their URLs from the same app name and user parameters, so each pair
		// must match.
		assertEquals(StartTest.loadedUrl(start, R.id.WebViewAdMain1), StartTest.loadedUrl(exit, R.id.WebViewAdExit1));
		assertEquals(StartTest.loadedUrl(start, R.id.WebViewAdMain2), StartTest.loadedUrl(exit, R.id.WebViewAdExit2));
		exit.findViewById(R.id.ButtonExit).performClick();
		assertTrue(exit.isFinishing());
	}

	@Test
	public void exitAdsRouteLinksAndHandleErrorsAsStartDoes() {
		Exit exit = Robolectric.setupActivity(Exit.class);
		WebView ad1 = exit.findViewById(R.id.WebViewAdExit1), ad2 = exit.findViewById(R.id.WebViewAdExit2);
		StartTest.assertLinksRouted(exit, ad1);

		// The empty failing URL still gives the expected result, since the client decides by view
		// id alone.
		shadowOf(ad1).getWebViewClient().onReceivedError(ad1, -2, "failed", "");
		shadowOf(ad2).getWebViewClient().onReceivedError(ad2, -2, "failed", "");
		assertEquals(View.GONE, ad1.getVisibility());
		assertTrue(shadowOf(ad2).getLastLoadData().data.contains(exit.getString(R.string.no_conn)));
	}
}
