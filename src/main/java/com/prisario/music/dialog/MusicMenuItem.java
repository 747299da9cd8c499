package com.prisario.music.dialog;

/**
 * One cell of a menu grid: its label and its icon.
 */
final class MusicMenuItem {
	final int textRes;
	final int iconRes;

	MusicMenuItem(int textRes, int iconRes) {
		this.textRes = textRes;
		this.iconRes = iconRes;
	}
}
