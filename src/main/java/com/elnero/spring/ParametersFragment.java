/*
 * Base class for the settings pages; a subclass passes its root view to setupViews so every
 * stacked page gets the same padding.
 */
package com.elnero.spring;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the settings pages. Each page keeps the container it was inflated into and hands its
 * root view to setupViews.
 */
public class ParametersFragment extends Fragment {
	protected ViewGroup container;

	/**
	 * The pages are stacked on one screen, so each page's root gets some room around it.
	 */
	protected void setupViews(View v) {
		// Converts 8 dp to pixels, so density 2.0 gives 16 px; the int cast truncates any
		// fraction.
		int pad = (int)(8 * v.getResources().getDisplayMetrics().density);
		v.setPadding(pad, pad, pad, pad);
	}
}
