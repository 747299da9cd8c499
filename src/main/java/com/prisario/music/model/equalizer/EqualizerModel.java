package com.prisario.music.model.equalizer;

import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;

import cc.ares.mp3.music.player.R;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.EqualizerPreset;
import com.prisario.music.model.data.MusicManager;

import java.util.Arrays;

/**
 * The sound effects on the player's audio session: Equalizer for the bands, BassBoost for bass,
 * LoudnessEnhancer for preamp and PresetReverb for the reverb. The current preset holds the band
 * levels (millibels), bass and preamp (0..1). It and the settings are kept in SharedPreferences and
 * applied again on a new session.
 */
public final class EqualizerModel {
    /** Preamp 1 gives this gain in millibels. */
    private static final int MAX_PREAMP_GAIN = 1000;
    private static EqualizerModel instance;
    public final Settings settings;
    private final MyApplication app;
    private int sessionId = -1;
    private Equalizer equalizer;
    private BassBoost bassBoost;
    private PresetReverb presetReverb;
    private LoudnessEnhancer loudnessEnhancer;
    private EqualizerPreset currentPreset;

    private EqualizerModel() {
        app = MyApplication.instance;
        settings = new Settings(app.getSharedPreferences("equalizer", 0));
        currentPreset = settings.loadPreset(app.getString(R.string.equalizer_flat));
    }

    public static EqualizerModel getInstance() {
        if (instance == null || instance.app != MyApplication.instance) {
            instance = new EqualizerModel();
        }
        instance.attach(MyApplication.instance.getPlayer().getAudioSessionId());
        return instance;
    }

    /** Makes the effects on a new session. Where they can't be had, isAvailable() is false. */
    private void attach(int session) {
        if (session == sessionId) {
            return;
        }
        release();
        sessionId = session;
        try {
            equalizer = new Equalizer(0, session);
            bassBoost = new BassBoost(0, session);
            presetReverb = new PresetReverb(0, session);
            loudnessEnhancer = new LoudnessEnhancer(session);
            apply();
        } catch (RuntimeException e) {
            release();
        }
    }

    private void release() {
        for (AudioEffect effect : new AudioEffect[]{equalizer, bassBoost, presetReverb, loudnessEnhancer}) {
            if (effect != null) {
                effect.release();
            }
        }
        equalizer = null;
        bassBoost = null;
        presetReverb = null;
        loudnessEnhancer = null;
    }

    private void apply() {
        if (equalizer == null) {
            return;
        }
        for (int band = 0; band < getBandCount(); band++) {
            equalizer.setBandLevel((short) band, (short) getBandLevel(band));
        }
        bassBoost.setStrength((short) (currentPreset.bass * 1000));
        loudnessEnhancer.setTargetGain((int) (currentPreset.preamp * MAX_PREAMP_GAIN));
        presetReverb.setPreset((short) settings.reverbIndex);
        for (AudioEffect effect : new AudioEffect[]{equalizer, bassBoost, presetReverb, loudnessEnhancer}) {
            effect.setEnabled(settings.enabled);
        }
    }

    private void changed() {
        apply();
        settings.save(currentPreset);
    }

    public boolean isAvailable() {
        return equalizer != null;
    }

    public int getBandCount() {
        return equalizer == null ? 0 : equalizer.getNumberOfBands();
    }

    /** The band's centre frequency in Hz. */
    public int getCenterFreq(int band) {
        return equalizer.getCenterFreq((short) band) / 1000;
    }

    public int getMaxBandLevel() {
        return equalizer == null ? 0 : equalizer.getBandLevelRange()[1];
    }

    /** The current preset's level of the band, within the device's range. */
    public int getBandLevel(int band) {
        int level = band < currentPreset.levels.length ? currentPreset.levels[band] : 0;
        short[] range = equalizer.getBandLevelRange();
        return Math.max(range[0], Math.min(range[1], level));
    }

