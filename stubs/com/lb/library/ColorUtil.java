/*
 * Stand-in for com.lb.library.ColorUtil, an outside library that can't be had: a small working
 * replacement holding only the members this app calls.
 */
package com.lb.library;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class ColorUtil
{
	/**
	 * A background of the normal colour that turns to the pressed colour while pressed.
	 */
	public static Drawable createSelector(int normalColor, int pressedColor)
	{
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressedColor));
		drawable.addState(new int[0], new ColorDrawable(normalColor));
		return drawable;
	}
}
