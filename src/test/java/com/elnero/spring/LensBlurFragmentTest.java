/*
 * Robolectric test of the lens blur page: user changes to the focal plane and quality are saved to
 * default preferences, and values found in preferences are loaded back into the controls on
 * resume.
 */
package com.elnero.spring;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LensBlurFragmentTest {
	@Test
	public void storesUserChangesAndRestoresThemOnResume() {
		ActivityController<ParametersActivity> controller = Robolectric.buildActivity(ParametersActivity.class).setup();
		Activity activity = controller.get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		SeekBar focalPlane = activity.findViewById(R.id.seekBarLensBlurFocalPlane);
		Spinner quality = activity.findViewById(R.id.spinnerLensBlurQuality);
		assertEquals(50, focalPlane.getProgress());

		// A key press counts as a user change, so the new progress is saved.
		focalPlane.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		int dragged = focalPlane.getProgress();
		assertEquals(dragged, prefs.getInt("lbFocalPlane", -1));
		// A change made from code is not saved, so lbFocalPlane keeps the key-pressed value.
		focalPlane.setProgress(20);
		assertEquals(dragged, prefs.getInt("lbFocalPlane", -1));

		quality.setSelection(2);
		// The spinner's selection callback runs on the main looper; idling it runs the callback
		// before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, prefs.getInt("lbQuality", 1));

		prefs.edit().putInt("lbFocalPlane", 80).putInt("lbQuality", 0).commit();
		// Pausing and resuming reloads the controls from preferences, so they show 80 and position
		// 0.
		controller.pause().resume();
		assertEquals(80, focalPlane.getProgress());
		assertEquals(0, quality.getSelectedItemPosition());
	}
}
