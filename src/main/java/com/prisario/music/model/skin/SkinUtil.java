package com.prisario.music.model.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.prisario.music.activity.base.MyApplication;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores the skin settings: theme colour, now-playing colour (the colour used over pictures), skin
 * type (0 colour, 1 image), the selected image skin and the image skins the user added. Built-in
 * image skins are the pictures in assets/skin.
 */
public class SkinUtil
{
	private static final int DEFAULT_COLOR = 0xFF1A9EF1;
	private static final String ASSET_DIR = "skin";

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences("skin", Context.MODE_PRIVATE);
	}

	/** The skin the stored settings describe. */
	public static SkinConfig getSkinConfig(Context context)
	{
		SkinConfig config = new SkinConfig();
		if (getSkinType(context) == 1)
		{
			SkinColor skin = getSelectedImageSkin(context);
			config.drawable = loadSkinDrawable(context, skin);
			if (config.drawable != null)
				config.themeColor = getThemeColor(context, skin);
		}
		return config;
	}

	public static int getThemeColor(Context context)
	{
		return prefs(context).getInt("theme_color", DEFAULT_COLOR);
	}

	public static void setThemeColor(Context context, int color)
	{
		prefs(context).edit().putInt("theme_color", color).apply();
	}

	public static int getNowPlayingColor(Context context)
	{
		return prefs(context).getInt("now_playing_color", DEFAULT_COLOR);
	}

	public static void setNowPlayingColor(Context context, int color)
	{
		prefs(context).edit().putInt("now_playing_color", color).apply();
	}

	/** The colour used over the given image skin: the now-playing colour. */
	public static int getThemeColor(Context context, SkinColor skin)
	{
		return getNowPlayingColor(context);
	}

	/** @return 0 colour skin, 1 image skin */
	public static int getSkinType(Context context)
	{
		return prefs(context).getInt("skin_type", 0);
	}

	public static void setSkinType(Context context, int type)
	{
		prefs(context).edit().putInt("skin_type", type).apply();
	}

	/** The image skin in use or last used. */
	public static SkinColor getSkinColor(Context context)
	{
		return getSelectedImageSkin(context);
	}

	/** The theme-colour preview's background: a colour skin has none. */
	public static Drawable getPreviewBackground(Context context)
	{
		return null;
	}

	/** The now-playing preview's background: the current image skin's picture, none for a colour skin. */
	public static Drawable getCustomBackground(Context context)
	{
		return MyApplication.instance.skinConfig.drawable;
	}

	/** The picture of an image skin, decoded at about screen size; null if it can't be read. */
	public static Drawable loadSkinDrawable(Context context, SkinColor skin)
	{
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(context, skin, options);
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= metrics.widthPixels
					&& options.outHeight / (options.inSampleSize * 2) >= metrics.heightPixels)
				options.inSampleSize *= 2;
			options.inJustDecodeBounds = false;
			Bitmap bitmap = decode(context, skin, options);
			return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
		} catch (IOException e)
		{
			return null;
		}
	}

	private static Bitmap decode(Context context, SkinColor skin, BitmapFactory.Options options) throws IOException
	{
		InputStream in = skin.type == 0 ? context.getAssets().open(skin.path) : new FileInputStream(skin.path);
		try
		{
			return BitmapFactory.decodeStream(in, null, options);
		} finally
		{
			in.close();
		}
	}

	/** The selected image skin; the first built-in one until the user picks one. */
	public static SkinColor getSelectedImageSkin(Context context)
	{
		String path = prefs(context).getString("image_skin_path", null);
		if (path == null)
			return getImageSkins(context).get(0);
		SkinColor skin = new SkinColor();
		skin.type = prefs(context).getInt("image_skin_type", 0);
		skin.path = path;
		return skin;
	}

	public static void selectImageSkin(Context context, SkinColor skin)
	{
		prefs(context).edit().putInt("image_skin_type", skin.type).putString("image_skin_path", skin.path).apply();
	}

	/** The built-in image skins, then the ones the user added, oldest first. */
	public static List<SkinColor> getImageSkins(Context context)
	{
		List<SkinColor> skins = new ArrayList<SkinColor>();
		try
		{
			String[] names = context.getAssets().list(ASSET_DIR);
			Arrays.sort(names);
			for (String name : names)
				skins.add(newSkin(0, ASSET_DIR + "/" + name));
		} catch (IOException e)
		{
		}
		for (String path : getAddedPaths(context))
			skins.add(newSkin(1, path));
		return skins;
	}

	/** Adds a picture file as an image skin and selects it. */
	public static void addImageSkin(Context context, SkinColor skin)
	{
		List<String> paths = getAddedPaths(context);
		if (!paths.contains(skin.path))
			paths.add(skin.path);
		setAddedPaths(context, paths);
		selectImageSkin(context, skin);
	}

	/** Removes an added image skin; if it was selected, the first built-in one is selected instead. */
	public static void removeImageSkin(Context context, SkinColor skin)
	{
		List<String> paths = getAddedPaths(context);
		paths.remove(skin.path);
		setAddedPaths(context, paths);
		if (skin.equals(getSelectedImageSkin(context)))
			prefs(context).edit().remove("image_skin_type").remove("image_skin_path").apply();
	}

	private static List<String> getAddedPaths(Context context)
	{
		String value = prefs(context).getString("image_skins", "");
		return value.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(value.split("\n")));
	}

	private static void setAddedPaths(Context context, List<String> paths)
	{
		prefs(context).edit().putString("image_skins", android.text.TextUtils.join("\n", paths)).apply();
	}

	private static SkinColor newSkin(int type, String path)
	{
		SkinColor skin = new SkinColor();
		skin.type = type;
		skin.path = path;
		return skin;
	}
}
