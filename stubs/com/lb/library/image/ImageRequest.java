/*
 * Stand-in for com.lb.library.image.ImageRequest, an outside library that can't be had: a small
 * working replacement holding only the members this app calls.
 */
package com.lb.library.image;

import android.graphics.Bitmap;

/**
 * What ImageLoader shows: a picture from "assets" or a "file", decoded at about width x height.
 */
public class ImageRequest
{
	public String path;
	public int width;
	public int height;
	public Bitmap.Config config;
	public String scheme;
	/** Shown until the picture is decoded, and if it can't be. */
	public int placeholder;
}
