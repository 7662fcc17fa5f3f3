/*
 * Robolectric test of the parallax page: sensor, strength and double-tap settings are written to
 * default preferences as they change, and are read back into the controls on resume.
 */
package com.elnero.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ParallaxFragmentTest {
	@Test
	public void storesChangesAndRestoresThemOnResume() {
		ActivityController<ParametersActivity> controller = Robolectric.buildActivity(ParametersActivity.class).setup();
		Activity activity = controller.get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		Spinner sensor = activity.findViewById(R.id.spinnerParallaxSensor);
		SeekBar strength = activity.findViewById(R.id.seekBarParallaxStrength);
		CheckBox doubleTap = activity.findViewById(R.id.checkBoxDoubleTapSettings);

		sensor.setSelection(1);
		// Runs the spinner's selection callback, which waits on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		// Unlike the lens blur focal plane, strength is saved even when set from code.
		strength.setProgress(70);
		doubleTap.performClick();
		assertEquals(1, prefs.getInt("parallax_sensor", 0));
		assertEquals(70, prefs.getInt("parallax_strength", 50));
		// One click stores false, so the checkbox started out checked.
		assertFalse(prefs.getBoolean("doubletapsettings", true));

		prefs.edit().putInt("parallax_sensor", 2).putInt("parallax_strength", 30).putBoolean("doubletapsettings", true).commit();
		// Preferences edited outside the page reach the controls only after pause and resume.
		controller.pause().resume();
		assertEquals(2, sensor.getSelectedItemPosition());
		assertEquals(30, strength.getProgress());
		assertTrue(doubleTap.isChecked());
	}
}
