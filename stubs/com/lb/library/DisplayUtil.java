/*
 * Stand-in for com.lb.library.DisplayUtil, an outside library that can't be had: a small working
 * replacement holding only the members this app calls.
 */
package com.lb.library;

import android.content.Context;

public class DisplayUtil
{
	public static int dp2px(Context context, float dp)
	{
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
