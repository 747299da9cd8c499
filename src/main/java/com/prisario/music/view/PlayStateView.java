package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "now playing" mark of a queue row: three bars in the given colour while playing, nothing
 * otherwise.
 */
public class PlayStateView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean playing;

	public PlayStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
		invalidate();
	}

	/** Back to the not-playing state. */
	public void reset() {
		setPlaying(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (playing) {
			float w = getWidth() / 5f;
			int h = getHeight();
			for (int i = 0; i < 3; i++) {
				canvas.drawRect(w * 2 * i, h * (i == 1 ? 0.2f : 0.5f), w * (2 * i + 1), h, paint);
			}
		}
	}
}
