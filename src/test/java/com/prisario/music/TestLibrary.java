package com.prisario.music;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.ScanMusicActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/**
 * Test fixture: three small real WAV songs in two folders (Music/A, Music/B under the app's external
 * dir), served as MediaStore.Audio.Media rows by a provider registered for MediaStore's authority,
 * with their media info given to ShadowMediaPlayer. scan() loads them into the library as a user does.
 */
public final class TestLibrary {
	static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.GENRE, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.YEAR};
	/** id, title, artist, album, genre, folder, duration (ms), date added (s), year. */
	static final Object[][] SONGS = {{1, "Alpha", "Ann", "First", "Pop", "A", 1000, 100, 2001},
			{2, "Beta", "Ben", "Second", "Rock", "A", 2000, 300, 2003},
			{3, "Gamma", "Ann", "First", "Pop", "B", 3000, 200, 2002}};
	/** The provider's rows (column 5 = the file path). */
	static final List<Object[]> rows = new ArrayList<Object[]>();
	private static Application installedFor;

	/** Answers queries with the rows; deletes by path. */
	public static class Provider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(COLUMNS);
			for (Object[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			int size = rows.size();
			rows.removeIf(row -> row[5].equals(args[0]));
			return size - rows.size();
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static void install() {
		installedFor = RuntimeEnvironment.getApplication();
		rows.clear();
		File root = new File(installedFor.getExternalFilesDir(null), "Music");
		for (Object[] song : SONGS) {
			File file = new File(root, song[5] + "/" + song[1].toString().toLowerCase() + ".wav");
			file.getParentFile().mkdirs();
			int ms = (Integer) song[6];
			// 8 kHz, 8-bit mono PCM silence
			ByteBuffer wav = ByteBuffer.allocate(44 + 8 * ms).order(ByteOrder.LITTLE_ENDIAN);
			wav.put("RIFF".getBytes()).putInt(36 + 8 * ms).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
					.putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
					.put("data".getBytes()).putInt(8 * ms);
			while (wav.hasRemaining()) {
				wav.put((byte) 128);
			}
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(wav.array());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			rows.add(new Object[]{song[0], song[1], song[2], song[3], song[4], file.getPath(), ms, song[7], song[8]});
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
		}
		Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
	}

	/** Opens the scan screen, waits until it is done, then taps Done. */
	static void scan() {
		if (installedFor != RuntimeEnvironment.getApplication()) {
			install();
		}
		ScanMusicActivity activity = Robolectric.buildActivity(ScanMusicActivity.class).setup().get();
		waitForScan(activity);
		activity.findViewById(R.id.scan_button).performClick();
	}

	/** Runs the main looper until the scan screen shows Done (10 s at most). */
	static void waitForScan(ScanMusicActivity activity) {
		TextView button = (TextView) activity.findViewById(R.id.scan_button);
		for (int i = 0; i < 1000 && !activity.getString(R.string.scan_done).contentEquals(button.getText()); i++) {
			LockSupport.parkNanos(10000000L);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("scan not done", activity.getString(R.string.scan_done).contentEquals(button.getText()));
	}
}
