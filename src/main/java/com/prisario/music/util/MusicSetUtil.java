/*
 * Builds the fixed song sets, each as a new MusicSet with a numeric id and a localized title. The
 * built-in sets use ids -1, -2 and -3, and favourites uses playlist id 1. Every call returns a new
 * object.
 */
package com.prisario.music.util;

import android.content.Context;

import cc.ares.mp3.music.player.R;

import com.prisario.music.entity.MusicSet;

/**
 * The fixed sets: all local songs, recent play, recent add and favourites.
 */
public final class MusicSetUtil {
	public static MusicSet getLocalMusicSet(Context context) {
		return new MusicSet(-1, context.getString(R.string.local_music));
	}

	public static MusicSet getRecentPlay(Context context) {
		return new MusicSet(-2, context.getString(R.string.recent_play));
	}

	public static MusicSet getRecentAdd(Context context) {
		return new MusicSet(-3, context.getString(R.string.recent_add));
	}

	public static MusicSet getFavourite(Context context) {
		// Id 1 is the playlist MusicPlayService adds songs to or removes them from when toggling a
		// favourite.
		return new MusicSet(1, context.getString(R.string.favourite));
	}
}
