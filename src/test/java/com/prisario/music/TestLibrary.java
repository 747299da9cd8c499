package com.prisario.music;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.util.MusicSetUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Test fixture: three small real WAV songs in two folders (Music/A, Music/B under the app's external
 * dir), served as MediaStore.Audio.Media rows by a provider registered for MediaStore's authority,
 * with their media info given to ShadowMediaPlayer; scan() loads them as a user does. Also the
 * helpers every test shares: start home, tap, wait, run the started services, find lists and rows.
 */
public final class TestLibrary {
	static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.GENRE, MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.YEAR};
	/** id, title, artist, album, genre, folder, duration (ms), date added (s), year. */
	static final Object[][] SONGS = {{1, "Alpha", "Ann", "First", "Pop", "A", 1000, 100, 2003},
			{2, "Beta", "Ben", "Second", "Rock", "A", 2000, 300, 2001},
			{3, "Gamma", "Ann", "First", "Pop", "B", 3000, 200, 2002}};
	/** The provider's rows (column 5 = the file path). */
	static final List<Object[]> rows = new ArrayList<Object[]>();
	/** The activity the helpers act on: the last one home() started. */
	static FragmentActivity activity;
	private static Application installedFor, servicesFor;
	private static final Map<String, ServiceController<?>> services = new HashMap<>();

	/** Answers queries with the rows; deletes by path. */
	public static class Provider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(COLUMNS);
			rows.forEach(cursor::addRow);
			return cursor;
		}

		public int delete(Uri uri, String selection, String[] args) {
			int size = rows.size();
			rows.removeIf(row -> row[5].equals(args[0]));
			return size - rows.size();
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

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
			write(file, wav.array());
			rows.add(new Object[]{song[0], song[1], song[2], song[3], song[4], file.getPath(), ms, song[7], song[8]});
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
		}
		Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
	}

	static void write(File file, byte[] data) {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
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

	/** Runs the main looper until the scan screen shows Done. */
	static void waitForScan(ScanMusicActivity activity) {
		waitFor(() -> activity.getString(R.string.scan_done).contentEquals(((TextView) activity.findViewById(R.id.scan_button)).getText()));
	}

	/** Starts the app from its launcher activity, closes the guide on a first start, waits for the song count. */
	static MainActivity home() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity = home;
		ShadowLooper.idleMainLooper();
		View guide = home.findViewById(R.id.gide_button);
		if (guide != null) {
			click(guide);
		}
		String count = String.valueOf(db().getMusicCount(-1));
		waitFor(() -> count.contentEquals(((TextView) home.findViewById(R.id.main_local_count)).getText()));
		return home;
	}

	/** Home > local songs > taps the song; returns home. */
	static MainActivity play(String title) {
		scan();
		MainActivity home = home();
		click(row(open(home.findViewById(R.id.main_local_banner), 3), names(db().getMusicList(local())).indexOf(title)));
		return home;
	}

	/** More > sleep, picks the row of the sleep screen and hands its result back. */
	static void sleep(MainActivity home, int position) {
		home.findViewById(R.id.menu_sleep).performClick();
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		ActivitySleep sleep = Robolectric.buildActivity(ActivitySleep.class, request.intent).setup().get();
		shadowOf((ListView) sleep.findViewById(R.id.sleep_list)).performItemClick(position);
		assertTrue(sleep.isFinishing());
		shadowOf(home).receiveResult(request.intent, shadowOf(sleep).getResultCode(), shadowOf(sleep).getResultIntent());
		runService();
	}

	/** Taps the mini player's cover: opens now playing, which the helpers then act on. */
	static MusicPlayActivity nowPlaying(MainActivity home) {
		click(home.findViewById(R.id.main_album_layout));
		idle(300); // its shake animation
		MusicPlayActivity screen = Robolectric.buildActivity(MusicPlayActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		activity = screen;
		runService();
		return screen;
	}

	/**
	 * Robolectric only records started and stopped services: hands each Intent to one running
	 * service of its class (created on the first), destroys stopped ones, as Android does, and runs
	 * the main looper.
	 */
	static void runService() {
		ShadowLooper.idleMainLooper();
		Application app = RuntimeEnvironment.getApplication();
		if (servicesFor != app) {
			servicesFor = app;
			services.clear();
		}
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			services.computeIfAbsent(intent.getComponent().getClassName(), TestLibrary::createService)
					.withIntent(intent).startCommand(0, 0);
			ShadowLooper.idleMainLooper();
		}
		for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
			ServiceController<?> service = services.remove(intent.getComponent().getClassName());
			if (service != null) {
				service.destroy();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static ServiceController<?> createService(String name) {
		try {
			return Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper and the services until the condition holds (10 s at most). */
	static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			LockSupport.parkNanos(10000000L);
			runService();
		}
		assertTrue(condition.getAsBoolean());
	}

	static void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/** A tap, then what it starts runs. */
	static void click(View view) {
		view.performClick();
		runService();
	}

	/** The fragment shown last (screen or dialog). */
	static Fragment top() {
		ShadowLooper.idleMainLooper();
		List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
		return fragments.get(fragments.size() - 1);
	}

	/** A view of the fragment shown last. */
	static View find(int id) {
		return top().getView().findViewById(id);
	}

	/** Taps the view and returns the list of the screen it opens, once it shows `rows` rows. */
	static RecyclerView open(View view, int rows) {
		click(view);
		return list(top().getView(), rows);
	}

	static RecyclerView list(View page, int rows) {
		RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerview);
		waitFor(() -> list.getAdapter().getItemCount() == rows && (rows == 0 || list.findViewHolderForAdapterPosition(rows - 1) != null));
		return list;
	}

	static View row(RecyclerView list, int position) {
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The titles the list's rows show. */
	static List<String> titles(RecyclerView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			titles.add(text(row(list, i), R.id.music_item_title));
		}
		return titles;
	}

	/** The titles of songs or the names of sets. */
	static List<String> names(List<?> items) {
		List<String> names = new ArrayList<String>();
		for (Object item : items) {
			names.add(item instanceof Music ? ((Music) item).getTitle() : ((MusicSet) item).getName());
		}
		return names;
	}

	static MusicManager db() {
		return MusicManager.getInstance();
	}

	static MusicSet local() {
		return MusicSetUtil.getLocalMusicSet(MyApplication.instance);
	}

	static Music song(String title) {
		ArrayList<Music> songs = db().getMusicList(local());
		return songs.get(names(songs).indexOf(title));
	}

	/** The content of the popup window shown last. */
	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void touch(View view, long down, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		idle(20);
	}

	/** A finger put down, held `hold` ms, moved in ten steps, held again, lifted; then 1 s passes. */
	static void drag(View view, float x, float y, float toX, float toY, long hold) {
		long down = SystemClock.uptimeMillis();
		touch(view, down, MotionEvent.ACTION_DOWN, x, y);
		idle(hold);
		for (int i = 1; i <= 10; i++) {
			touch(view, down, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 10, y + (toY - y) * i / 10);
		}
		idle(hold);
		touch(view, down, MotionEvent.ACTION_MOVE, toX, toY);
		touch(view, down, MotionEvent.ACTION_UP, toX, toY);
		idle(1000);
	}
}
