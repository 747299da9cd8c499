package com.prisario.music.util;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.MyApplication;

/**
 * Titles of the set types.
 */
public final class ResourceUtil {
	public static String getSetName(int setType) {
		int res;
		switch (setType) {
			case -1: res = R.string.local_music; break;
			case -2: res = R.string.recent_play; break;
			case -3: res = R.string.recent_add; break;
			case -4: res = R.string.artist; break;
			case -5: res = R.string.album; break;
			case -6: res = R.string.folder; break;
			case -8: res = R.string.genre; break;
			case 1: res = R.string.favourite; break;
			default: res = R.string.playlist; break;
		}
		return MyApplication.instance.getString(res);
	}
}
