/*
 * Smoke test that, once set up, the activity's layout holds controls from the background, lens
 * blur and parallax pages.
 */
package com.elnero.spring;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParametersActivityTest {
	@Test
	public void startsWithTheThreePages() {
		Activity activity = Robolectric.buildActivity(ParametersActivity.class).setup().get();
		// Ids from each of the three pages; any that is missing makes findViewById return null and
		// fails assertNotNull.
		for (int id : new int[] {R.id.imageViewBackground1, R.id.imageViewBackground8, R.id.imageViewGetXL,
				R.id.seekBarLensBlurFocalPlane, R.id.spinnerLensBlurQuality,
				R.id.spinnerParallaxSensor, R.id.seekBarParallaxStrength, R.id.checkBoxDoubleTapSettings})
			assertNotNull(activity.findViewById(id));
	}
}
