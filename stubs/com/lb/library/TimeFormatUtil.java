/*
 * Stand-in for com.lb.library.TimeFormatUtil, an outside library that can't be had: a small working
 * replacement holding only the members this app calls.
 */
package com.lb.library;

import java.util.Locale;

public class TimeFormatUtil
{
	/**
	 * @return the time as m:ss, or h:mm:ss from an hour on
	 */
	public static String formatTime(long ms)
	{
		long seconds = ms / 1000;
		if (seconds >= 3600)
		{
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}
}
