package com.prisario.music.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.prisario.music.model.skin.SkinConfig;

/**
 * Base of the app's screens: content runs under a translucent status bar and the window shows the
 * current skin's background.
 */
public class BaseActivity extends FragmentActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		MyApplication.instance.activities.add(this);
	}

	@Override
	protected void onDestroy()
	{
		MyApplication.instance.activities.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		applySkinBackground();
	}

	/**
	 * An image skin is the window background; a colour skin leaves the theme's.
	 */
	public void applySkinBackground()
	{
		SkinConfig skin = MyApplication.instance.skinConfig;
		if (skin.drawable != null)
		{
			getWindow().setBackgroundDrawable(skin.drawable);
		} else
		{
			getWindow().setBackgroundDrawableResource(android.R.color.white);
		}
	}

	/**
	 * Pads a title bar by the status bar's height, since content runs under it.
	 */
	public void setActionBarHeight(View titleBar)
	{
		int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
		int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
		titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height, titleBar.getPaddingRight(),
				titleBar.getPaddingBottom());
	}
}