    public void setEnabled(boolean enabled, boolean save) {
        settings.enabled = enabled;
        apply();
        if (save) {
            settings.save(currentPreset);
        }
    }

    public void setBandLevel(int band, int level) {
        custom().levels[band] = level;
        changed();
    }

    public void setBassLevel(double level) {
        custom().bass = (float) level;
        changed();
    }

    public float getBassLevel() {
        return currentPreset.bass;
    }

    public void setPreampLevel(double level) {
        custom().preamp = (float) level;
        changed();
    }

    public float getPreampLevel() {
        return currentPreset.preamp;
    }

    public void setReverbIndex(int index) {
        settings.reverbIndex = index;
        changed();
    }

    public EqualizerPreset getCurrentPreset() {
        return currentPreset;
    }

    /**
     * A change by hand turns the current preset into an unsaved copy named "Custom", so stored
     * presets keep their levels until saved.
     */
    private EqualizerPreset custom() {
        String name = app.getString(R.string.equalizer_custom);
        if (currentPreset.id != 0 || !name.equals(currentPreset.name)) {
            EqualizerPreset preset = new EqualizerPreset(name,
                    Arrays.copyOf(currentPreset.levels, Math.max(getBandCount(), currentPreset.levels.length)));
            preset.bass = currentPreset.bass;
            preset.preamp = currentPreset.preamp;
            currentPreset = preset;
        }
        return currentPreset;
    }

    private void usePreset(EqualizerPreset preset) {
        currentPreset = preset;
        changed();
    }

    /** Stores the preset as it is (after a rename) and makes it the current one. */
    public static void updatePreset(EqualizerPreset preset) {
        MusicManager.getInstance().updatePreset(preset);
        getInstance().usePreset(preset);
    }

    /** Stores the preset as a user preset and makes it the current one. */
    public void addPreset(EqualizerPreset preset) {
        MusicManager.getInstance().addPreset(preset);
        usePreset(preset);
    }

    /** Deletes a user preset. If it is the current one, its levels stay on as "Custom". */
    public void deletePreset(EqualizerPreset preset) {
        MusicManager.getInstance().deletePreset(preset);
        if (preset.id == currentPreset.id) {
            custom();
            changed();
        }
    }

    /** Flat bands, no bass and no preamp. */
    public void reset() {
        usePreset(new EqualizerPreset(app.getString(R.string.equalizer_flat), new int[currentPreset.levels.length]));
    }

    /** What is kept across starts: on/off, the reverb and the current preset. */
    public static final class Settings {
        private final SharedPreferences prefs;
        private boolean enabled;
        private int reverbIndex;

        Settings(SharedPreferences prefs) {
            this.prefs = prefs;
            enabled = prefs.getBoolean("enabled", false);
            reverbIndex = prefs.getInt("reverb", 0);
        }

        public boolean isEnabled() {
            return enabled;
        }

        public int getReverbIndex() {
            return reverbIndex;
        }

        EqualizerPreset loadPreset(String flatName) {
            String[] parts = prefs.getString("levels", "0,0,0,0,0").split(",");
            int[] levels = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                levels[i] = Integer.parseInt(parts[i]);
            }
            EqualizerPreset preset = new EqualizerPreset(prefs.getString("name", flatName), levels);
            preset.id = prefs.getInt("id", 0);
            preset.user = prefs.getBoolean("user", false);
            preset.bass = prefs.getFloat("bass", 0);
            preset.preamp = prefs.getFloat("preamp", 0);
            return preset;
        }

        void save(EqualizerPreset preset) {
            StringBuilder levels = new StringBuilder();
            for (int level : preset.levels) {
                levels.append(levels.length() == 0 ? "" : ",").append(level);
            }
            prefs.edit().putBoolean("enabled", enabled).putInt("reverb", reverbIndex).putString("name", preset.name)
                    .putString("levels", levels.toString()).putInt("id", preset.id).putBoolean("user", preset.user)
                    .putFloat("bass", preset.bass).putFloat("preamp", preset.preamp).apply();
        }
    }
}
