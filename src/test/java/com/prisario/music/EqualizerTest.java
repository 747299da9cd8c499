package com.prisario.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.EqualizerPreset;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.equalizer.EqualizerController;
import com.prisario.music.model.equalizer.EqualizerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * J23 (equalizer), started from home > More > equalizer, plus the level mapping and preset rules.
 */
@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {
	private ActivityEqualizer screen;

	/** Starts home, closes the guide, taps More > equalizer, and gives the device a +-15 dB band range. */
	private ActivityEqualizer open() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		View guide = home.findViewById(R.id.gide_button); // only on the first start
		if (guide != null) {
			guide.performClick();
		}
		home.findViewById(R.id.menu_equalizer).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		screen = Robolectric.buildActivity(ActivityEqualizer.class, intent).setup().get();
		idle();
		setRange(1500);
		return screen;
	}

	/** What the device reports as its band level range: -max..max millibels. */
	private static void setRange(int max) {
		effect(Equalizer.class).setParameter(Equalizer.PARAM_LEVEL_RANGE,
				ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort((short) -max).putShort((short) max).array());
	}

	private static void idle() {
		ShadowLooper.idleMainLooper();
	}

	/** The model's effect of this type (Robolectric keeps no list of the effects on SDK 35). */
	private static <T extends AudioEffect> T effect(Class<T> type) {
		try {
			for (Field field : EqualizerModel.class.getDeclaredFields()) {
				if (field.getType() == type) {
					field.setAccessible(true);
					return type.cast(field.get(EqualizerModel.getInstance()));
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
		throw new AssertionError(type);
	}

	/** A tap on the slider at the fraction of its track. */
	private static void tap(SeekBar bar, float fraction) {
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * fraction;
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t, t, action, x, bar.getHeight() / 2f, 0);
			bar.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	/** Clicks the row with this text in the list dialog on top. */
	private static void pick(String row) {
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (row.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
				idle();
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
		idle();
		return dialog;
	}

	private String name() {
		return ((TextView) screen.findViewById(R.id.equalizer_preset)).getText().toString();
	}

	private static List<String> userPresets() {
		List<String> names = new ArrayList<String>();
		for (EqualizerPreset preset : MusicManager.getInstance().getUserPresets()) {
			names.add(preset.name);
		}
		return names;
	}

	private static short[] levels() {
		Equalizer eq = effect(Equalizer.class);
		short[] levels = new short[eq.getNumberOfBands()];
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
		tap((SeekBar) bands.getChildAt(3), 0.75f);
		assertEquals(750, effect(Equalizer.class).getBandLevel((short) 1), 15);
		assertEquals("Custom", name());
		tap((SeekBar) screen.findViewById(R.id.equalizer_bass), 0.5f);
		assertEquals(500, effect(BassBoost.class).getRoundedStrength(), 10);
		tap((SeekBar) screen.findViewById(R.id.equalizer_preamp), 1f);
		assertEquals(1000, effect(LoudnessEnhancer.class).getTargetGain(), 0.1);
		tap((SeekBar) screen.findViewById(R.id.equalizer_volume), 0.5f);
		AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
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
		AlertDialog save = typeAndOk("");
		assertEquals(screen.getString(R.string.equize_edit_input_error), ShadowToast.getTextOfLatestToast());
		typeAndOk("Jazz");
		assertEquals(screen.getString(R.string.name_exist), ShadowToast.getTextOfLatestToast());
		assertTrue(save.isShowing());
		typeAndOk("Mine");
		assertFalse(save.isShowing());
		assertEquals(List.of("Mine"), userPresets());
		assertEquals("Mine", name());

		click(R.id.equalizer_edit);
		pick("Mine");
		pick(screen.getString(R.string.equize_edit_rename));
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

		tap((SeekBar) screen.findViewById(R.id.equalizer_bass), 0.5f);
		click(R.id.equalizer_reset);
		assertArrayEquals(new short[5], levels());
		assertEquals(0, effect(BassBoost.class).getRoundedStrength());
		assertEquals("Flat", name());
	}

	@Test
	public void reverbChoiceIsAppliedAndKeptAcrossStarts() throws Exception {
		open();
		click(R.id.equalizer_switch);
		click(R.id.equalizer_reverb);
		assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
		pick("Large hall");
		assertEquals(PresetReverb.PRESET_LARGEHALL, effect(PresetReverb.class).getPreset());
		assertEquals("Large hall", ((TextView) screen.findViewById(R.id.equalizer_reverb)).getText().toString());

		// a new start of the app: the model is made again from what was kept
		Field instance = EqualizerModel.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		open();
		assertEquals(PresetReverb.PRESET_LARGEHALL, effect(PresetReverb.class).getPreset());
		assertTrue(effect(PresetReverb.class).getEnabled());
		assertEquals("Large hall", ((TextView) screen.findViewById(R.id.equalizer_reverb)).getText().toString());
	}

	@Test
	public void levelMappingAndDeviceRange() {
		open();
		EqualizerController controller = new EqualizerController(screen);
		assertEquals(3000, controller.getBandRange());
		float[] fractions = { 0f, 0.5f, 1f, 0.7501f };
		int[] expected = { -1500, 0, 1500, 750 };
		for (int i = 0; i < fractions.length; i++) {
			controller.setBandLevel(2, fractions[i]);
			assertEquals(expected[i], effect(Equalizer.class).getBandLevel((short) 2));
		}
		// a preset beyond the device's range is cut to it
		setRange(600);
		click(R.id.equalizer_effect);
		pick("Heavy Metal");
		assertArrayEquals(new short[] { 400, 100, 600, 300, 0 }, levels());
	}

	@Test
	public void changingAStoredPresetByHandMakesACustomCopy() {
		open();
		click(R.id.equalizer_effect);
		pick("Pop");
		new EqualizerController(screen).setBandLevel(0, 1f);
		assertEquals("Custom", EqualizerModel.getInstance().getCurrentPreset().name);
		for (EqualizerPreset preset : MusicManager.getInstance().getAllPresets()) {
			if (preset.name.equals("Pop")) {
				assertArrayEquals(new int[] { -100, 200, 500, 100, -200 }, preset.levels);
			}
		}
	}

	/** A device without the effect. */
	@Implements(Equalizer.class)
	public static class ShadowNoEqualizer {
		@Implementation
		protected void __constructor__(int priority, int audioSession) {
			throw new UnsupportedOperationException("no equalizer");
		}
	}

	@Test
	@Config(shadows = ShadowNoEqualizer.class)
	public void withoutTheEffectTheErrorDialogShows() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.menu_equalizer).performClick();
		screen = Robolectric.buildActivity(ActivityEqualizer.class, shadowOf(home).getNextStartedActivity()).setup().get();
		idle();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.equize_failed_tip), shadowOf(error).getMessage().toString());
		assertEquals(0, ((LinearLayout) screen.findViewById(R.id.equalizer_bands)).getChildCount());
		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertFalse(error.isShowing());
	}
}
