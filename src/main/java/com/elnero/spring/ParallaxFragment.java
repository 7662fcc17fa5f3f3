/*
 * Binds the parallax sensor spinner, strength seek bar and double-tap checkbox to shared
 * preferences, each through its own listener that commits the new value at once. onResume loads
 * the stored values back into the widgets, with defaults 0, 50 and true.
 */
package com.elnero.spring;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;

public class ParallaxFragment extends ParametersFragment {
	protected SeekBar strengthSeekBar;
	protected Spinner sensorSpinner;
	protected CheckBox doubleTapCheckBox;
	protected SharedPreferences prefs;
	
	/**
	 * Runs from onResume, after onCreateView has found the widgets; listeners may fire while
	 * values are set and then write back the same values.
	 */
	protected void restoreSettings() {
		sensorSpinner.setSelection(prefs.getInt("parallax_sensor", 0));
		strengthSeekBar.setProgress(prefs.getInt("parallax_strength", 50));
		doubleTapCheckBox.setChecked(prefs.getBoolean("doubletapsettings", true));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_parameters_parallax, container, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		sensorSpinner = v.findViewById(R.id.spinnerParallaxSensor);
		sensorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position is the spinner index and is stored unchanged.
				if(parent == sensorSpinner)
					prefs.edit().putInt("parallax_sensor", position).commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		strengthSeekBar = v.findViewById(R.id.seekBarParallaxStrength);
		strengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Unlike the lens blur focal plane, every progress change is saved, including
				// those made by setProgress in restoreSettings.
				prefs.edit().putInt("parallax_strength", progress).commit();
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		doubleTapCheckBox = v.findViewById(R.id.checkBoxDoubleTapSettings);
		doubleTapCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle is committed immediately; setChecked only calls this when the state
				// actually changes.
				prefs.edit().putBoolean("doubletapsettings", isChecked).commit();
			}
		});
		this.container = container;
		setupViews(v);
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		restoreSettings();
	}
}
