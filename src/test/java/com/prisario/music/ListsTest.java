/*
 * Robolectric tests cover the album, artist, genre and folder screens, search, and adding songs to
 * a playlist, all against the three-song fixture. start() scans the fixture and opens home. more()
 * walks the "more" popup of whichever screen is on top, and search() opens the search page. Checks
 * go through top() for the front fragment and list() or open() for a list with an expected number
 * of rows. Asynchronous reloads and saves are polled with waitFor.
 */
package com.prisario.music;

import static com.prisario.music.TestLibrary.click;
import static com.prisario.music.TestLibrary.db;
import static com.prisario.music.TestLibrary.home;
import static com.prisario.music.TestLibrary.list;
import static com.prisario.music.TestLibrary.names;
import static com.prisario.music.TestLibrary.open;
import static com.prisario.music.TestLibrary.popup;
import static com.prisario.music.TestLibrary.row;
import static com.prisario.music.TestLibrary.text;
import static com.prisario.music.TestLibrary.titles;
import static com.prisario.music.TestLibrary.top;
import static com.prisario.music.TestLibrary.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.fragment.AddToListFragment;
import com.prisario.music.dialog.PlaylistMenuFragment;
import com.prisario.music.dialog.SongMenuFragment;
import com.prisario.music.entity.MusicSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Albums, artists and genres as list or grid, sorted and opened; the artist screen's tabs; folders;
 * search; adding songs to a playlist (and the empty view); then the search and select-all rules.
 * Fixture: Alpha Ann/First/Pop in A, Beta Ben/Second/Rock in A, Gamma Ann/First/Pop in B.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ListsTest {
	private MainActivity activity;

	private void start() {
		TestLibrary.scan();
		activity = home();
	}

	/** Taps "more" of the screen on top, then an entry of the popup and one of the popup it opens. */
	private static void more(int entry, int choice) {
		// album_more is looked up on the screen on top, so the same helper works for albums and
		// artists.
		click(TestLibrary.find(R.id.album_more));
		// popup() is asked again for the second tap because the first entry opens a new popup.
		click(popup().findViewById(entry));
		click(popup().findViewById(choice));
	}

	/** Home > search; returns its input. */
	private EditText search() {
		start();
		open(activity.findViewById(R.id.main_search), 3);
		return (EditText) TestLibrary.find(R.id.main_search_edittext);
	}

	@Test
	public void setsShowAsListOrGridSortAndOpen() {
		start();
		RecyclerView albums = open(activity.findViewById(R.id.main_album_banner), 2);
		assertEquals(activity.getString(R.string.album), text(top().getView(), R.id.album_title));
		assertEquals(asList("First", "Second"), titles(albums));
		// First holds Alpha and Gamma, so its row's artist line starts with "2 ".
		assertTrue(text(row(albums, 0), R.id.music_item_artist).startsWith("2 "));
		assertFalse(albums.getLayoutManager() instanceof GridLayoutManager);
		more(R.id.more_view_as, R.id.view_as_grid);
		// Switching to a grid rebuilds the rows, so this waits until row 1 exists again.
		waitFor(() -> albums.findViewHolderForAdapterPosition(1) != null);
		assertTrue(albums.getLayoutManager() instanceof GridLayoutManager);
		more(R.id.more_sort_by, R.id.sort_album_music_count);
		// By song count, Second (one song) comes before First (two).
		waitFor(() -> titles(albums).equals(asList("Second", "First")));
		// Row 1 is now First, and opening it lists Alpha and Gamma.
		assertEquals(asList("Alpha", "Gamma"), titles(open(row(albums, 1), 2)));
		activity.onBackPressed();
		// The first back leaves the album's songs and the second leaves the albums screen.
		activity.onBackPressed();
		RecyclerView again = open(activity.findViewById(R.id.main_album_banner), 2); // view and sort are kept
		assertTrue(again.getLayoutManager() instanceof GridLayoutManager);
		assertEquals(asList("Second", "First"), titles(again));
		activity.onBackPressed();

		RecyclerView artists = open(activity.findViewById(R.id.main_artist_banner), 2);
		assertEquals(asList("Ann", "Ben"), titles(artists));
		more(R.id.more_sort_by, R.id.sort_artist_music_count);
		// By song count, Ben (one song) comes before Ann (two), as with albums.
		waitFor(() -> titles(artists).equals(asList("Ben", "Ann")));
		activity.onBackPressed();

		RecyclerView genres = open(activity.findViewById(R.id.main_genre_banner), 2);
		assertEquals(asList("Pop", "Rock"), titles(genres));
		// Rock, row 1, holds only Beta.
		assertEquals(asList("Beta"), titles(open(row(genres, 1), 1)));
	}

	@Test
	public void artistScreenShowsSongsAndAlbumsTabs() {
		start();
		click(row(open(activity.findViewById(R.id.main_artist_banner), 2), 0));
		View page = top().getView();
		assertEquals("Ann", text(page, R.id.artist_title));
		ViewGroup tabs = (ViewGroup) page.findViewById(R.id.tabs);
		assertEquals(activity.getString(R.string.music), ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals(activity.getString(R.string.album), ((TextView) tabs.getChildAt(1)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());
		// The artist screen's child fragments are its pages: songs first, then albums.
		List<Fragment> pages = top().getChildFragmentManager().getFragments();
		assertEquals(asList("Alpha", "Gamma"), titles(list(pages.get(0).getView(), 2)));

		click(tabs.getChildAt(1));
		assertEquals(1, ((ViewPager) page.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		// Ann's songs all belong to the album First.
		assertEquals(asList("First"), titles(list(pages.get(1).getView(), 1)));
	}

	@Test
	public void foldersListOpenTheirSongsAndMenu() {
		start();
		RecyclerView folders = open(activity.findViewById(R.id.main_folder_banner), 2);
		assertEquals(asList("A", "B"), titles(folders));
		// A folder row's description ends with "Music", and its title is the folder name.
		assertTrue(text(row(folders, 0), R.id.music_item_des).endsWith("Music"));
		assertEquals(asList("Alpha", "Beta"), titles(open(row(folders, 0), 2)));
		assertEquals("A", text(top().getView(), R.id.music_title));
		activity.onBackPressed();
		click(row(folders, 1).findViewById(R.id.music_item_menu));
		assertTrue(top() instanceof PlaylistMenuFragment);
	}

	@Test
	public void searchNarrowsByTitleOrArtistClearsPlaysAndOpensMenu() {
		EditText input = search();
		View page = top().getView();
		View cancel = page.findViewById(R.id.main_search_cancel);
		assertEquals(View.GONE, cancel.getVisibility());
		// The match ignores case: "ALP" finds Alpha.
		input.setText("ALP");
		assertEquals(asList("Alpha"), titles(list(page, 1)));
		// Surrounding spaces are ignored, and the query also matches the artist, so Ann's two
		// songs show.
		input.setText(" ann ");
		assertEquals(asList("Alpha", "Gamma"), titles(list(page, 2)));
		// The cancel button shows only while there is text to clear.
		assertEquals(View.VISIBLE, cancel.getVisibility());
		click(cancel);
		assertEquals("", input.getText().toString());
		assertEquals(View.GONE, cancel.getVisibility());
		// Clearing the query brings back all three songs.
		assertEquals(3, titles(list(page, 3)).size());

		input.setText("ben");
		// "ben" leaves only Beta, and tapping that row plays it.
		click(row(list(page, 1), 0));
		assertEquals("Beta", MyApplication.instance.getCurrentMusic().getTitle());
		assertTrue(MyApplication.instance.getPlayer().isPlaying());
		click(row(list(page, 1), 0).findViewById(R.id.music_item_menu));
		assertTrue(top() instanceof SongMenuFragment);
	}

	@Test
	public void addToListPicksSelectsAllAndSaves() {
		start();
		MusicSet road = db().createPlaylist("Road");
		RecyclerView songs = open(row(open(activity.findViewById(R.id.main_list_banner), 2), 1), 0);
		View list = top().getView();
		// The empty playlist's list view is hidden and its empty view shown, as the adapter
		// reports no rows.
		assertEquals(View.VISIBLE, list.findViewById(R.id.layout_list_empty).getVisibility());
		assertEquals(View.GONE, songs.getVisibility());
		// The empty view's button opens the song picker for this playlist.
		RecyclerView picks = open(list.findViewById(R.id.empty_button), 3);
		View page = top().getView();
		assertEquals(activity.getString(R.string.add_to) + " Road", text(page, R.id.main_info_title));

		click(row(picks, 1));
		// A picked row is shown by its menu icon's selected state.
		assertTrue(row(picks, 1).findViewById(R.id.music_item_menu).isSelected());
		assertEquals(activity.getString(R.string.select_musics, 1), text(page, R.id.main_info_tip));
		// Select-all picks all three songs.
		click(page.findViewById(R.id.main_info_selectall));
		assertEquals(activity.getString(R.string.select_musics, 3), text(page, R.id.main_info_tip));
		click(page.findViewById(R.id.main_info_save));
		// Saving is asynchronous, so this waits until the picker has closed.
		waitFor(() -> !(top() instanceof AddToListFragment));
		assertEquals(asList("Alpha", "Beta", "Gamma"), names(db().getMusicList(road)));
		assertEquals(asList("Alpha", "Beta", "Gamma"), titles(list(list, 3)));
		// The playlist now has rows, so its empty view is hidden again.
		assertEquals(View.GONE, list.findViewById(R.id.layout_list_empty).getVisibility());
	}

	@Test
	public void searchKeepsItsQueryOnReloadAndShowsEmptyWithoutMatch() {
		EditText input = search();
		View page = top().getView();
		input.setText("gam");
		// Waits until the query "gam" shows its single row.
		list(page, 1);
		// the reload drops Gamma and, keeping the query, shows no other song
		db().deleteMusic(TestLibrary.song("Gamma").getId());
		MyApplication.instance.notifyDataChanged();
		list(page, 0);
		// With no match, the search page shows its empty view.
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_list_empty).getVisibility());
	}

	@Test
	public void songsAlreadyInTheListAreMarkedAndLeftOutOfSelectAll() {
		start();
		MusicSet road = db().createPlaylist("Road");
		db().addMusicToPlaylist(1, road.getId());
		// Road already holds Alpha, so it opens with one row.
		open(row(open(activity.findViewById(R.id.main_list_banner), 2), 1), 1);
		click(TestLibrary.find(R.id.music_more));
		click(popup().findViewById(R.id.more_add_songs));
		View page = top().getView();
		RecyclerView songs = list(page, 3);
		View selectAll = page.findViewById(R.id.main_info_selectall);
		assertTrue(row(songs, 0).findViewById(R.id.music_item_menu).isSelected());
		// Alpha is marked as already in the list and cannot be tapped.
		assertFalse(row(songs, 0).isEnabled());
		click(row(songs, 1));
		// With only Beta picked, select-all stays off.
		assertFalse(selectAll.isSelected());
		click(row(songs, 2));
		// Picking Beta and Gamma, the only songs that can be added, turns select-all on.
		assertTrue(selectAll.isSelected());
		click(selectAll);
		// A click while select-all is on clears every pick.
		assertEquals(activity.getString(R.string.select_musics, 0), text(page, R.id.main_info_tip));
		click(selectAll);
		// Clicking it again picks two songs, leaving out Alpha.
		assertEquals(activity.getString(R.string.select_musics, 2), text(page, R.id.main_info_tip));
		click(page.findViewById(R.id.main_info_save));
		waitFor(() -> !(top() instanceof AddToListFragment));
		// Saving adds Beta and Gamma after Alpha, which is kept once.
		assertEquals(asList("Alpha", "Beta", "Gamma"), names(db().getMusicList(road)));
	}
}
