package com.prisario.music.model.player;

import cc.ares.mp3.music.player.R;

/**
 * Play modes in the order the mode button cycles through them. Type 0 repeats one song, 1 repeats
 * the queue in order, 2 plays it in shuffle order.
 */
public enum PlayMode {
	SINGLE(0, R.drawable.ic_mode_single, R.string.play_mode_single),
	LOOP(1, R.drawable.ic_mode_loop, R.string.play_mode_loop),
	SHUFFLE(2, R.drawable.ic_mode_shuffle, R.string.play_mode_shuffle);

	private final int type;
	private final int iconRes;
	private final int nameRes;

	PlayMode(int type, int iconRes, int nameRes) {
		this.type = type;
		this.iconRes = iconRes;
		this.nameRes = nameRes;
	}

	public int getType() {
		return type;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getNameRes() {
		return nameRes;
	}

	public boolean isShuffle() {
		return this == SHUFFLE;
	}

	/** The mode that follows this one on the mode button. */
	public PlayMode next() {
		return values()[(ordinal() + 1) % values().length];
	}
}
