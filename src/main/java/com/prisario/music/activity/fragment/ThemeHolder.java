package com.prisario.music.activity.fragment;

import android.view.View;
import android.widget.ImageView;

/**
 * The views of one image-skin tile and the grid position it shows.
 */
final class ThemeHolder
{
	ImageView themeImage;
	View addView;
	ImageView checkImage;
	int position;

	ThemeHolder(ImageSkinAdapter adapter)
	{
	}
}
