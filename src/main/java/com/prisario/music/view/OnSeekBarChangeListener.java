package com.prisario.music.view;

/**
 * Told of a {@link SeekBar}'s progress: set by the code (fromUser false) or chosen by the user.
 */
public interface OnSeekBarChangeListener {
	void onProgressChanged(int progress, boolean fromUser);
}
