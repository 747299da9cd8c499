/*
 * Maps each slider's 0..MAX position to a fraction for EqualizerController, and updatePresetName
 * maps the current levels back to positions. Band sliders are built at runtime, one per band that
 * EqualizerModel reports, each labelled with its centre frequency and kept in bands, so a band's
 * number equals its list index. onProgressChanged ignores changes not made by the user, so
 * redrawing the sliders in code never writes levels back to the controller. Reset and the initial
 * setup both redraw everything through updatePresetName.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.equalizer.EqualizerController;
import com.prisario.music.model.equalizer.EqualizerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The equalizer screen: on/off, a slider per band, bass, preamp and volume, the effect and reverb
 * lists, save, edit the user's presets and reset. EqualizerController does the work and the dialogs.
 */
public class ActivityEqualizer extends BaseActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
	/** Slider positions per unit fraction. */
	private static final int MAX = 1000;
	private EqualizerController controller;
	private EqualizerModel model;
	private TextView presetName;
	private TextView reverb;
	private SeekBar bass;
	private SeekBar preamp;
	private SeekBar volume;
	/**
	 * Index in this list is the band number passed to setBandLevel.
	 */
	private final List<SeekBar> bands = new ArrayList<SeekBar>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equalizer);
		setActionBarHeight(findViewById(R.id.equalizer_title));
		controller = new EqualizerController(this);
		model = EqualizerModel.getInstance();
		presetName = (TextView) findViewById(R.id.equalizer_preset);
		reverb = (TextView) findViewById(R.id.equalizer_reverb);
		bass = (SeekBar) findViewById(R.id.equalizer_bass);
		preamp = (SeekBar) findViewById(R.id.equalizer_preamp);
		volume = (SeekBar) findViewById(R.id.equalizer_volume);
		LinearLayout bandLayout = (LinearLayout) findViewById(R.id.equalizer_bands);
		for (int band = 0; band < model.getBandCount(); band++) {
			TextView label = new TextView(this);
			label.setText(model.getCenterFreq(band) + " Hz");
			bandLayout.addView(label);
			SeekBar seekBar = new SeekBar(this);
			seekBar.setMax(MAX);
			seekBar.setOnSeekBarChangeListener(this);
			bandLayout.addView(seekBar);
			bands.add(seekBar);
		}
		// bass, preamp and volume share one listener; onProgressChanged tells them apart by
		// reference.
		for (SeekBar seekBar : new SeekBar[] { bass, preamp, volume }) {
			seekBar.setOnSeekBarChangeListener(this);
		}
		for (int id : new int[] { R.id.equalizer_effect, R.id.equalizer_reverb,
				R.id.equalizer_save, R.id.equalizer_edit, R.id.equalizer_reset }) {
			findViewById(id).setOnClickListener(this);
		}
		Switch onOff = (Switch) findViewById(R.id.equalizer_switch);
		// The state is set before the listener is attached, so loading it does not call
		// controller.setEnabled.
		onOff.setChecked(controller.isEnabled());
		onOff.setOnCheckedChangeListener(this);
		updatePresetName(controller.getCurrentPreset().name);
		// The screen is still built when the model is unavailable; only an error dialog is added
		// on top.
		if (!model.isAvailable()) {
			controller.showErrorDialog();
		}
	}

	/** Shows the preset's name with the current levels, reverb and volume. */
	public void updatePresetName(String name) {
		presetName.setText(name);
		reverb.setText(controller.getCurrentPresetName());
		float range = controller.getBandRange();
		for (int band = 0; band < bands.size(); band++) {
			// The level is shifted by the max level and divided by the range to give a fraction.
			// Example: level -500, max 1500 and range 3000 give (-500 + 1500) / 3000 * 1000 = 333.
			bands.get(band).setProgress((int) ((model.getBandLevel(band) + model.getMaxBandLevel()) / range * MAX));
		}
		// The cast truncates: a level of 0.4567 gives position 456.
		bass.setProgress((int) (controller.getBassLevel() * MAX));
		preamp.setProgress((int) (controller.getPreampLevel() * MAX));
		volume.setProgress((int) (controller.getVolume() * MAX));
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		controller.setEnabled(isChecked);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Skips the setProgress calls made in updatePresetName, so redrawing the sliders does not
		// feed back into the controller.
		if (!fromUser) {
			return;
		}
		// Example: position 250 gives 0.25.
		float percentage = (float) progress / MAX;
		if (seekBar == volume) {
			controller.setVolume(percentage);
			// Volume returns before the name refresh below; the other sliders change the levels,
			// so the preset name is read again afterwards.
			return;
		}
		if (seekBar == bass) {
			controller.setBassLevel(percentage);
		} else if (seekBar == preamp) {
			controller.setPreampLevel(percentage);
		} else {
			// Any other slider is a band slider, and its list index is the band number.
			controller.setBandLevel(bands.indexOf(seekBar), percentage);
		}
		presetName.setText(controller.getCurrentPreset().name);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.equalizer_effect:
			controller.showEffectSelector();
			break;
		case R.id.equalizer_reverb:
			controller.showReverbSelector();
			break;
		case R.id.equalizer_save:
			controller.showSaveDialog(controller.getCurrentPreset());
			break;
		case R.id.equalizer_edit:
			controller.showPresetSelector();
			break;
		case R.id.equalizer_reset:
			controller.resetEqualizer();
			// After a reset, every slider and label is redrawn from the new state.
			updatePresetName(controller.getCurrentPreset().name);
			break;
		}
	}
}
