/*
 * Stand-in for com.lb.library.ViewUtil, an outside library that can't be had: a small working
 * replacement holding only the members this app calls.
 */
package com.lb.library;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtil
{
	public static void setBackground(View view, Drawable drawable)
	{
		view.setBackground(drawable);
	}
}
