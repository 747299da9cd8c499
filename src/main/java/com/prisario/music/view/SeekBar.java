/*
 * Listens to its own platform callbacks and passes them on through the app's
 * OnSeekBarChangeListener. Progress set by code is forwarded at once with fromUser false. A drag
 * sets tracking, which blocks code updates and holds back the user's steps. When the finger lifts,
 * the final progress is reported once with fromUser true.
 */
package com.prisario.music.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

/**
 * A seek bar that reports the user's choice once, when the finger lifts, and ignores progress set
 * by the code while the user drags.
 */
public class SeekBar extends android.widget.SeekBar implements android.widget.SeekBar.OnSeekBarChangeListener {
	private com.prisario.music.view.OnSeekBarChangeListener listener;
	private boolean tracking;

	public SeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Called on super because this class's own overload takes the app's listener type.
		super.setOnSeekBarChangeListener(this);
	}

	public void setOnSeekBarChangeListener(com.prisario.music.view.OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	public void setThumbColor(int color) {
		setThumbTintList(ColorStateList.valueOf(color));
	}

	@Override
	public synchronized void setProgress(int progress) {
		// While the user drags, progress updates from playback ticks are dropped, so the thumb
		// stays under the finger.
		if (!tracking) {
			super.setProgress(progress);
		}
	}

	@Override
	public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
		// User steps during a drag are not forwarded; only the value at release is.
		if (!fromUser && listener != null) {
			listener.onProgressChanged(progress, false);
		}
	}

	@Override
	public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
		tracking = true;
	}

	@Override
	public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
		tracking = false;
		if (listener != null) {
			// Example: a drag released at 42000 calls the listener once, with (42000, true).
			listener.onProgressChanged(getProgress(), true);
		}
	}
}
