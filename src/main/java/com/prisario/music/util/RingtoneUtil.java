package com.prisario.music.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Ringtone and small text/uri helpers.
 */
public final class RingtoneUtil {
	/** The file path of a file or content uri, or null. */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null || "file".equals(uri.getScheme())) {
			return uri == null ? null : uri.getPath();
		}
		String path = null;
		Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				path = c.getString(0);
			}
			c.close();
		}
		return path;
	}

	/** True for null or blank text. */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/** Makes the song (a library id, which is its MediaStore id) the phone's ringtone. */
	public static boolean setRingtone(Context context, int musicId) {
		try {
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE,
					ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, musicId));
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
