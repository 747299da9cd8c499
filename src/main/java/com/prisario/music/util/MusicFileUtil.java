package com.prisario.music.util;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/**
 * Deletes song files.
 */
public final class MusicFileUtil {
	/**
	 * Deletes the file and its MediaStore entry.
	 *
	 * @return 1 when deleted, 2 when it failed
	 */
	public static int deleteFile(Context context, String path) {
		if (!new File(path).delete()) {
			return 2;
		}
		context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Audio.Media.DATA + " = ?", new String[]{path});
		return 1;
	}
}
