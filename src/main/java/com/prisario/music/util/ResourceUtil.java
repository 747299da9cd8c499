package com.prisario.music.util;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.MyApplication;

/**
 * Titles of the set types artist (-4), album (-5), folder (-6) and genre (-8).
 */
public final class ResourceUtil {
	public static String getSetName(int setType) {
		return MyApplication.instance.getString(setType == -4 ? R.string.artist : setType == -5 ? R.string.album
				: setType == -6 ? R.string.folder : R.string.genre);
	}
}
