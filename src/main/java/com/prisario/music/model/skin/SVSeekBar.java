package com.prisario.music.model.skin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The saturation/brightness bar for one hue: from white (left) through the pure hue (middle) to
 * black (right).
 */
public class SVSeekBar extends ColorSeekBar
{
	/** ColorThemeFragment starts the hue bar at its middle, 180 degrees. */
	private float hue = 180;

	public SVSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs, 200);
	}

	public void setHue(float hue)
	{
		this.hue = hue;
		invalidate();
	}

	/** The colour at the thumb. */
	public int getColor()
	{
		float half = getMax() / 2f;
		float p = getProgress();
		return p <= half ? Color.HSVToColor(new float[] { hue, p / half, 1f })
				: Color.HSVToColor(new float[] { hue, 1f, (getMax() - p) / half });
	}

	@Override
	protected int[] getColors()
	{
		return new int[] { 0xFFFFFFFF, Color.HSVToColor(new float[] { hue, 1f, 1f }), 0xFF000000 };
	}
}
