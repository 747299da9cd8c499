/*
 * Stand-in for com.lb.library.ToastUtil, an outside library that can't be had: a small working
 * replacement holding only the members this app calls.
 */
package com.lb.library;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil
{
	public static void show(Context context, int resId)
	{
		show(context, context.getString(resId));
	}

	public static void show(Context context, String text)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
