/*
 * Binds the lens blur focal plane seek bar and quality spinner to shared preferences: each user
 * change is committed at once, and onResume pushes the stored values back into the widgets.
 * Quality is stored as the spinner position and the focal plane as the seek bar progress.
 */
package com.elnero.spring;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;

public class LensBlurFragment extends ParametersFragment implements AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {
	Spinner qualitySpinner;
	SeekBar focalPlaneSeekBar;
	protected SharedPreferences prefs;
	
	/**
	 * Reads the display size with Display.getSize on API 13 and later, and with the older getWidth
	 * and getHeight calls below that.
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	Point getDisplaySize() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point p = new Point(0,0);
			this.getActivity().getWindowManager().getDefaultDisplay().getSize(p);
			return p;
		}
		return new Point(this.getActivity().getWindowManager().getDefaultDisplay().getWidth(),this.getActivity().getWindowManager().getDefaultDisplay().getHeight());
	}
	
	/**
	 * Defaults are 50 for the focal plane and position 1 for quality when nothing is stored.
	 */
	void restoreSettings() {
		focalPlaneSeekBar.setProgress(prefs.getInt("lbFocalPlane", 50));
		qualitySpinner.setSelection(prefs.getInt("lbQuality",1));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_parameters_graphics, container, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		focalPlaneSeekBar = v.findViewById(R.id.seekBarLensBlurFocalPlane);
		focalPlaneSeekBar.setOnSeekBarChangeListener(this);
		qualitySpinner = v.findViewById(R.id.spinnerLensBlurQuality);
		qualitySpinner.setOnItemSelectedListener(this);
		this.container = container;
		setupViews(v);
		return v;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		// Setting the selection in restoreSettings can also land here, which rewrites the same
		// stored position.
		if(parent == qualitySpinner) {
			prefs.edit().putInt("lbQuality", pos).commit();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch(seekBar.getId()) {
		case R.id.seekBarLensBlurFocalPlane: {
			// Only user drags are saved, so setProgress in restoreSettings does not write back.
			if(fromUser)
				prefs.edit().putInt("lbFocalPlane", progress).commit();
			break;
		}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
	
	@Override
	public void onResume() {
		super.onResume();
		restoreSettings();
	}
}
