package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.util.MusicSetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * J3, J9, J15 on the scanned fixture (Alpha, Beta, Gamma), and the rules of the lists under them:
 * the header row and the empty view. A tall screen lays out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HomeTest {
	private MainActivity activity;

	private static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			LockSupport.parkNanos(10000000L);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static MusicManager db() {
		return MusicManager.getInstance();
	}

	/** Opens home past the guide and waits for its counts. */
	private void home() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.gide_button).performClick();
		waitFor(() -> activity.findViewById(R.id.main_local_count) != null
				&& "3".contentEquals(((TextView) activity.findViewById(R.id.main_local_count)).getText()));
	}

	/** Taps a view of home and returns the list of the screen it opens (by tag), once it has rows. */
	private RecyclerView open(View view, String tag, int rows) {
		view.performClick();
		ShadowLooper.idleMainLooper();
		Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recyclerview);
		waitFor(() -> list.getAdapter().getItemCount() == rows && (rows == 0 || list.findViewHolderForAdapterPosition(rows - 1) != null));
		return list;
	}

	private static View row(RecyclerView list, int position) {
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static String title(RecyclerView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.music_item_title)).getText().toString();
	}

	private static List<String> names(List<?> items) {
		List<String> names = new ArrayList<String>();
		for (Object item : items) {
			names.add(item instanceof Music ? ((Music) item).getTitle() : ((MusicSet) item).getName());
		}
		return names;
	}

	private static void touch(View view, long down, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Long-presses the row at `from` and drags it a little past the middle of the row at `to`. */
	private static void drag(RecyclerView list, int from, int to) {
		View start = row(list, from);
		View end = row(list, to);
		float x = start.getWidth() / 2f;
		float y = start.getTop() + start.getHeight() / 2f;
		float endY = end.getTop() + end.getHeight() / 2f + (to > from ? 10 : -10);
		long down = SystemClock.uptimeMillis();
		touch(list, down, MotionEvent.ACTION_DOWN, x, y);
		idle(1000);
		for (int i = 1; i <= 10; i++) {
			touch(list, down, MotionEvent.ACTION_MOVE, x, y + (endY - y) * i / 10);
			idle(50);
		}
		touch(list, down, MotionEvent.ACTION_UP, x, endY);
		idle(1000);
	}

	@Test
	public void localSongsPlayTappedSongAndHomePlaysAll() {
		TestLibrary.scan();
		home();
		activity.findViewById(R.id.main_local_play).performClick();
		PlaybackTest.runService();
		assertEquals(-1, MyApplication.instance.getCurrentMusicSet().getId());
		assertTrue(MyApplication.instance.getPlayer().isPlaying());

		RecyclerView list = open(activity.findViewById(R.id.main_local_banner), "MusicListFragment", 3);
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), Arrays.asList(title(list, 0), title(list, 1), title(list, 2)));
		row(list, 2).performClick();
		PlaybackTest.runService();
		idle(100);
		assertEquals("Gamma", MyApplication.instance.getCurrentMusic().getTitle());
		assertTrue(MyApplication.instance.getPlayer().isPlaying());
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.music_item_state).getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.music_item_state).getVisibility());
	}

	@Test
	public void playlistsShowCountsAndKeepDraggedOrder() {
		TestLibrary.scan();
		db().createPlaylist("One");
		db().createPlaylist("Two");
		db().addMusicToPlaylist(db().getAllSongs().get(0).getId(), 1);
		home();
		RecyclerView homeList = (RecyclerView) activity.findViewById(R.id.recyclerview);
		waitFor(() -> homeList.getAdapter().getItemCount() == 4);
		drag(homeList, 2, 3);
		waitFor(() -> names(db().getPlaylists(true)).equals(Arrays.asList(activity.getString(R.string.favourite), "Two", "One")));

		RecyclerView list = open(activity.findViewById(R.id.main_list_banner), "PlaylistFragment", 3);
		View page = (View) list.getParent();
		assertTrue(((TextView) page.findViewById(R.id.list_recent_add_artist)).getText().toString().startsWith("3 "));
		assertTrue(((TextView) page.findViewById(R.id.list_favourite_artist)).getText().toString().startsWith("1 "));
		assertTrue(((TextView) page.findViewById(R.id.list_recent_play_artist)).getText().toString().startsWith("0 "));
		assertEquals(" ( 2 )", ((TextView) page.findViewById(R.id.main_list_artist)).getText().toString());
		assertEquals(Arrays.asList("Two", "One"), Arrays.asList(title(list, 1), title(list, 2)));
		drag(list, 1, 2);
		waitFor(() -> names(db().getPlaylists(false)).equals(Arrays.asList("One", "Two")));

		activity.onBackPressed();
		list = open(activity.findViewById(R.id.main_list_banner), "PlaylistFragment", 3);
		assertEquals(Arrays.asList("One", "Two"), Arrays.asList(title(list, 1), title(list, 2)));
	}

	@Test
	public void headerRowNeitherMovesNorTakesADrop() {
		TestLibrary.scan();
		db().createPlaylist("One");
		db().createPlaylist("Two");
		home();
		RecyclerView list = open(activity.findViewById(R.id.main_list_banner), "PlaylistFragment", 3);
		drag(list, 1, 0);
		drag(list, 0, 1);
		idle(500);
		assertEquals(Arrays.asList("One", "Two"), Arrays.asList(title(list, 1), title(list, 2)));
		assertEquals(Arrays.asList("One", "Two"), names(db().getPlaylists(false)));
		assertTrue(row(list, 0).findViewById(R.id.list_recent_play_banner) != null);
	}

	@Test
	public void draggedSongOrderOfAPlaylistIsKept() {
		TestLibrary.scan();
		MusicSet mix = db().createPlaylist("Mix");
		db().addListToPlaylist(db().getAllSongs(), mix);
		home();
		RecyclerView playlists = open(activity.findViewById(R.id.main_list_banner), "PlaylistFragment", 2);
		RecyclerView songs = open(row(playlists, 1), "MusicListFragment", 3);
		drag(songs, 0, 1);
		assertEquals(Arrays.asList("Beta", "Alpha"), Arrays.asList(title(songs, 0), title(songs, 1)));
		waitFor(() -> {
			PlaybackTest.runService();
			return names(db().getMusicList(mix)).equals(Arrays.asList("Beta", "Alpha", "Gamma"));
		});

		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		songs = open(row(playlists, 1), "MusicListFragment", 3);
		assertEquals(Arrays.asList("Beta", "Alpha", "Gamma"), Arrays.asList(title(songs, 0), title(songs, 1), title(songs, 2)));
	}

	@Test
	public void emptyViewShowsWhileTheListHoldsNoSongs() {
		TestLibrary.scan();
		MusicSet empty = db().createPlaylist("Empty");
		home();
		RecyclerView playlists = open(activity.findViewById(R.id.main_list_banner), "PlaylistFragment", 2);
		RecyclerView songs = open(row(playlists, 1), "MusicListFragment", 0);
		View page = (View) songs.getParent();
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_list_empty).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.empty_button).getVisibility());
		assertEquals(View.GONE, songs.getVisibility());

		db().addMusicToPlaylist(db().getAllSongs().get(0).getId(), empty.getId());
		MyApplication.instance.notifyQueueChanged();
		waitFor(() -> songs.getAdapter().getItemCount() == 1);
		assertEquals(View.GONE, page.findViewById(R.id.layout_list_empty).getVisibility());
		assertEquals(View.VISIBLE, songs.getVisibility());
	}
}
