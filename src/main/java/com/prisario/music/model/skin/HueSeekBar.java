/*
 * A ColorSeekBar ranging from 0 to 360, whose gradient begins and ends on the same colour.
 */
package com.prisario.music.model.skin;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The hue bar: its progress is the hue in degrees (0-360).
 */
public class HueSeekBar extends ColorSeekBar
{
	/**
	 * Seven stops give six equal segments, 60 degrees of progress each.
	 */
	private static final int[] COLORS = { 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF,
			0xFFFF0000 };

	public HueSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs, 360);
	}

	public float getHue()
	{
		// Maps the right end, 360, back to 0.
		return getProgress() % 360;
	}

	@Override
	protected int[] getColors()
	{
		return COLORS;
	}
}
