package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * J4, J5, J6, J8, J11 on the scanned fixture (Alpha: Ann/First/Pop in A, Beta: Ben/Second/Rock in
 * A, Gamma: Ann/First/Pop in B), then the search filter and select-all rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class ListsTest {
	private MainActivity activity;

	private static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			LockSupport.parkNanos(10000000L);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}

	private void home() {
		TestLibrary.scan();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.gide_button).performClick();
		waitFor(() -> activity.findViewById(R.id.main_local_count) != null
				&& "3".contentEquals(((TextView) activity.findViewById(R.id.main_local_count)).getText()));
	}

	private View page(String tag) {
		ShadowLooper.idleMainLooper();
		return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** Taps a view and returns the list of the screen it opens, once it shows `rows` rows. */
	private RecyclerView open(View view, String tag, int rows) {
		view.performClick();
		return list(page(tag), rows);
	}

	private static RecyclerView list(View page, int rows) {
		RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerview);
		waitFor(() -> list.getAdapter().getItemCount() == rows && (rows == 0 || list.findViewHolderForAdapterPosition(rows - 1) != null));
		return list;
	}

	private static View row(RecyclerView list, int position) {
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static List<String> titles(RecyclerView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			titles.add(text(row(list, i), R.id.music_item_title));
		}
		return titles;
	}

	/** Taps an entry of the latest popup window. */
	private static void popup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static List<String> names(List<Music> musics) {
		List<String> names = new ArrayList<String>();
		for (Music music : musics) {
			names.add(music.getTitle());
		}
		return names;
	}

	@Test
	public void setsShowAsListOrGridSortAndOpen() {
		home();
		RecyclerView albums = open(activity.findViewById(R.id.main_album_banner), "SongListFragment", 2);
		View page = page("SongListFragment");
		assertEquals(activity.getString(R.string.album), text(page, R.id.album_title));
		assertEquals(Arrays.asList("First", "Second"), titles(albums));
		assertTrue(text(row(albums, 0), R.id.music_item_artist).startsWith("2 "));
		assertFalse(albums.getLayoutManager() instanceof GridLayoutManager);

		page.findViewById(R.id.album_more).performClick();
		popup(R.id.more_view_as);
		popup(R.id.view_as_grid);
		waitFor(() -> albums.findViewHolderForAdapterPosition(1) != null);
		assertTrue(albums.getLayoutManager() instanceof GridLayoutManager);
		assertNotNull(row(albums, 0).findViewById(R.id.bottom));

		page.findViewById(R.id.album_more).performClick();
		popup(R.id.more_sort_by);
		popup(R.id.sort_album_music_count);
		waitFor(() -> titles(albums).equals(Arrays.asList("Second", "First")));

		RecyclerView songs = open(row(albums, 1), "MusicListFragment", 2);
		assertEquals(Arrays.asList("Alpha", "Gamma"), titles(songs));
		activity.onBackPressed();
		activity.onBackPressed();

		RecyclerView artists = open(activity.findViewById(R.id.main_artist_banner), "SongListFragment", 2);
		assertEquals(Arrays.asList("Ann", "Ben"), titles(artists));
		page("SongListFragment").findViewById(R.id.album_more).performClick();
		popup(R.id.more_sort_by);
		popup(R.id.sort_artist_music_count);
		waitFor(() -> titles(artists).equals(Arrays.asList("Ben", "Ann")));
		activity.onBackPressed();

		RecyclerView genres = open(activity.findViewById(R.id.main_genre_banner), "SongListFragment", 2);
		assertFalse(genres.getLayoutManager() instanceof GridLayoutManager);
		assertEquals(Arrays.asList("Pop", "Rock"), titles(genres));
		assertEquals(Arrays.asList("Beta"), titles(open(row(genres, 1), "MusicListFragment", 1)));
	}

	@Test
	public void artistScreenShowsSongsAndAlbumsTabs() {
		home();
		RecyclerView artists = open(activity.findViewById(R.id.main_artist_banner), "SongListFragment", 2);
		row(artists, 0).performClick();
		View page = page("ArtistFragment");
		assertEquals("Ann", text(page, R.id.artist_title));
		ViewGroup tabs = (ViewGroup) page.findViewById(R.id.tabs);
		ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
		assertEquals(activity.getString(R.string.music), ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals(activity.getString(R.string.album), ((TextView) tabs.getChildAt(1)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());
		List<Fragment> pages = activity.getSupportFragmentManager().findFragmentByTag("ArtistFragment").getChildFragmentManager().getFragments();
		assertEquals(Arrays.asList("Alpha", "Gamma"), titles(list(pages.get(0).getView(), 2)));

		tabs.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		assertEquals(Arrays.asList("First"), titles(list(pages.get(1).getView(), 1)));
	}

	@Test
	public void foldersListAndOpenTheirSongs() {
		home();
		RecyclerView folders = open(activity.findViewById(R.id.main_folder_banner), "FolderFragment", 2);
		assertEquals(activity.getString(R.string.folder), text(page("FolderFragment"), R.id.folder_title));
		assertEquals(Arrays.asList("A", "B"), titles(folders));
		assertTrue(text(row(folders, 0), R.id.music_item_des).endsWith("Music"));
		RecyclerView songs = open(row(folders, 0), "MusicListFragment", 2);
		assertEquals(Arrays.asList("Alpha", "Beta"), titles(songs));
		assertEquals("A", text(page("MusicListFragment"), R.id.music_title));
	}

	@Test
	public void searchNarrowsByTitleOrArtistClearsAndPlays() {
		home();
		RecyclerView results = open(activity.findViewById(R.id.main_search), "SearchFragment", 3);
		View page = page("SearchFragment");
		EditText input = (EditText) page.findViewById(R.id.main_search_edittext);
		assertEquals(View.GONE, page.findViewById(R.id.main_search_cancel).getVisibility());
		input.setText("ALP");
		assertEquals(Arrays.asList("Alpha"), titles(list(page, 1)));
		input.setText(" ann ");
		assertEquals(Arrays.asList("Alpha", "Gamma"), titles(list(page, 2)));
		assertEquals(View.VISIBLE, page.findViewById(R.id.main_search_cancel).getVisibility());

		page.findViewById(R.id.main_search_cancel).performClick();
		assertEquals("", input.getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.main_search_cancel).getVisibility());
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(list(page, 3)));

		input.setText("ben");
		row(list(page, 1), 0).performClick();
		PlaybackTest.runService();
		assertEquals("Beta", MyApplication.instance.getCurrentMusic().getTitle());
		assertTrue(MyApplication.instance.getPlayer().isPlaying());
	}

	@Test
	public void addToListPicksSelectsAllAndSaves() {
		TestLibrary.scan();
		MusicSet road = MusicManager.getInstance().createPlaylist("Road");
		home();
		RecyclerView playlists = open(activity.findViewById(R.id.main_list_banner), "PlaylistFragment", 2);
		open(row(playlists, 1), "MusicListFragment", 0);
		RecyclerView songs = open(page("MusicListFragment").findViewById(R.id.empty_button), "AddToListFragment", 3);
		View page = page("AddToListFragment");
		assertEquals(activity.getString(R.string.add_to) + " Road", text(page, R.id.main_info_title));
		assertEquals(activity.getString(R.string.select_musics, 0), text(page, R.id.main_info_tip));

		row(songs, 1).performClick();
		assertTrue(row(songs, 1).findViewById(R.id.music_item_menu).isSelected());
		assertEquals(activity.getString(R.string.select_musics, 1), text(page, R.id.main_info_tip));
		assertFalse(page.findViewById(R.id.main_info_selectall).isSelected());
		page.findViewById(R.id.main_info_selectall).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.select_musics, 3), text(page, R.id.main_info_tip));
		assertTrue(row(songs, 0).findViewById(R.id.music_item_menu).isSelected());

		page.findViewById(R.id.main_info_save).performClick();
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AddToListFragment") == null);
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), names(MusicManager.getInstance().getMusicList(road)));
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(list(page("MusicListFragment"), 3)));
	}

	@Test
	public void searchKeepsItsQueryOnReloadAndShowsEmptyWithoutMatch() {
		home();
		open(activity.findViewById(R.id.main_search), "SearchFragment", 3);
		View page = page("SearchFragment");
		EditText input = (EditText) page.findViewById(R.id.main_search_edittext);
		input.setText("gam");
		list(page, 1);
		MyApplication.instance.notifyDataChanged();
		LockSupport.parkNanos(200000000L);
		assertEquals(Arrays.asList("Gamma"), titles(list(page, 1)));

		input.setText("zzz");
		list(page, 0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_list_empty).getVisibility());
	}

	@Test
	public void songsAlreadyInTheListAreMarkedAndLeftOutOfSelectAll() {
		TestLibrary.scan();
		MusicSet road = MusicManager.getInstance().createPlaylist("Road");
		MusicManager.getInstance().addMusicToPlaylist(MusicManager.getInstance().getAllSongs().get(0).getId(), road.getId());
		home();
		RecyclerView playlists = open(activity.findViewById(R.id.main_list_banner), "PlaylistFragment", 2);
		open(row(playlists, 1), "MusicListFragment", 1);
		page("MusicListFragment").findViewById(R.id.music_more).performClick();
		popup(R.id.more_add_songs);
		View page = page("AddToListFragment");
		RecyclerView songs = list(page, 3);
		View selectAll = page.findViewById(R.id.main_info_selectall);
		assertTrue(row(songs, 0).findViewById(R.id.music_item_menu).isSelected());
		assertFalse(row(songs, 0).isEnabled());

		row(songs, 1).performClick();
		assertFalse(selectAll.isSelected());
		row(songs, 2).performClick();
		assertTrue(selectAll.isSelected());
		row(songs, 2).performClick();
		assertFalse(selectAll.isSelected());

		selectAll.performClick();
		assertEquals(activity.getString(R.string.select_musics, 2), text(page, R.id.main_info_tip));
		selectAll.performClick();
		assertFalse(selectAll.isSelected());
		assertEquals(activity.getString(R.string.select_musics, 0), text(page, R.id.main_info_tip));
		selectAll.performClick();
		page.findViewById(R.id.main_info_save).performClick();
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AddToListFragment") == null);
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), names(MusicManager.getInstance().getMusicList(road)));
	}
}
