/*
 * A horizontal colour slider with a progress from 0 to a fixed max. Subclasses supply the gradient
 * colours and the max. Every touch event maps x to a progress, clamps it, redraws and notifies the
 * listener. The thumb position in onDraw and the touch mapping use the same inset of half the
 * height at each end, so they agree.
 */
package com.prisario.music.model.skin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar drawn as a colour gradient with a round thumb; dragging it sets the progress and
 * tells the listener.
 */
public abstract class ColorSeekBar extends View
{
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int progress;
	/**
	 * Set once by the subclass and used as a divisor when drawing, so it must not be zero.
	 */
	private final int max;
	private SkinChangeListener listener;

	public ColorSeekBar(Context context, AttributeSet attrs, int max)
	{
		super(context, attrs);
		this.max = max;
	}

	/** The colours the bar runs through from left to right. */
	protected abstract int[] getColors();

	public int getMax()
	{
		return max;
	}

	public int getProgress()
	{
		return progress;
	}

	public void setProgress(int progress)
	{
		this.progress = Math.max(0, Math.min(max, progress));
		invalidate();
	}

	public void setListener(SkinChangeListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The bar wants a height of 32dp and a parent-decided width.
		int height = (int) (32 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		float r = getHeight() / 2f;
		float left = r, right = getWidth() - r;
		// The shader is rebuilt on each draw, so a subclass whose colours change (SVSeekBar's hue)
		// shows them after invalidate.
		paint.setShader(new LinearGradient(left, 0, right, 0, getColors(), null, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(left, r * 0.6f, right, r * 1.4f, r * 0.4f, r * 0.4f, paint);
		paint.setShader(null);
		// Example: 400x32 gives r=16 and a track from 16 to 384. A progress of 90 of 360 puts the
		// thumb at 16 + 368 × 0.25 = 108.
		float x = left + (right - left) * progress / max;
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(x, r, r * 0.8f, paint);
		paint.setColor(0xFF999999);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawCircle(x, r, r * 0.8f, paint);
		// The paint is shared, so it is set back to fill for the next draw.
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float r = getHeight() / 2f;
		// This is the inverse of the thumb mapping. The floor of 1 prevents division by zero on a
		// bar narrower than its height, and an x beyond the ends is clamped by setProgress.
		setProgress(Math.round((event.getX() - r) * max / Math.max(1f, getWidth() - 2 * r)));
		// Keeps a scrolling parent from taking over a horizontal drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		if (listener != null)
			listener.onColorChanged(this);
		// Consuming the down event is what makes later move events arrive.
		return true;
	}
}
