package com.prisario.music.activity.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes the touches that reach the colour screen's root, so none fall through to what lies below.
 */
final class ColorThemeTouchListener implements View.OnTouchListener
{
	ColorThemeTouchListener(ColorThemeFragment fragment)
	{
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return true;
	}
}
