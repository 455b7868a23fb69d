/*
 * Checks that the launcher opens Start and that Start loads its two ads with the expected URLs. It
 * also checks that Start hides or replaces those ads on error, routes their links, and opens Main,
 * the market search and Exit, finishing itself when it leaves for Exit. Its static helpers are
 * shared with ExitTest and MainTest.
 */
package com.selvoro.talking.baum.TalkingOrk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Expected user parameters under the Robolectric defaults these tests run with; MainTest
	 * reuses it in the banner URL.
	 */
	static final String PARAMS = "version=1.0&lang=en&sdk=35&model=robolectric";
	static final String AD_HOST = "http://talkingork.android.ads.example/android/";

	@SuppressWarnings("unchecked")
	@Test
	public void launcherIntentOpensStartWhoseButtonOpensMain() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Resolves the launcher activity from the manifest instead of assuming Start, then asserts
		// that it is Start.
		Class<? extends Activity> launched = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity start = Robolectric.buildActivity(launched, launch).setup().get();

		assertEquals(Start.class, launched);
		assertEquals(AD_HOST + "ad_inside.pl?" + PARAMS + "&ad_show=all", loadedUrl(start, R.id.WebViewAdMain1));
		assertEquals(AD_HOST + "marketing/talkingork/default.pl?" + PARAMS, loadedUrl(start, R.id.WebViewAdMain2));

		start.findViewById(R.id.ImageViewStart).performClick();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		try (ActivityController<Main> main = Robolectric.buildActivity(Main.class, next).setup()) {
			// A non-null background shows that Main set up its animation view.
			assertTrue(main.get().findViewById(R.id.ImageViewMainAnimation).getBackground() != null);
		}
	}

	@Test
	public void failingAdsAreHiddenOrTellNoConnection() {
		Start start = Robolectric.setupActivity(Start.class);
		WebView ad1 = start.findViewById(R.id.WebViewAdMain1), ad2 = start.findViewById(R.id.WebViewAdMain2);
		shadowOf(ad1).getWebViewClient().onReceivedError(ad1, -2, "failed", loadedUrl(start, R.id.WebViewAdMain1));
		shadowOf(ad2).getWebViewClient().onReceivedError(ad2, -2, "failed", loadedUrl(start, R.id.WebViewAdMain2));

		assertEquals(View.GONE, ad1.getVisibility());
		// The second ad stays visible because it shows the no-connection text instead of hiding.
		assertEquals(View.VISIBLE, ad2.getVisibility());
		assertTrue(shadowOf(ad2).getLastLoadData().data.contains(start.getString(R.string.no_conn)));
	}

	@Test
	public void adLinksToOtherHostsOpenOutsideAndOwnOnesInPlace() {
		Start start = Robolectric.setupActivity(Start.class);
		assertLinksRouted(start, start.findViewById(R.id.WebViewAdMain2));
	}

	/**
	 * A link to another host must be intercepted and become an ACTION_VIEW intent with the same
	 * URL. A link under AD_HOST must load in the same view and start no activity.
	 */
	static void assertLinksRouted(Activity activity, WebView ad) {
		assertTrue(shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, "http://shop.example/orks"));
		Intent outside = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://shop.example/orks", outside.getDataString());

		shadowOf(ad).getWebViewClient().shouldOverrideUrlLoading(ad, AD_HOST + "next.pl");
		assertEquals(AD_HOST + "next.pl", shadowOf(ad).getLastLoadedUrl());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void moreOpensTheMarketSearch() {
		Start start = Robolectric.setupActivity(Start.class);
		shadowOf(start).clickMenuItem(R.id.menu_more);
		Intent market = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Only the search prefix is fixed by this check.
		assertTrue(market.getDataString().startsWith("market://search?q=pub:"));

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app
		// With activity checks on and nothing resolving, the click must still report handled
		// instead of throwing.
		assertTrue(shadowOf(start).clickMenuItem(R.id.menu_more));
	}

	@Test
	public void exitItemAndBackKeyOpenExitAndFinishStart() {
		Start byMenu = Robolectric.setupActivity(Start.class);
		shadowOf(byMenu).clickMenuItem(R.id.menu_exit);
		assertOpenedExit(byMenu);

		Start byBack = Robolectric.setupActivity(Start.class);
		// The back key must take the same path as the exit item.
		byBack.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertOpenedExit(byBack);
	}

	static void assertOpenedExit(Start start) {
		assertEquals(Exit.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		// Start must finish itself when it opens Exit.
		assertTrue(start.isFinishing());
	}

	static String loadedUrl(Activity activity, int id) {
		// Returns null when the view has loaded no URL.
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
	}
}
