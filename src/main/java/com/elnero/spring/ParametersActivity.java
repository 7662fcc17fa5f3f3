/*
 * Activity whose only work is inflating activity_parameters, the layout in which the tests find
 * every page's controls.
 */
package com.elnero.spring;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the background, parallax and lens blur pages, one under the other.
 */
public class ParametersActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parameters);
	}
}
