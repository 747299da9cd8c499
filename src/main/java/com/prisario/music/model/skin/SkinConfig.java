package com.prisario.music.model.skin;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import cc.ares.mp3.music.player.R;

import com.lb.library.ColorUtil;
import com.prisario.music.activity.base.MyApplication;

/**
 * The colours and drawables the screens take from the current skin. A colour skin (no drawable) is
 * light with a title bar in the theme colour; an image skin is dark over its picture.
 */
public class SkinConfig
{
	/** The image background, or null for a colour skin. */
	public Drawable drawable;
	public int themeColor;

	/** A colour skin in the stored theme colour. */
	public SkinConfig()
	{
		themeColor = SkinUtil.getThemeColor(MyApplication.instance);
	}

	public boolean isLightTheme()
	{
		return drawable == null;
	}

	/** The title bar's background. */
	public int getTitleColor()
	{
		return isLightTheme() ? themeColor : 0x33000000;
	}

	public int getTextColor()
	{
		return isLightTheme() ? 0xFF333333 : 0xFFFFFFFF;
	}

	public int getSubTextColor()
	{
		return isLightTheme() ? 0xFF999999 : 0xB3FFFFFF;
	}

	public int getIconColor()
	{
		return isLightTheme() ? themeColor : 0xFFFFFFFF;
	}

	public int getDividerColor()
	{
		return isLightTheme() ? 0x1A000000 : 0x33FFFFFF;
	}

	/** A new row background that darkens (lightens on images) while pressed. */
	public Drawable getItemBackground()
	{
		return ColorUtil.createSelector(0, isLightTheme() ? 0x1A000000 : 0x33FFFFFF);
	}

	/** The playlists section header. */
	public int getBannerColor()
	{
		return isLightTheme() ? 0xFFE6E6E6 : 0x1AFFFFFF;
	}

	/** The mini player's background. */
	public int getPanelColor()
	{
		return isLightTheme() ? 0xFFFFFFFF : 0x4D000000;
	}

	/** The caption bar under a grid cell. */
	public int getItemBottomColor()
	{
		return isLightTheme() ? 0xE6FFFFFF : 0x80000000;
	}

	/** A new progress drawable whose progress shows in the theme colour. */
	public Drawable getProgressDrawable()
	{
		LayerDrawable drawable = new LayerDrawable(new Drawable[] { new ColorDrawable(getDividerColor()),
				new ClipDrawable(new ColorDrawable(themeColor), Gravity.LEFT, ClipDrawable.HORIZONTAL) });
		drawable.setId(0, android.R.id.background);
		drawable.setId(1, android.R.id.progress);
		return drawable;
	}

	/** Tints an icon in the theme colour. */
	public ColorFilter getColorFilter()
	{
		return new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
	}

	/** The now-playing screen's skin: always over a picture, in the now-playing colour. */
	public SkinConfig getPlaySkin()
	{
		Context context = MyApplication.instance;
		SkinConfig skin = new SkinConfig();
		skin.drawable = drawable != null ? drawable
				: SkinUtil.loadSkinDrawable(context, SkinUtil.getSelectedImageSkin(context));
		skin.themeColor = SkinUtil.getNowPlayingColor(context);
		return skin;
	}

	/** A check box icon: checked in the theme colour while selected. */
	public Drawable getCheckDrawable(Context context)
	{
		Drawable checked = context.getResources().getDrawable(R.drawable.ic_rect_checked, null).mutate();
		checked.setColorFilter(getColorFilter());
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_selected }, checked);
		drawable.addState(new int[0], context.getResources().getDrawable(R.drawable.ic_rect_unchecked, null));
		return drawable;
	}

	/**
	 * @param type a set type (1 favourites, 2 playlists, -1 songs, -4 artists, -5 albums, -6 folders, -8 genres)
	 * @param large a grid cell or large image
	 * @return the drawable shown while a picture loads or when it has none
	 */
	public int getDefaultImage(int type, boolean large)
	{
		if (large)
			return R.drawable.th_album_large;
		if (type == 1)
			return isLightTheme() ? R.drawable.ic_favourite : R.drawable.ic_favourite_night;
		return isLightTheme() ? R.drawable.ic_music_default : R.drawable.ic_music_default_night;
	}
}
