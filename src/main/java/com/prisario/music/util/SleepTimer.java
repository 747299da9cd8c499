package com.prisario.music.util;

import android.content.SharedPreferences;

import com.prisario.music.activity.base.MyApplication;

/**
 * The app's settings store (SharedPreferences of {@link MyApplication#instance}), despite its name:
 * sort keys, view modes, lyric full screen, desktop lyrics and the sleep timer.
 */
public final class SleepTimer {
	private static final SleepTimer INSTANCE = new SleepTimer();

	public static SleepTimer getInstance() {
		return INSTANCE;
	}

	private SharedPreferences prefs() {
		return MyApplication.instance.getSharedPreferences("settings", 0);
	}

	private String getString(String key, String def) {
		return prefs().getString(key, def);
	}

	private boolean getBoolean(String key) {
		return prefs().getBoolean(key, false);
	}

	private void put(String key, Object value) {
		SharedPreferences.Editor editor = prefs().edit();
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putInt(key, (Integer) value);
		}
		editor.apply();
	}

	/** ORDER BY term for songs (SortPopup's keys). */
	public String getMusicSort() {
		return getString("music_sort", "title");
	}

	public void setMusicSort(String sort) {
		put("music_sort", sort);
	}

	public boolean isMusicSortReverse() {
		return getBoolean("music_sort_reverse");
	}

	public void setMusicSortReverse(boolean reverse) {
		put("music_sort_reverse", reverse);
	}

	/** ORDER BY term for albums (SortAlbumPopup's keys). */
	public String getAlbumSort() {
		return getString("album_sort", "album");
	}

	public void setAlbumSort(String sort) {
		put("album_sort", sort);
	}

	public boolean isAlbumSortReverse() {
		return getBoolean("album_sort_reverse");
	}

	public void setAlbumSortReverse(boolean reverse) {
		put("album_sort_reverse", reverse);
	}

	/** ORDER BY term for artists (SortArtistPopup's keys). */
	public String getArtistSort() {
		return getString("artist_sort", "artist");
	}

	public void setArtistSort(String sort) {
		put("artist_sort", sort);
	}

	public boolean isArtistSortReverse() {
		return getBoolean("artist_sort_reverse");
	}

	public void setArtistSortReverse(boolean reverse) {
		put("artist_sort_reverse", reverse);
	}

	/** 0 = list, 1 = grid, per set type. */
	public int getViewMode(int setType) {
		return prefs().getInt("view_mode" + setType, 0);
	}

	public void setViewMode(int setType, int mode) {
		put("view_mode" + setType, mode);
	}

	public boolean isLyricFullScreen() {
		return getBoolean("lyric_full_screen");
	}

	public void setLyricFullScreen(boolean fullScreen) {
		put("lyric_full_screen", fullScreen);
	}

	public boolean isDeskLrcVisible() {
		return getBoolean("desk_lrc");
	}

	public void setDeskLrcVisible(boolean visible) {
		put("desk_lrc", visible);
	}

	/** Sleep timer length in minutes, 0 = off. */
	public void setMinutes(int minutes) {
		put("sleep_minutes", minutes);
	}

	/** Sleep timer end (epoch ms), 0 = off. */
	public long getEndTime() {
		return prefs().getLong("sleep_end_time", 0L);
	}

	public void setEndTime(long time) {
		put("sleep_end_time", time);
	}
}
