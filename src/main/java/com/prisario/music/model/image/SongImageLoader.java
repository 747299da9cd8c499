/*
 * Each request runs in three steps: record the request key as the view's tag and show the
 * placeholder, decode off the UI thread, then post the bitmap back to the main thread. It is shown
 * only if the tag still matches. Decoding tries sources in a fixed order. A set uses its own
 * stored picture, else its first song's picture. A song uses its stored picture, then its album's,
 * then the art embedded in the audio file. The chosen source is decoded twice, first for bounds
 * and then downsampled to the requested size.
 */
package com.prisario.music.model.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;

import java.util.List;

/**
 * Loads the picture of a song or a set into an ImageView off the UI thread: the picture stored in
 * album_picture, else the song's embedded picture, else the placeholder. The ImageView's tag is the
 * request key, so a reused view only shows its latest request ("" = none).
 */
public final class SongImageLoader {
	/** Thumbnail size (px) of list rows. */
	public static int defaultSize = (int) (56 * Resources.getSystem().getDisplayMetrics().density);
	/**
	 * Bound to the main looper, so posted results run on the UI thread, where the ImageView may be
	 * changed.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void load(ImageView view, Music music, int placeholderRes) {
		// The "music:" and "set:" prefixes keep a song key from ever equalling a set key.
		start(view, "music:" + music.getId(), null, music, defaultSize, defaultSize, placeholderRes);
	}

	public static void load(ImageView view, MusicSet set, int placeholderRes) {
		load(view, set, defaultSize, defaultSize, placeholderRes);
	}

	public static void load(ImageView view, MusicSet set, int width, int height, int placeholderRes) {
		// The name is part of the key, so two sets sharing an id but differing in name count as
		// different requests.
		start(view, "set:" + set.getId() + ":" + set.getName(), set, null, width, height, placeholderRes);
	}

	private static void start(final ImageView view, final String key, final MusicSet set, final Music music,
			final int width, final int height, int placeholderRes) {
		// Setting the tag first makes any earlier unfinished request for this view fail the check
		// at post time.
		view.setTag(key);
		// The placeholder stays when decoding yields null, because nothing is posted then.
		view.setImageResource(placeholderRes);
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(set, music, Math.max(width, height));
				if (bitmap != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Compared when the post runs, so a view re-bound meanwhile keeps its
							// newer picture.
							if (key.equals(view.getTag())) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		});
	}

	private static Bitmap decode(MusicSet set, Music music, int size) {
		try {
			MusicManager manager = MusicManager.getInstance();
			if (set != null) {
				String path = manager.getPicture(set.getId(), set.getName());
				if (path != null) {
					return decode(path, null, size);
				}
				List<Music> musics = manager.getMusicList(set);
				// An empty set gives null. Otherwise the first song goes through the full song
				// lookup, including its embedded art.
				return musics.isEmpty() ? null : decode(null, musics.get(0), size);
			}
			// The song's own entry is tried before the album-name entry.
			String path = manager.getPicture(0, String.valueOf(music.getId()));
			if (path == null) {
				path = manager.getPicture(-5, music.getAlbum());
			}
			if (path != null) {
				return decode(path, null, size);
			}
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(music.getPath());
			byte[] data = retriever.getEmbeddedPicture();
			retriever.release();
			return data == null ? null : decode(null, data, size);
		} catch (Exception e) {
			return null;
		}
	}

	/** Decodes a file (path) or bytes (data), scaled down by powers of 2 towards size. */
	private static Bitmap decode(String path, byte[] data, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// The bounds-only pass fills outWidth/outHeight without allocating pixels.
		decode(path, data, options);
		options.inSampleSize = 1;
		// Doubles the sample size while the shorter side would still be at least size after the
		// next halving. Example: 1000x800 with size 147 gives 400 ≥ 147, then 200 ≥ 147, then 100
		// < 147, so the sample size is 4 (about 250x200).
		while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return decode(path, data, options);
	}

	private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
		return path != null ? BitmapFactory.decodeFile(path, options) : BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
