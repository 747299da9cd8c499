/*
 * Keeps a parsed lyrics content and a playback time, mapping the time to a line index with
 * LrcContent.indexOf and redrawing only when that index changes. The Config sets both the text
 * size and the wrap-content height in lines. Each draw puts the current line's baseline near the
 * vertical centre and lays the other lines above and below at a fixed spacing.
 */
package com.prisario.music.model.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.ares.mp3.music.player.R;

import com.lb.library.DisplayUtil;

/**
 * Draws the lines of an {@link LrcContent}, the current one (by {@link #updateTime}) centred and
 * in the current colour.
 */
public class LrcView extends View {
	/** Text size and the number of lines a wrap-content view is high. */
	public static final class Config {
		final float textSize;
		final int lines;

		Config(float textSize, int lines) {
			this.textSize = textSize;
			this.lines = lines;
		}
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Config config;
	private LrcContent lrc;
	/**
	 * Kept so that lyrics arriving after playback has started can pick their current line at once.
	 */
	private long time;
	/**
	 * -1 means no lyrics, or a time before the first line.
	 */
	private int current = -1;
	private int currentColor = 0xFFFFFFFF;

	public LrcView(Context context) {
		this(context, null);
	}

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// A view starts small and is switched with setConfig, which also re-measures.
		setConfig(getSmallConfig(context));
	}

	public static Config getFullScreenConfig(Context context) {
		return new Config(DisplayUtil.dp2px(context, 17f), 9);
	}

	public static Config getSmallConfig(Context context) {
		return new Config(DisplayUtil.dp2px(context, 14f), 2);
	}

	public void setConfig(Config config) {
		this.config = config;
		paint.setTextSize(config.textSize);
		requestLayout();
		invalidate();
	}

	public void setCurrentColor(int color) {
		currentColor = color;
		invalidate();
	}

	/** null clears the lyrics. */
	public void setLrc(LrcContent lrc) {
		this.lrc = lrc;
		current = lrc == null ? -1 : lrc.indexOf(time);
		invalidate();
	}

	public void updateTime(long ms) {
		time = ms;
		int index = lrc == null ? -1 : lrc.indexOf(ms);
		// updateTime is called with every position change, so redrawing only on a new index avoids
		// needless redraws.
		if (index != current) {
			current = index;
			invalidate();
		}
	}

	private float lineHeight() {
		return config.textSize * 1.6f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: small config at 14dp gives 22.4dp x 2 = 44.8dp plus padding. resolveSize lets
		// an exact or smaller parent spec override this.
		int height = (int) (lineHeight() * config.lines) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f;
		float lineHeight = lineHeight();
		// Subtracting half of ascent+descent (ascent is negative) centres the glyphs, not the
		// baseline, between the paddings.
		float y0 = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f
				- (paint.ascent() + paint.descent()) / 2f;
		if (lrc == null || lrc.size() == 0) {
			paint.setColor(0xCCFFFFFF);
			canvas.drawText(getContext().getString(R.string.lrc_none), x, y0, paint);
			return;
		}
		// The shift of half a line puts the current line and the next one around the centre.
		if (config.lines < 3) {
			// a small view shows the current line and the next one
			y0 -= lineHeight / 2f;
		}
		int first = Math.max(current, 0);
		for (int i = 0; i < lrc.size(); i++) {
			float y = y0 + (i - first) * lineHeight;
			// Lines more than one line height outside the view are skipped.
			if (y > -lineHeight && y < getHeight() + lineHeight) {
				paint.setColor(i == current ? currentColor : 0xCCFFFFFF);
				canvas.drawText(lrc.getText(i), x, y, paint);
			}
		}
	}
}
