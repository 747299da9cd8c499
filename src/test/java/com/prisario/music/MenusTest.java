package com.prisario.music;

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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.DeleteDialogFragment;
import com.prisario.music.dialog.PlaylistEditFragment;
import com.prisario.music.dialog.PlaylistMenuFragment;
import com.prisario.music.dialog.SongMenuFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.util.MusicSetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * J7, J10, J12-J14, J26, J28, J29 on the scanned fixture (Alpha 2001 and Gamma 2002 of album First,
 * Beta 2003 of album Second).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MenusTest {
	private FragmentActivity activity;

	private static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			LockSupport.parkNanos(10000000L);
			PlaybackTest.runService();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static MusicManager db() {
		return MusicManager.getInstance();
	}

	private static MusicSet local() {
		return MusicSetUtil.getLocalMusicSet(MyApplication.instance);
	}

	private static List<String> titles(List<Music> musics) {
		List<String> titles = new ArrayList<String>();
		for (Music music : musics) {
			titles.add(music.getTitle());
		}
		return titles;
	}

	private static List<String> titles(MusicSet set) {
		return titles(db().getMusicList(set));
	}

	private static List<String> queue() {
		return titles(MyApplication.instance.getPlayList().getMusics());
	}

	private static Music song(String title) {
		return db().getMusicList(local()).get(titles(local()).indexOf(title));
	}

	private static MusicSet playlist(String name) {
		for (MusicSet set : db().getPlaylists(true)) {
			if (set.getName().equals(name)) {
				return set;
			}
		}
		return null;
	}

	private void home() {
		TestLibrary.scan();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(activity.findViewById(R.id.gide_button));
	}

	private static void click(View view) {
		view.performClick();
		PlaybackTest.runService();
	}

	private Fragment top() {
		ShadowLooper.idleMainLooper();
		List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
		return fragments.get(fragments.size() - 1);
	}

	private View find(int id) {
		return top().getView().findViewById(id);
	}

	private Fragment show(DialogFragment dialog) {
		dialog.show(activity.getSupportFragmentManager(), null);
		return top();
	}

	private Fragment menu(MusicSet set) {
		return show(PlaylistMenuFragment.newInstance(set));
	}

	private Fragment menu(Music music, MusicSet set) {
		return show(SongMenuFragment.newInstance(music, set));
	}

	/** The label ids of a menu's cells (each cell's view id). */
	private static List<Integer> cells(Fragment menu) {
		GridView grid = (GridView) menu.getView().findViewById(R.id.music_menu_grid);
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			ids.add(grid.getAdapter().getView(i, null, grid).getId());
		}
		return ids;
	}

	private static void cell(Fragment menu, int label) {
		GridView grid = (GridView) menu.getView().findViewById(R.id.music_menu_grid);
		int i = cells(menu).indexOf(label);
		grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		PlaybackTest.runService();
	}

	/** Types a name into the playlist-name dialog and taps OK. */
	private void name(String name) {
		((EditText) find(R.id.new_playlist_edittext)).setText(name);
		click(find(R.id.dialog_button_ok));
	}

	/** Taps a row of the add-to-playlist dialog. */
	private void pick(String name) {
		int row = name == null ? 0 : 1 + db().getPlaylists(true).indexOf(playlist(name));
		((ListView) find(R.id.add_to_list)).performItemClick(null, row, row);
		PlaybackTest.runService();
	}

	private void toast(int id) {
		assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
	}

	private View songs(int id) {
		Fragment songs = activity.getSupportFragmentManager().findFragmentByTag("MusicListFragment");
		return songs == null ? null : songs.getView().findViewById(id);
	}

	/** Taps "more" on the local songs screen (opened first if needed); returns the popup. */
	private View more() {
		if (songs(R.id.music_more) == null) {
			click(activity.findViewById(R.id.main_local_banner));
		}
		click(songs(R.id.music_more));
		return popup();
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void playlistCreateRenameSaveQueueAndCreateAndAdd() {
		home();
		click(activity.findViewById(R.id.main_playlist_add));
		name(" ");
		toast(R.string.equize_edit_input_error);
		name("Road");
		assertTrue(db().playlistExists("Road"));
		click(activity.findViewById(R.id.main_playlist_add));
		name("Road");
		toast(R.string.name_exist);

		cell(menu(playlist("Road")), R.string.list_rename);
		assertEquals("Road", ((TextView) find(R.id.new_playlist_edittext)).getText().toString());
		name("Trip");
		assertNull(playlist("Road"));

		click(activity.findViewById(R.id.main_local_play));
		show(PlaylistEditFragment.newInstance(null, null, 2));
		name("Queue");
		assertEquals(3, titles(playlist("Queue")).size());

		cell(menu(song("Beta"), local()), R.string.add_to);
		pick(null);
		name("Mix");
		assertEquals(asList("Beta"), titles(playlist("Mix")));
	}

	@Test
	public void setMenuItemsPlayEnqueueAddAndArtwork() {
		home();
		MusicSet album = new MusicSet(-5, "First");
		MusicSet mine = db().createPlaylist("Mine");
		int p = R.string.operation_play, q = R.string.operation_enqueue, add = R.string.add_to, art = R.string.dlg_manage_artwork,
				share = R.string.slidingmenu_share;
		assertEquals(asList(p, q, R.string.list_rename, art, share, R.string.list_delete), cells(menu(mine)));
		assertEquals(asList(p, q, add), cells(menu(MusicSetUtil.getRecentPlay(activity))));
		assertEquals(asList(p, q, share), cells(menu(MusicSetUtil.getFavourite(activity))));
		assertEquals(asList(p, q, add, art, share, R.string.equize_edit_delete), cells(menu(album)));

		cell(top(), q);
		assertEquals(asList("Alpha", "Gamma"), queue());
		cell(menu(album), add);
		pick("Mine");
		assertEquals(asList("Alpha", "Gamma"), titles(mine));
		cell(menu(mine), p);
		assertEquals(mine, MyApplication.instance.getCurrentMusicSet());
		assertTrue(MyApplication.instance.getPlayer().isPlaying());

		cell(menu(album), art);
		click(find(R.id.artwork_choose));
		Intent get = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", get.getAction() + " " + get.getType());
		File image = new File(activity.getFilesDir(), "cover.png");
		shadowOf(activity).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		assertEquals(image.getPath(), db().getPicture(-5, "First"));
		cell(menu(album), art);
		click(find(R.id.artwork_reset));
		assertNull(db().getPicture(-5, "First"));
	}

	@Test
	public void songMenuItemsEnqueueRingtoneRemoveAndDetails() {
		home();
		Music alpha = song("Alpha");
		assertEquals(asList(R.string.operation_enqueue, R.string.add_to, R.string.dlg_ringtone, R.string.dlg_manage_artwork,
				R.string.dlg_share_music, R.string.dlg_delete_file), cells(menu(alpha, local())));
		cell(top(), R.string.operation_enqueue);
		assertEquals(asList("Alpha"), queue());
		cell(menu(alpha, local()), R.string.dlg_ringtone);
		toast(R.string.dlg_ringtone_success);

		db().addMusicToPlaylist(alpha.getId(), 1);
		cell(menu(alpha, MusicSetUtil.getFavourite(activity)), R.string.dlg_remove);
		assertEquals(0, db().getMusicCount(1));
		db().updatePlayRecord(alpha.getId(), 1L, 1);
		cell(menu(alpha, MusicSetUtil.getRecentPlay(activity)), R.string.dlg_remove);
		assertEquals(0, db().getMusicCount(-2));

		click(menu(alpha, local()).getView().findViewById(R.id.music_menu_detail));
		String detail = ((TextView) find(R.id.detail_text)).getText().toString();
		assertTrue(detail, detail.contains("Alpha") && detail.contains("Ann") && detail.contains("First") && detail.contains(alpha.getPath()));
	}

	@Test
	public void deleteFileSetFilesClearListsAndDeletePlaylist() {
		home();
		Music alpha = song("Alpha");
		cell(menu(alpha, local()), R.string.dlg_delete_file);
		click(find(R.id.dialog_button_ok));
		assertFalse(new File(alpha.getPath()).exists());
		assertEquals(asList("Beta", "Gamma"), titles(local()));

		cell(menu(new MusicSet(-5, "Second")), R.string.equize_edit_delete);
		int toasts = ShadowToast.shownToastCount();
		click(find(R.id.dialog_button_ok));
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		toast(R.string.equize_edit_delete_success);
		assertEquals(asList("Gamma"), titles(local()));

		int gamma = song("Gamma").getId();
		db().updatePlayRecord(gamma, 1L, 1);
		MusicSet list = db().createPlaylist("List");
		db().addMusicToPlaylist(gamma, list.getId());
		show(DeleteDialogFragment.newInstanceForClear(MusicSetUtil.getRecentPlay(activity)));
		click(find(R.id.dialog_button_ok));
		assertEquals(0, db().getMusicCount(-2));
		show(DeleteDialogFragment.newInstanceForClear(list));
		click(find(R.id.dialog_button_ok));
		assertEquals(0, db().getMusicCount(list.getId()));
		assertTrue(db().playlistExists("List"));

		db().addMusicToPlaylist(gamma, list.getId());
		cell(menu(list), R.string.list_delete);
		click(find(R.id.dialog_button_ok));
		assertFalse(db().playlistExists("List"));
		assertEquals(0, db().getMusicCount(list.getId()));
	}

	@Test
	public void batchEditAddsAndDeletesTheCheckedSongs() {
		home();
		MusicSet mine = db().createPlaylist("Mine");
		click(more().findViewById(R.id.more_betch_edit));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityEdit.class.getName(), intent.getComponent().getClassName());
		activity = Robolectric.buildActivity(ActivityEdit.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.edit_list);
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 2);
		click(activity.findViewById(R.id.edit_add));
		pick("Mine");
		assertEquals(asList("Alpha", "Gamma"), titles(mine));

		click(activity.findViewById(R.id.edit_select_all));
		assertEquals(3, list.getCheckedItemCount());
		click(activity.findViewById(R.id.edit_select_all));
		list.performItemClick(null, 1, 1);
		click(activity.findViewById(R.id.edit_delete));
		click(find(R.id.dialog_button_ok));
		waitFor(() -> list.getCount() == 2);
		assertEquals(asList("Alpha", "Gamma"), titles(local()));
	}

	@Test
	public void shareSongAndSetWithTheirFileUris() {
		home();
		Uri alpha = Uri.fromFile(new File(song("Alpha").getPath()));
		cell(menu(song("Alpha"), local()), R.string.dlg_share_music);
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(alpha, send.getParcelableExtra(Intent.EXTRA_STREAM));

		cell(menu(new MusicSet(-5, "First")), R.string.slidingmenu_share);
		send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		assertEquals(asList(alpha, Uri.fromFile(new File(song("Gamma").getPath()))), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}

	private void exit(View item, int button) {
		click(item);
		click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button));
	}

	@Test
	public void exitAsksThenStopsPlaybackAndFinishes() {
		home();
		click(activity.findViewById(R.id.main_local_play));
		exit(more().findViewById(R.id.more_exit), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(MyApplication.instance.getPlayer().isPlaying());
		assertFalse(activity.isFinishing());
		exit(more().findViewById(R.id.more_exit), AlertDialog.BUTTON_POSITIVE);
		assertFalse(MyApplication.instance.getPlayer().isPlaying());
		assertTrue(activity.isFinishing());

		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(activity.findViewById(R.id.main_local_play));
		exit(activity.findViewById(R.id.menu_exit), AlertDialog.BUTTON_POSITIVE);
		assertFalse(MyApplication.instance.getPlayer().isPlaying());
		assertTrue(activity.isFinishing());
	}

	private CharSequence row(int position) {
		RecyclerView.ViewHolder holder = ((RecyclerView) songs(R.id.recyclerview)).findViewHolderForAdapterPosition(position);
		return holder == null ? "" : ((TextView) holder.itemView.findViewById(R.id.music_item_title)).getText();
	}

	@Test
	public void sortSongsFromTheMusicMenuAndReverse() {
		home();
		click(more().findViewById(R.id.more_sort_by));
		click(popup().findViewById(R.id.sort_year));
		assertEquals(asList("Alpha", "Gamma", "Beta"), titles(local()));
		waitFor(() -> "Gamma".contentEquals(row(1)));
		click(more().findViewById(R.id.more_sort_by));
		click(popup().findViewById(R.id.sort_reverse));
		assertEquals(asList("Beta", "Gamma", "Alpha"), titles(local()));
		waitFor(() -> "Beta".contentEquals(row(0)));
	}
}
