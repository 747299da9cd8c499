/*
 * Stand-in for com.lb.library.image.ImageLoader, an outside library that can't be had: a small
 * working replacement holding only the members this app calls.
 */
package com.lb.library.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the placeholder at once, then decodes the picture off the UI thread and puts it into the
 * view, unless the view has been given another request (its tag) meanwhile.
 */
public class ImageLoader
{
	private static final ImageLoader INSTANCE = new ImageLoader();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static ImageLoader getInstance()
	{
		return INSTANCE;
	}

	public void display(final ImageView view, final ImageRequest request)
	{
		final String key = request.scheme + ":" + request.path;
		view.setTag(key);
		view.setImageResource(request.placeholder);
		final Context context = view.getContext().getApplicationContext();
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				final Bitmap bitmap = decode(context, request);
				if (bitmap == null)
					return;
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (key.equals(view.getTag()))
							view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private static Bitmap decode(Context context, ImageRequest request)
	{
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(context, request, options);
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= request.width
					&& options.outHeight / (options.inSampleSize * 2) >= request.height)
				options.inSampleSize *= 2;
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = request.config;
			return decode(context, request, options);
		} catch (IOException e)
		{
			return null;
		}
	}

	private static Bitmap decode(Context context, ImageRequest request, BitmapFactory.Options options)
			throws IOException
	{
		InputStream in = "assets".equals(request.scheme) ? context.getAssets().open(request.path)
				: new FileInputStream(request.path);
		try
		{
			return BitmapFactory.decodeStream(in, null, options);
		} finally
		{
			in.close();
		}
	}
}
