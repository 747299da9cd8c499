/*
 * Stand-in for com.lb.library.ScreenUtil, an outside library that can't be had: a small working
 * replacement holding only the members this app calls.
 */
package com.lb.library;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtil
{
	public static boolean isLandscape(Context context)
	{
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static int getScreenWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
