/*
 * Checks that Main writes default preference values and that a sensitivity chosen on the
 * preference screen changes how Main reacts to a loud microphone. It also checks that the close
 * item finishes the preference screen.
 */
package com.selvoro.talking.baum.TalkingOrk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserPreferencesTest {

	@Test
	public void mainWritesDefaultsAndUsesTheSensitivityChosenInPreferences() throws Exception {
		// Every read returns 15000, since the loud count never reaches Integer.MAX_VALUE within a
		// test.
		AtomicInteger reads = MainTest.microphone((short) 15000, Integer.MAX_VALUE);
		try (ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup()) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
			// These defaults exist only because Main was set up; nothing else in this test writes
			// them.
			assertEquals("10000", preferences.getString("VoiceSensity", null));
			assertEquals("10", preferences.getString("VoiceListen", null));
			// The value is changed while Main is stopped, and the test expects it to apply after
			// the restart.
			controller.pause().stop();

			UserPreferences screen = Robolectric.setupActivity(UserPreferences.class);
			((ListPreference) screen.findPreference("VoiceSensity")).setValueIndex(2); // the least sensitive
			// Index 2 of the list maps to "20000".
			assertEquals("20000", preferences.getString("VoiceSensity", null));

			controller.restart().resume();
			// After more than 20 reads at 15000 under the 20000 setting, a4 must not be showing.
			// MainTest shows the same level bringing up a4 under the default 10000.
			MainTest.waitFor(() -> reads.get() > 20);
			shadowOf(Looper.getMainLooper()).idle();
			assertNotEquals(R.anim.a4, MainTest.shownAnimation(controller.get()));
		}
	}

	@Test
	public void closeEndsPreferences() {
		UserPreferences screen = Robolectric.setupActivity(UserPreferences.class);
		shadowOf(screen).clickMenuItem(R.id.menu_close);
		assertTrue(screen.isFinishing());
	}
}
