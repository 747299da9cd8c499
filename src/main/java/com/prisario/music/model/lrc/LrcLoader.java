package com.prisario.music.model.lrc;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads a song's lyrics off the UI thread into an {@link LrcView}: the .lrc chosen for the song
 * (LyricSearchDialog), else the .lrc beside its file with the same base name. The view's tag is
 * the request: a result is dropped when the tag has changed meanwhile.
 */
public final class LrcLoader {
	private static final Map<LrcView, Music> views = new WeakHashMap<>();

	public static void load(final Music music, final LrcView view) {
		view.setTag(music);
		views.put(view, music);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final LrcContent content = read(music);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (view.getTag() == music) {
							view.setLrc(content);
						}
					}
				});
			}
		}.start();
	}

	/** Makes the file the song's lyrics and reloads the views showing the song. */
	public static void setLrcFile(Music music, String path) {
		prefs().edit().putString(music.getPath(), path).apply();
		for (Map.Entry<LrcView, Music> entry : new ArrayList<>(views.entrySet())) {
			if (music.equals(entry.getValue())) {
				load(entry.getValue(), entry.getKey());
			}
		}
	}

	private static SharedPreferences prefs() {
		return MyApplication.instance.getSharedPreferences("lrc", 0);
	}

	private static LrcContent read(Music music) {
		String path = music.getPath();
		if (path == null) {
			return null;
		}
		String file = prefs().getString(path, null);
		if (file == null) {
			int dot = path.lastIndexOf('.');
			file = (dot > path.lastIndexOf('/') ? path.substring(0, dot) : path) + ".lrc";
		}
		try (InputStream in = new FileInputStream(new File(file))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return LrcContent.parse(out.toString("UTF-8").replace("\uFEFF", ""));
		} catch (IOException e) {
			return null;
		}
	}
}
