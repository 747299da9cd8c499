/*
 * Stand-in for the ad service's Events class, which this project can't have and doesn't rebuild:
 * the hook runs and shows no ad.
 */
package com.example.meme.sdk_2x.com.binder.proxy;

import android.app.Activity;

public class Events
{
	public static void loadAndShowAds(String placement, Activity activity)
	{
	}
}
