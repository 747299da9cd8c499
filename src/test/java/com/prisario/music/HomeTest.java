/*
 * Robolectric tests cover home's play-all, the local songs page, and the ordering of playlists and
 * of a playlist's songs. The tall-screen qualifier lays out every row, so row() finds a view for
 * each position. drag() long-presses one row and drops it a little past another. The tests check
 * the order on screen at once, and poll with waitFor for the database order, which is written
 * after the screen changes. The fixture is seeded through TestLibrary.scan and db() before home
 * starts.
 */
package com.prisario.music;

import static com.prisario.music.TestLibrary.db;
import static com.prisario.music.TestLibrary.home;
import static com.prisario.music.TestLibrary.names;
import static com.prisario.music.TestLibrary.open;
import static com.prisario.music.TestLibrary.row;
import static com.prisario.music.TestLibrary.text;
import static com.prisario.music.TestLibrary.titles;
import static com.prisario.music.TestLibrary.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.MusicSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.Supplier;

/**
 * Local songs and home's play-all; the playlists page and its drag (the header row and favourites
 * stay, home follows the page); a playlist's dragged song order.
 * Fixture: Alpha, Beta, Gamma. A tall screen lays out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HomeTest {
	private static String title(RecyclerView list, int position) {
		return text(row(list, position), R.id.music_item_title);
	}

	/** Long-presses the row at `from` and drags it a little past the middle of the row at `to`. */
	private static void drag(RecyclerView list, int from, int to) {
		View start = row(list, from), end = row(list, to);
		// x is the middle of the row's width; y is the middle of the start row, in the list's
		// coordinates.
		float x = start.getWidth() / 2f, y = start.getTop() + start.getHeight() / 2f;
		// The 10 px offset pushes the drop past the target's midpoint in the direction of travel.
		// From row 2 to row 3, it ends 10 px below row 3's centre. The 1000 here, against 0 for a
		// tap, holds the press long enough to start a drag.
		TestLibrary.drag(list, x, y, x, end.getTop() + end.getHeight() / 2f + (to > from ? 10 : -10), 1000);
	}

	@Test
	public void localSongsPlayTappedSongAndHomePlaysAll() {
		TestLibrary.scan();
		MainActivity activity = home();
		TestLibrary.click(activity.findViewById(R.id.main_local_play));
		// Play-all makes the set with id -1 current and starts the player.
		assertEquals(-1, MyApplication.instance.getCurrentMusicSet().getId());
		assertTrue(MyApplication.instance.getPlayer().isPlaying());

		RecyclerView list = open(activity.findViewById(R.id.main_local_banner), 3);
		assertEquals(asList("Alpha", "Beta", "Gamma"), titles(list));
		TestLibrary.click(row(list, 2));
		// Gives the player time to switch to the tapped song before the checks.
		TestLibrary.idle(100);
		assertEquals("Gamma", MyApplication.instance.getCurrentMusic().getTitle());
		assertTrue(MyApplication.instance.getPlayer().isPlaying());
		// Only the playing row shows its state marker; the others are GONE.
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.music_item_state).getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.music_item_state).getVisibility());
	}

	@Test
	public void playlistsShowCountsAndKeepDraggedOrder() {
		TestLibrary.scan();
		db().createPlaylist("One");
		db().createPlaylist("Two");
		db().addMusicToPlaylist(1, 1);
		MainActivity activity = home();
		RecyclerView homeList = (RecyclerView) activity.findViewById(R.id.recyclerview);
		// Home fills its list after loading, so the row count is polled.
		waitFor(() -> homeList.getAdapter().getItemCount() == 4);
		// One is dragged past Two; the stored order then puts Two before One, after favourites.
		drag(homeList, 2, 3);
		String favourite = activity.getString(R.string.favourite);
		waitFor(() -> names(db().getPlaylists(true)).equals(asList(favourite, "Two", "One")));
		// favourites stay first: nothing is dropped on them, they don't move
		Supplier<List<String>> rows = () -> asList(title(homeList, 1), title(homeList, 2), title(homeList, 3));
		// Both drags try to move onto or out of the favourites row, and neither changes the order.
		drag(homeList, 2, 1);
		assertEquals(asList(favourite, "Two", "One"), rows.get());
		drag(homeList, 1, 2);
		assertEquals(asList(favourite, "Two", "One"), rows.get());

		RecyclerView list = open(activity.findViewById(R.id.main_list_banner), 3);
		View page = (View) list.getParent();
		// Each summary line on the page begins with its song count: three recently added, one
		// favourite, none recently played.
		assertTrue(text(page, R.id.list_recent_add_artist).startsWith("3 "));
		assertTrue(text(page, R.id.list_favourite_artist).startsWith("1 "));
		assertTrue(text(page, R.id.list_recent_play_artist).startsWith("0 "));
		// The header counts only the two user playlists.
		assertEquals(" ( 2 )", text(page, R.id.main_list_artist));
		assertEquals(asList("Two", "One"), asList(title(list, 1), title(list, 2)));
		drag(list, 1, 2);
		// The screen order changes at once, and the database order is polled because it is written
		// later.
		waitFor(() -> names(db().getPlaylists(false)).equals(asList("One", "Two")));
		// the header row neither moves nor takes a drop
		drag(list, 1, 0);
		drag(list, 0, 1);
		assertEquals(asList("One", "Two"), asList(title(list, 1), title(list, 2)));
		assertEquals(asList(favourite, "One", "Two"), names(db().getPlaylists(true)));
		// home shows the order stored on the page
		activity.onBackPressed();
		// Returning to home reloads its list, so this waits until row 3 is laid out and row 2
		// reads One.
		waitFor(() -> homeList.findViewHolderForAdapterPosition(3) != null && title(homeList, 2).equals("One"));
	}

	@Test
	public void draggedSongOrderOfAPlaylistIsKept() {
		TestLibrary.scan();
		MusicSet mix = db().createPlaylist("Mix");
		db().addListToPlaylist(db().getAllSongs(), mix);
		MainActivity activity = home();
		RecyclerView playlists = open(activity.findViewById(R.id.main_list_banner), 2);
		RecyclerView songs = open(row(playlists, 1), 3);
		drag(songs, 0, 1);
		// The on-screen order changes as soon as the drop happens; the stored order is polled
		// below.
		assertEquals(asList("Beta", "Alpha"), asList(title(songs, 0), title(songs, 1)));
		waitFor(() -> names(db().getMusicList(mix)).equals(asList("Beta", "Alpha", "Gamma")));

		activity.onBackPressed();
		// Opening the playlist again reads the stored order.
		assertEquals(asList("Beta", "Alpha", "Gamma"), titles(open(row(playlists, 1), 3)));
	}
}
