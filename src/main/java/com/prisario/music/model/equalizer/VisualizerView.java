/*
 * Reads the FFT bytes its VisualizerData last captured and draws one bar per frequency bin;
 * setVisualizerData links both ways, so each capture invalidates this view.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the spectrum of a {@link VisualizerData} as bars rising from the bottom.
 */
public class VisualizerView extends View {
	private static final int BARS = 32;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private VisualizerData data;

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVisualizerData(VisualizerData data) {
		this.data = data;
		data.view = this;
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		byte[] fft = data == null ? null : data.fft;
		// Bars use bytes 2 to 65, skipping the first pair, so a capture shorter than 66 bytes
		// draws nothing.
		if (fft == null || fft.length < 2 * BARS + 2) {
			return;
		}
		float w = getWidth() / (float) BARS;
		int h = getHeight();
		for (int i = 0; i < BARS; i++) {
			// Magnitude of bin i+1 from its real and imaginary byte; e.g. bytes 30 and 40 give 50,
			// so the bar rises 50/128 of the height, capped at full height.
			float magnitude = (float) Math.hypot(fft[2 * i + 2], fft[2 * i + 3]);
			float top = h - Math.min(h, magnitude / 128f * h);
			canvas.drawRect(i * w + 1, top, (i + 1) * w - 1, h, paint);
		}
	}
}
