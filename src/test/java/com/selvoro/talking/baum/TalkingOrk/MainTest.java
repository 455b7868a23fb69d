/*
 * Drives Main under Robolectric with a fake microphone. It checks the idle and random animations,
 * touch reactions, loud-sound recording and playback, the ad banner and the menu. It also checks
 * how Main releases and retakes the recorder and wake lock across pause and resume. The helpers at
 * the end poll the main looper until a condition holds and read Main's private fields by name.
 * Renaming soundPool, audioTrack, audioRecord or bufferRecorded in Main therefore breaks these
 * tests.
 */
package com.selvoro.talking.baum.TalkingOrk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Each test starts with a silent microphone: with zero loud reads every read returns zeros.
	 * Tests that need sound install their own source after this.
	 */
	@Before
	public void quietMicrophone() {
		microphone((short) 0, 0);
	}

	@Test
	public void idleRunsThenARandomAnimationWithItsSoundThenIdleAgain() throws Exception {
		try (ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup()) {
			Main main = controller.get();
			waitFor(() -> shownAnimation(main) == R.anim.idle);
			// Waiting for anything but idle catches the random pick, whose index in the anim list
			// must match the sound at the same index.
			waitFor(() -> shownAnimation(main) != R.anim.idle);
			int played = Arrays.asList(R.anim.a1, R.anim.a2, R.anim.a3).indexOf(shownAnimation(main));
			assertTrue(played >= 0);
			assertTrue(soundPlayed(main, new int[] { R.raw.a1, R.raw.a2, R.raw.a3 }[played]));
			waitFor(() -> shownAnimation(main) == R.anim.idle);
		}
	}

	@Test
	public void touchingHeadAndStomachPlaysTheirAnimationsAndSounds() throws Exception {
		try (ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup()) {
			Main main = controller.get();
			Thread.sleep(10);
			touch(main, R.id.ViewMainHead);
			assertEquals(R.anim.a6, shownAnimation(main));
			assertTrue(soundPlayed(main, R.raw.a6));

			Thread.sleep(350); // the touch delay
			touch(main, R.id.ViewMainStomach);
			assertEquals(R.anim.a5, shownAnimation(main));
			assertTrue(soundPlayed(main, R.raw.a5));
		}
	}

	@Test
	public void loudSoundIsRecordedAndPlayedBackWhileTouchesAreIgnored() throws Exception {
		// Each fake read sleeps about 5 ms, so 20 loud reads at level 15000 give roughly 100 ms of
		// sound before silence.
		microphone((short) 15000, 20);
		try (ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup()) {
			Main main = controller.get();
			// a4 marks the loud phase, and a head touch during it must not play the head sound.
			waitFor(() -> shownAnimation(main) == R.anim.a4);
			Thread.sleep(350);
			touch(main, R.id.ViewMainHead);
			assertFalse(soundPlayed(main, R.raw.a6));

			// After the silence, a0 is shown and the recording plays on a new track whose first
			// recorded sample is the loud level.
			waitFor(() -> shownAnimation(main) == R.anim.a0);
			waitFor(() -> audioTrack(main) != null && audioTrack(main).getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
			List<Short> recorded = ReflectionHelpers.getField(main, "bufferRecorded");
			assertEquals(15000, (short) recorded.get(0));

			AudioTrack first = audioTrack(main);
			main.playAudioRecording(); // the next playback releases the previous track
			waitFor(() -> audioTrack(main) != first);
			// STATE_UNINITIALIZED is how a released track shows here.
			assertEquals(AudioTrack.STATE_UNINITIALIZED, first.getState());

			// Stopping the activity must also release the track that is current at that moment.
			controller.pause().stop();
			assertEquals(AudioTrack.STATE_UNINITIALIZED, audioTrack(main).getState());
		}
	}

	@Test
	public void bannerLoadsItsAdWhileConnectedAndHidesOnError() throws Exception {
		try (ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup()) {
			Main main = controller.get();
			WebView banner = main.findViewById(R.id.WebViewAdMain3);
			waitFor(() -> shadowOf(banner).getLastLoadedUrl() != null);
			// The banner uses a different host from Start's ads and asks for ad type ad1.
			assertEquals("http://talkingork.android.adserver.example/android/ad/talking/ad_inside.pl?" + StartTest.PARAMS + "&ad_type=ad1", shadowOf(banner).getLastLoadedUrl());
			assertEquals(View.VISIBLE, banner.getVisibility());
			// The first animation on the banner must last 300 ms.
			assertEquals(300, shadowOf(banner).getAnimations().get(0).getDuration());

			StartTest.assertLinksRouted(main, banner);
			// Unlike Exit's second view, the banner simply hides on error.
			shadowOf(banner).getWebViewClient().onReceivedError(banner, -2, "failed", shadowOf(banner).getLastLoadedUrl());
			assertEquals(View.GONE, banner.getVisibility());
		}
	}

	@Test
	public void bannerLoadsNothingWithoutNetwork() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A null active network stands for no connection.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		try (ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup()) {
			// Waits past any delayed banner load and runs queued main-thread work, then still
			// expects no URL loaded.
			Thread.sleep(2500);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(StartTest.loadedUrl(controller.get(), R.id.WebViewAdMain3));
		}
	}

	@Test
	public void menuAndPreferencesButtonOpenMarketAndUserPreferences() {
		try (ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup()) {
			Main main = controller.get();
			shadowOf(main).clickMenuItem(R.id.menu_more);
			Intent market = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals(Options.LINK_MARKET, market.getDataString());
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app
			// Even with no store app to resolve the intent, the item must count as handled instead
			// of throwing.
			assertTrue(shadowOf(main).clickMenuItem(R.id.menu_more));

			shadowOf(main).clickMenuItem(R.id.menu_preferences);
			assertEquals(UserPreferences.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			// The preferences image must open the same screen as the menu item.
			main.findViewById(R.id.ImageViewPreferences).performClick();
			assertEquals(UserPreferences.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void backgroundReleasesAndForegroundTakesAgain() throws Exception {
		try (ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup()) {
			Main main = controller.get();
			waitFor(() -> shownAnimation(main) == R.anim.idle);
			AudioRecord recorder = ReflectionHelpers.getField(main, "audioRecord");

			controller.pause().stop();
			// Pause and stop must drop the wake lock and release the recorder, and 1.5 s later
			// nothing may be queued on the main looper.
			assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
			assertEquals(AudioRecord.STATE_UNINITIALIZED, recorder.getState());
			Thread.sleep(1500);
			assertTrue(shadowOf(Looper.getMainLooper()).isIdle()); // the timers post nothing

			// On return a new recorder is created and the view starts on frame a0_0 before the
			// idle animation takes over.
			controller.restart().resume();
			assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
			assertNotEquals(recorder, ReflectionHelpers.getField(main, "audioRecord"));
			assertEquals(R.drawable.a0_0, shownAnimation(main));
			waitFor(() -> shownAnimation(main) != R.drawable.a0_0);
			assertEquals(R.anim.idle, shownAnimation(main));
		}
	}

	/**
	 * Installs a fake microphone for every AudioRecord. Each read sleeps about 5 ms and fills the
	 * requested range with level while the shared count is below loudReads, then with zeros. The
	 * returned counter lets a test wait on the number of reads.
	 */
	static AtomicInteger microphone(short level, int loudReads) {
		AtomicInteger reads = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
				}
				Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, reads.getAndIncrement() < loudReads ? level : 0);
				return sizeInShorts;
			}
		});
		return reads;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 times, 20 ms apart, idling the main looper each time (about 10 s in
		// all). The final assert fails the test if the condition never held.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Returns the resource id the animation view's background was created from, which is an anim
	 * id or a drawable id.
	 */
	static int shownAnimation(Main main) {
		return shadowOf(main.findViewById(R.id.ImageViewMainAnimation).getBackground()).getCreatedFromResId();
	}

	/**
	 * Reads Main's private soundPool by name and asks its shadow whether that sound resource was
	 * played.
	 */
	static boolean soundPlayed(Main main, int sound) {
		return shadowOf((SoundPool) ReflectionHelpers.getField(main, "soundPool")).wasResourcePlayed(sound);
	}

	static AudioTrack audioTrack(Main main) {
		return ReflectionHelpers.getField(main, "audioTrack");
	}

	static void touch(Main main, int id) {
		// Sends only ACTION_DOWN at (10, 10), with no matching up event.
		main.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}
}
