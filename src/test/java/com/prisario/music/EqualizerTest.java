/*
 * Robolectric tests open the equalizer screen from home's More menu and check what each control
 * does to the model's audio effects. effect() reaches those effects by reflection on
 * EqualizerModel's fields. Other helpers fake a tap at a fraction of a slider's track, pick a row
 * in the latest list dialog, type into the latest input dialog, and read the band levels back.
 * open() must run first in each test but the last, because it sets the screen field and the
 * device's band range, which the slider numbers below rely on. The reverb test clears the model's
 * static instance to simulate a fresh start. The last test replaces Equalizer's constructor with
 * one that throws.
 */
package com.prisario.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.equalizer.EqualizerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The equalizer screen: on/off and sliders, effects and user presets, reverb; then the device range
 * and a device without the effect.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {
	/**
	 * Set by open(), or directly in the last test; tap(int), click and name() all read from it.
	 */
	private ActivityEqualizer screen;

	/** Starts home, taps More > equalizer, and gives the device a +-15 dB band range. */
	private ActivityEqualizer open() {
		MainActivity home = TestLibrary.home();
		home.findViewById(R.id.menu_equalizer).performClick();
		screen = Robolectric.buildActivity(ActivityEqualizer.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Lets the screen's posted main-thread work run before the range is written to its effect.
		TestLibrary.idle(0);
		// 1500 millibels gives a range of -1500..1500, which the slider assertions below are
		// computed against.
		setRange(1500);
		return screen;
	}

	/** What the device reports as its band level range: -max..max millibels. */
	private static void setRange(int max) {
		// PARAM_LEVEL_RANGE takes two shorts, the minimum and then the maximum, in native byte
		// order; setRange(600) writes -600 then 600.
		effect(Equalizer.class).setParameter(Equalizer.PARAM_LEVEL_RANGE,
				ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort((short) -max).putShort((short) max).array());
	}

	/** The model's effect of this type (Robolectric keeps no list of the effects on SDK 35). */
	private static <T extends AudioEffect> T effect(Class<T> type) {
		for (Field field : EqualizerModel.class.getDeclaredFields()) {
			// Matches the exact declared type, so a field typed as a subclass or interface would
			// not be found. If several fields had the same type, the first one returned would win.
			if (field.getType() == type) {
				return ReflectionHelpers.getField(EqualizerModel.getInstance(), field.getName());
			}
		}
		// Fails at once when the model holds no field of that type.
		throw new AssertionError(type);
	}

	/** A tap on the slider at the fraction of its track. */
	private void tap(int id, float fraction) {
		tap(screen.findViewById(id), fraction);
	}

	private static void tap(View bar, float fraction) {
		// x lies inside the padding at that fraction of the track. For a width of 300 with 20 px
		// padding on each side and 0.75, x = 20 + 260 × 0.75 = 215.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
		// The start and end points are the same, with a duration of 0, so the gesture is a plain
		// tap at x.
		TestLibrary.drag(bar, x, bar.getHeight() / 2f, x, bar.getHeight() / 2f, 0);
	}

	private void click(int id) {
		TestLibrary.click(screen.findViewById(id));
	}

	/** Clicks the row with this text in the list dialog on top. */
	private static void pick(String row) {
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Compares against the adapter's item, so a dialog row matches only if that item
			// equals the label string.
			if (row.equals(list.getItemAtPosition(i))) {
				// A null view is enough for the list's item click listener. The idle afterwards
				// runs whatever the click posts.
				list.performItemClick(null, i, i);
				TestLibrary.idle(0);
				return;
			}
		}
		throw new AssertionError("no row " + row);
	}

	/** Types the name into the message dialog on top and presses OK; returns the dialog. */
	private static AlertDialog typeAndOk(String name) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestLibrary.idle(0);
		return dialog;
	}

	private String name() {
		return ((TextView) screen.findViewById(R.id.equalizer_preset)).getText().toString();
	}

	private static List<String> userPresets() {
		return MusicManager.getInstance().getUserPresets().stream().map(preset -> preset.name).collect(Collectors.toList());
	}

	private static short[] levels() {
		Equalizer eq = effect(Equalizer.class);
		short[] levels = new short[eq.getNumberOfBands()];
		// The band index is a short because Equalizer.getBandLevel takes a short.
		for (short band = 0; band < levels.length; band++) {
			levels[band] = eq.getBandLevel(band);
		}
		return levels;
	}

	@Test
	public void onAndSlidersDriveTheEffects() {
		open();
		click(R.id.equalizer_switch);
		assertTrue(effect(Equalizer.class).getEnabled());
		assertTrue(effect(BassBoost.class).getEnabled());
		LinearLayout bands = (LinearLayout) screen.findViewById(R.id.equalizer_bands);
		assertEquals(10, bands.getChildCount()); // label and slider for each of the 5 bands
		// Children alternate label and slider, so child 3 is band 1's slider. At 0.75 of
		// -1500..1500 the level is -1500 + 3000 × 0.75 = 750, and the tolerance of 15 allows for
		// pixel rounding.
		tap(bands.getChildAt(3), 0.75f);
		assertEquals(750, effect(Equalizer.class).getBandLevel((short) 1), 15);
		// Moving a band by hand renames the current setting Custom.
		assertEquals("Custom", name());
		tap(R.id.equalizer_bass, 0.5f);
		// BassBoost strength runs 0..1000, so half the track gives about 500.
		assertEquals(500, effect(BassBoost.class).getRoundedStrength(), 10);
		tap(R.id.equalizer_preamp, 1f);
		// A full track gives the loudness enhancer a target gain of 1000 millibels.
		assertEquals(1000, effect(LoudnessEnhancer.class).getTargetGain(), 0.1);
		tap(R.id.equalizer_volume, 0.5f);
		AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
		// Half the track sets the music stream to the integer half of its maximum volume.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		click(R.id.equalizer_switch);
		assertFalse(effect(Equalizer.class).getEnabled());
	}

	@Test
	public void effectSaveRenameDeleteAndReset() {
		open();
		click(R.id.equalizer_effect);
		pick("Rock");
		assertArrayEquals(new short[] { 500, 300, -100, 300, 500 }, levels());
		assertEquals("Rock", name());

		click(R.id.equalizer_save);
		// An empty name is refused with a toast. The returned dialog is kept so the next checks
		// can see whether it stays open.
		AlertDialog save = typeAndOk("");
		assertEquals(screen.getString(R.string.equize_edit_input_error), ShadowToast.getTextOfLatestToast());
		// Jazz already names a preset, so it is refused and the dialog stays open.
		typeAndOk("Jazz");
		assertEquals(screen.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
		assertTrue(save.isShowing());
		typeAndOk("Mine");
		assertFalse(save.isShowing());
		// Only user presets are listed here, so the built-in Rock does not appear.
		assertEquals(List.of("Mine"), userPresets());
		assertEquals("Mine", name());

		click(R.id.equalizer_edit);
		pick("Mine");
		pick(screen.getString(R.string.equize_edit_rename));
		// The rename dialog opens filled with the current name.
		assertEquals("Mine", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
		typeAndOk("Ours");
		assertEquals(List.of("Ours"), userPresets());
		assertEquals("Ours", name());

		click(R.id.equalizer_edit);
		pick("Ours");
		pick(screen.getString(R.string.equize_edit_delete));
		assertEquals(List.of(), userPresets());
		assertEquals("Custom", name()); // the deleted preset's levels stay on, unsaved
		assertArrayEquals(new short[] { 500, 300, -100, 300, 500 }, levels());

		// changing a stored preset by hand makes a custom copy
		click(R.id.equalizer_effect);
		pick("Pop");
		tap(R.id.equalizer_bass, 0.5f);
		// Child 1 is band 0's slider, and it is tapped at the full end of the track.
		tap(((LinearLayout) screen.findViewById(R.id.equalizer_bands)).getChildAt(1), 1f);
		assertEquals("Custom", name());
		// The stored Pop preset keeps its own levels; the hand edits went only to the custom
		// setting.
		assertArrayEquals(new int[] { -100, 200, 500, 100, -200 }, MusicManager.getInstance().getAllPresets().stream()
				.filter(p -> p.name.equals("Pop")).findFirst().get().levels);
		click(R.id.equalizer_reset);
		// Reset puts all five bands at zero, sets bass strength to zero, and names the setting
		// Flat.
		assertArrayEquals(new short[5], levels());
		assertEquals(0, effect(BassBoost.class).getRoundedStrength());
		assertEquals("Flat", name());
	}

	@Test
	public void reverbChoiceIsAppliedAndKeptAcrossStarts() {
		open();
		click(R.id.equalizer_switch);
		click(R.id.equalizer_reverb);
		// Before any choice, the first row of the reverb list is the checked one.
		assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
		pick("Large hall");
		assertEquals(PresetReverb.PRESET_LARGEHALL, effect(PresetReverb.class).getPreset());
		assertEquals("Large hall", ((TextView) screen.findViewById(R.id.equalizer_reverb)).getText().toString());

		// a new start of the app: the model is made again from what was kept
		ReflectionHelpers.setStaticField(EqualizerModel.class, "instance", null);
		open();
		// The switch is not clicked after this open, so both the preset and the enabled state come
		// back from what was kept.
		assertEquals(PresetReverb.PRESET_LARGEHALL, effect(PresetReverb.class).getPreset());
		assertTrue(effect(PresetReverb.class).getEnabled());
		assertEquals("Large hall", ((TextView) screen.findViewById(R.id.equalizer_reverb)).getText().toString());
	}

	@Test
	public void presetBeyondTheDeviceRangeIsCutToIt() {
		open();
		// The range is narrowed after open, to -600..600.
		setRange(600);
		click(R.id.equalizer_effect);
		pick("Heavy Metal");
		// Each band is the preset's level held inside -600..600, so no level goes past the new
		// range.
		assertArrayEquals(new short[] { 400, 100, 600, 300, 0 }, levels());
	}

	/** A device without the effect. */
	@Implements(Equalizer.class)
	public static class ShadowNoEqualizer {
		/**
		 * Every construction of an Equalizer now throws, as on a device without the effect.
		 */
		@Implementation
		protected void __constructor__(int priority, int audioSession) {
			throw new UnsupportedOperationException("no equalizer");
		}
	}

	@Test
	@Config(shadows = ShadowNoEqualizer.class)
	public void withoutTheEffectTheErrorDialogShows() {
		MainActivity home = TestLibrary.home();
		home.findViewById(R.id.menu_equalizer).performClick();
		screen = Robolectric.buildActivity(ActivityEqualizer.class, shadowOf(home).getNextStartedActivity()).setup().get();
		TestLibrary.idle(0);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.equize_failed_tip), shadowOf(error).getMessage().toString());
		// No band rows are built when the effect cannot be made.
		assertEquals(0, ((LinearLayout) screen.findViewById(R.id.equalizer_bands)).getChildCount());
		// OK only dismisses the dialog.
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(error.isShowing());
	}
}
