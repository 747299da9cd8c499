/*
 * Robolectric tests that work the home screen and its pages by tap, then check the outcome in the
 * music store through db(), in the shared queue, in toasts or in started intents. Menus open as
 * the top fragment, and their grid cells carry view ids equal to the label string ids. That lets
 * cells list what a menu offers and lets cell tap one cell by its label. After cell and pick,
 * runService lets the work that the tap handed to the service finish before anything is asserted.
 * Each test begins with start, which scans the fixture songs and then builds the home activity.
 */
package com.prisario.music;

import static com.prisario.music.TestLibrary.click;
import static com.prisario.music.TestLibrary.db;
import static com.prisario.music.TestLibrary.find;
import static com.prisario.music.TestLibrary.local;
import static com.prisario.music.TestLibrary.names;
import static com.prisario.music.TestLibrary.open;
import static com.prisario.music.TestLibrary.popup;
import static com.prisario.music.TestLibrary.row;
import static com.prisario.music.TestLibrary.song;
import static com.prisario.music.TestLibrary.titles;
import static com.prisario.music.TestLibrary.top;
import static com.prisario.music.TestLibrary.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.lrc.LrcView;
import com.prisario.music.util.SleepTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sorting songs; creating and renaming playlists (saving the queue is in PlaybackTest); the set and
 * song menus with sharing; the delete and clear dialogs; batch edit; exit; then the cells each kind
 * of set's menu offers. Fixture: Alpha 2003 and Gamma 2002 of album First, Beta 2001 of album
 * Second (the year order is no other key's).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MenusTest {
	/**
	 * String ids of menu labels, which double as the ids of the cells that show them.
	 */
	private static final int PLAY = R.string.operation_play, ENQUEUE = R.string.operation_enqueue, ADD = R.string.add_to,
			ART = R.string.dlg_manage_artwork, SHARE = R.string.slidingmenu_share;
	private MainActivity activity;

	private void start() {
		TestLibrary.scan();
		// Scanning first means the home activity is built over the fixture songs.
		activity = TestLibrary.home();
	}

	/** Taps a row's menu icon; returns the menu. */
	private static Fragment menu(View row) {
		click(row.findViewById(R.id.music_item_menu));
		return top();
	}

	/** The label ids of a menu's cells (each cell's view id). */
	private static List<Integer> cells(Fragment menu) {
		GridView grid = (GridView) menu.getView().findViewById(R.id.music_menu_grid);
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell view is built fresh from the adapter only to read its id.
			ids.add(grid.getAdapter().getView(i, null, grid).getId());
		}
		return ids;
	}

	private static void cell(Fragment menu, int label) {
		GridView grid = (GridView) menu.getView().findViewById(R.id.music_menu_grid);
		// Position of the labelled cell; the click passes the same number as both position and id.
		int i = cells(menu).indexOf(label);
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		TestLibrary.runService();
	}

	/** Types a name into the playlist-name dialog and taps OK. */
	private static void name(String name) {
		((EditText) find(R.id.new_playlist_edittext)).setText(name);
		click(find(R.id.dialog_button_ok));
	}

	/** Taps a playlist's row (null: the new-playlist row) of the add-to-playlist dialog. */
	private static void pick(String name) {
		// Row 0 is the new-playlist entry and playlist rows follow in getPlaylists(true) order, so
		// the first playlist in that list is row 1.
		int row = name == null ? 0 : 1 + names(db().getPlaylists(true)).indexOf(name);
		((ListView) find(R.id.add_to_list)).performItemClick(null, row, row);
		TestLibrary.runService();
	}

	private void toast(int id) {
		assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
	}

	private MusicSet playlist(String name) {
		List<MusicSet> sets = db().getPlaylists(true);
		int i = names(sets).indexOf(name);
		// Null when no playlist has that name.
		return i < 0 ? null : sets.get(i);
	}

	private static Uri uri(String title) {
		// A file Uri of the song's path, the form that the share intents are compared against.
		return Uri.fromFile(new File(song(title).getPath()));
	}

	private List<String> queue() {
		return names(MyApplication.instance.getPlayList().getMusics());
	}

	/** Opens the local songs (if not on top) and taps their "more"; returns the popup. */
	private View more() {
		// The more button exists only on a song list; when it is absent, the local songs are
		// opened first.
		if (find(R.id.music_more) == null) {
			open(activity.findViewById(R.id.main_local_banner), 3);
		}
		click(find(R.id.music_more));
		return popup();
	}

	/** Taps "more" > Clear on the song list on top, then OK. */
	private static void clear() {
		click(find(R.id.music_more));
		click(popup().findViewById(R.id.more_clear));
		click(find(R.id.dialog_button_ok));
	}

	@Test
	public void playlistCreateRenameAndCreateAndAdd() {
		start();
		click(activity.findViewById(R.id.main_playlist_add));
		// A blank name is refused with a toast and creates nothing; a name already taken is
		// refused the same way.
		name(" ");
		toast(R.string.equize_edit_input_error);
		name("Road");
		assertTrue(db().playlistExists("Road"));
		click(activity.findViewById(R.id.main_playlist_add));
		name("Road");
		toast(R.string.name_exist);

		RecyclerView home = (RecyclerView) activity.findViewById(R.id.recyclerview);
		// Waits until the home list has three items and the new playlist's row at position 2 is
		// bound, since menu needs a laid-out row.
		waitFor(() -> home.getAdapter().getItemCount() == 3 && home.findViewHolderForAdapterPosition(2) != null);
		cell(menu(row(home, 2)), R.string.list_rename);
		// Rename opens the same name dialog, prefilled with the current name.
		assertEquals("Road", ((TextView) find(R.id.new_playlist_edittext)).getText().toString());
		name("Trip");
		assertEquals(asList("Trip"), names(db().getPlaylists(false)));

		// Row 1 of the local songs is Beta; picking the new-playlist row opens the name dialog,
		// and the new playlist Mix receives that song.
		cell(menu(row(open(activity.findViewById(R.id.main_local_banner), 3), 1)), ADD);
		pick(null);
		name("Mix");
		assertEquals(asList("Beta"), names(db().getMusicList(playlist("Mix"))));
	}

	@Test
	public void setMenuPlaysEnqueuesAddsSharesAndSetsArtwork() {
		start();
		MusicSet mine = db().createPlaylist("Mine");
		RecyclerView albums = open(activity.findViewById(R.id.main_album_banner), 2);
		Fragment menu = menu(row(albums, 0));
		// Album order is First then Second, and an album menu has six cells ending in delete.
		assertEquals(asList(PLAY, ENQUEUE, ADD, ART, SHARE, R.string.equize_edit_delete), cells(menu));
		// Enqueueing album First puts its two songs in the queue in album order.
		cell(menu, ENQUEUE);
		assertEquals(asList("Alpha", "Gamma"), queue());
		cell(menu(row(albums, 0)), ADD);
		pick("Mine");
		assertEquals(asList("Alpha", "Gamma"), names(db().getMusicList(mine)));
		// Playing album Second makes it the current set and starts playback.
		cell(menu(row(albums, 1)), PLAY);
		assertEquals("Second", MyApplication.instance.getCurrentMusicSet().getName());
		assertTrue(MyApplication.instance.getPlayer().isPlaying());

		cell(menu(row(albums, 0)), SHARE);
		// Sharing starts a chooser; the send intent sits in its EXTRA_INTENT, with one stream per
		// album song.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals(asList(uri("Alpha"), uri("Gamma")), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		cell(menu(row(albums, 0)), ART);
		// Choosing artwork asks for any image by GET_CONTENT. The returned Uri's path is stored
		// for the album and read back with getPicture(-5, "First"), and reset removes it again.
		click(find(R.id.artwork_choose));
		Intent get = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", get.getAction() + " " + get.getType());
		File image = new File(activity.getFilesDir(), "cover.png");
		shadowOf(activity).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		assertEquals(image.getPath(), db().getPicture(-5, "First"));
		cell(menu(row(albums, 0)), ART);
		click(find(R.id.artwork_reset));
		assertNull(db().getPicture(-5, "First"));
	}

	@Test
	public void setMenusOfferWhatTheSetAllows() {
		start();
		db().createPlaylist("Mine");
		RecyclerView lists = open(activity.findViewById(R.id.main_list_banner), 2);
		View page = top().getView();
		// A user playlist offers rename and list delete, where an album offers add and delete. The
		// recent-play menu offers only play, enqueue and add, and the favourite menu only play,
		// enqueue and share.
		assertEquals(asList(PLAY, ENQUEUE, R.string.list_rename, ART, SHARE, R.string.list_delete), cells(menu(row(lists, 1))));
		click(page.findViewById(R.id.list_recent_play_menu));
		assertEquals(asList(PLAY, ENQUEUE, ADD), cells(top()));
		click(page.findViewById(R.id.list_favourite_menu));
		assertEquals(asList(PLAY, ENQUEUE, SHARE), cells(top()));
	}

	@Test
	public void songMenuEnqueuesSetsRingtoneSharesRemovesAndShowsDetails() {
		start();
		Music alpha = song("Alpha");
		View row = row(open(activity.findViewById(R.id.main_local_banner), 3), 0);
		Fragment menu = menu(row);
		// A single song's menu has no play cell, but adds ringtone, file share and file delete.
		assertEquals(asList(ENQUEUE, ADD, R.string.dlg_ringtone, ART, R.string.dlg_share_music, R.string.dlg_delete_file), cells(menu));
		cell(menu, ENQUEUE);
		assertEquals(asList("Alpha"), queue());
		cell(menu(row), R.string.dlg_ringtone);
		toast(R.string.dlg_ringtone_success);
		cell(menu(row), R.string.dlg_share_music);
		// Unlike a set's share, a song share is a single-stream ACTION_SEND.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(uri("Alpha"), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The detail view lists the song's title, artist, album and file path.
		click(menu(row).getView().findViewById(R.id.music_menu_detail));
		String detail = ((TextView) find(R.id.detail_text)).getText().toString();
		assertTrue(detail, detail.contains("Alpha") && detail.contains("Ann") && detail.contains("First") && detail.contains(alpha.getPath()));

		// Playlist id 1 is the one the favourite page lists; removing Alpha there leaves it empty.
		db().addMusicToPlaylist(alpha.getId(), 1);
		activity.onBackPressed();
		open(activity.findViewById(R.id.main_list_banner), 1);
		cell(menu(row(open(find(R.id.list_favourite_banner), 1), 0)), R.string.dlg_remove);
		assertEquals(0, db().getMusicCount(1));
	}

	@Test
	public void deleteFileSetFilesClearListsAndDeletePlaylist() {
		start();
		Music alpha = song("Alpha");
		// Deleting the file of row 0, Alpha, removes it from disk and from the local songs.
		cell(menu(row(open(activity.findViewById(R.id.main_local_banner), 3), 0)), R.string.dlg_delete_file);
		click(find(R.id.dialog_button_ok));
		assertFalse(new File(alpha.getPath()).exists());
		assertEquals(asList("Beta", "Gamma"), names(db().getMusicList(local())));
		activity.onBackPressed();

		// Album row 1 is Second, which holds Beta. Deleting its files runs behind a progress
		// dialog, so the test waits for a new success toast, after which only Gamma is left.
		cell(menu(row(open(activity.findViewById(R.id.main_album_banner), 2), 1)), R.string.equize_edit_delete);
		int toasts = ShadowToast.shownToastCount();
		click(find(R.id.dialog_button_ok));
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		toast(R.string.equize_edit_delete_success);
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress
		assertEquals(asList("Gamma"), names(db().getMusicList(local())));
		activity.onBackPressed();

		int gamma = song("Gamma").getId();
		// A play record puts Gamma in recent play, set id -2; Gamma is also added to a new
		// playlist named List.
		db().updatePlayRecord(gamma, 1L, 1);
		MusicSet list = db().createPlaylist("List");
		db().addMusicToPlaylist(gamma, list.getId());
		open(activity.findViewById(R.id.main_list_banner), 2);
		open(find(R.id.list_recent_play_banner), 1);
		clear();
		assertEquals(0, db().getMusicCount(-2));
		activity.onBackPressed();
		// Row 1 of the playlist page is List; clearing it empties its entries but keeps the
		// playlist.
		open(row(TestLibrary.list(top().getView(), 2), 1), 1);
		clear();
		assertEquals(0, db().getMusicCount(list.getId()));
		assertTrue(db().playlistExists("List"));
		activity.onBackPressed();

		// Deleting the playlist removes it together with the entry added again just before.
		db().addMusicToPlaylist(gamma, list.getId());
		cell(menu(row(TestLibrary.list(top().getView(), 2), 1)), R.string.list_delete);
		click(find(R.id.dialog_button_ok));
		assertFalse(db().playlistExists("List"));
		assertEquals(0, db().getMusicCount(list.getId()));
	}

	@Test
	public void batchEditAddsAndDeletesTheCheckedSongs() {
		start();
		MusicSet mine = db().createPlaylist("Mine");
		click(more().findViewById(R.id.more_betch_edit));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The batch-edit screen is built from the intent that the more popup started, and is
		// stored in TestLibrary.activity.
		TestLibrary.activity = Robolectric.buildActivity(ActivityEdit.class, intent).setup().get();
		ListView list = (ListView) TestLibrary.activity.findViewById(R.id.edit_list);
		// Checking rows 0 and 2 selects Alpha and Gamma, which the add button copies into Mine.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 2);
		click(TestLibrary.activity.findViewById(R.id.edit_add));
		pick("Mine");
		assertEquals(asList("Alpha", "Gamma"), names(db().getMusicList(mine)));

		// Select all checks all three rows and a second tap clears them, so only row 1, Beta, is
		// checked for delete; two rows remain once the delete finishes.
		click(TestLibrary.activity.findViewById(R.id.edit_select_all));
		assertEquals(3, list.getCheckedItemCount());
		click(TestLibrary.activity.findViewById(R.id.edit_select_all));
		list.performItemClick(null, 1, 1);
		click(TestLibrary.activity.findViewById(R.id.edit_delete));
		click(find(R.id.dialog_button_ok));
		waitFor(() -> list.getCount() == 2);
		assertEquals(asList("Alpha", "Gamma"), names(db().getMusicList(local())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress
	}

	private static void exit(View item, int button) {
		// Taps the item, then the given button of the confirmation AlertDialog that the tap
		// raised.
		click(item);
		click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button));
	}

	@Test
	public void exitAsksThenStopsPlaybackAndFinishes() {
		start();
		click(activity.findViewById(R.id.main_local_play));
		// Cancel keeps playback and the activity. Confirming while desk lyrics and a sleep timer
		// run stops playback, finishes the activity, removes the desk LrcView window and clears
		// the timer's end time.
		exit(more().findViewById(R.id.more_exit), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(MyApplication.instance.getPlayer().isPlaying());
		assertFalse(activity.isFinishing());
		click(activity.findViewById(R.id.menu_desk_lrc_image));
		TestLibrary.sleep(activity, 1);
		exit(more().findViewById(R.id.more_exit), AlertDialog.BUTTON_POSITIVE);
		assertFalse(MyApplication.instance.getPlayer().isPlaying());
		assertTrue(activity.isFinishing());
		assertFalse(WindowManagerGlobal.getInstance().getWindowViews().stream().anyMatch(view -> view instanceof LrcView));
		assertEquals(0L, SleepTimer.getInstance().getEndTime());

		// The menu_exit item on a freshly built home screen behaves the same.
		activity = TestLibrary.home();
		click(activity.findViewById(R.id.main_local_play));
		exit(activity.findViewById(R.id.menu_exit), AlertDialog.BUTTON_POSITIVE);
		assertFalse(MyApplication.instance.getPlayer().isPlaying());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sortSongsFromTheMusicMenuAndReverse() {
		start();
		RecyclerView list = open(activity.findViewById(R.id.main_local_banner), 3);
		click(more().findViewById(R.id.more_sort_by));
		click(popup().findViewById(R.id.sort_year));
		// By year the order is Beta 2001, Gamma 2002, Alpha 2003, an order that no other key
		// gives; reverse turns it round.
		waitFor(() -> titles(list).equals(asList("Beta", "Gamma", "Alpha")));
		click(more().findViewById(R.id.more_sort_by));
		click(popup().findViewById(R.id.sort_reverse));
		waitFor(() -> titles(list).equals(asList("Alpha", "Gamma", "Beta")));
	}
}
