/*
 * Robolectric tests that drive the shared player and queue held by MyApplication and read the
 * outcome back through small helpers. They cover the mini player, the queue dialog, the
 * now-playing screen and its queue page, and the shuffle-all action. TestLibrary.play and
 * nowPlaying start a fixture song and return the screen to work with. runService lets the work
 * handed to the service finish before assertions. The last test builds a PlayList by hand to check
 * next, previous and removal at the ends and in each mode.
 */
package com.prisario.music;

import static com.prisario.music.TestLibrary.click;
import static com.prisario.music.TestLibrary.find;
import static com.prisario.music.TestLibrary.home;
import static com.prisario.music.TestLibrary.open;
import static com.prisario.music.TestLibrary.row;
import static com.prisario.music.TestLibrary.text;
import static com.prisario.music.TestLibrary.top;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.CurrentListFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.player.PlayList;
import com.prisario.music.model.player.PlayMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The mini player, the queue dialog, now playing, the queue page and shuffle all; then the queue
 * rules. Fixture: Alpha, Beta, Gamma.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	private static PlayList queue() {
		return MyApplication.instance.getPlayList();
	}

	private static String current() {
		return queue().getCurrentMusic().getTitle();
	}

	private static boolean playing() {
		return MyApplication.instance.getPlayer().isPlaying();
	}

	private static View nowPlaying() {
		// Plays Alpha, opens the now-playing screen and returns its root view.
		return TestLibrary.nowPlaying(TestLibrary.play("Alpha")).getWindow().getDecorView();
	}

	private static List<Integer> shuffleOrder(PlayList queue) {
		List<Integer> order = new ArrayList<>();
		// Copies the queue's shuffle order of queue indexes into a List so it can be compared and
		// indexed.
		queue.getShuffleOrder().forEach(order::add);
		return order;
	}

	@Test
	public void miniPlayerPlaysPausesSkipsAndOpensQueueAndNowPlaying() {
		MainActivity activity = TestLibrary.play("Alpha");
		View root = activity.getWindow().getDecorView();
		// The private mediaPlayer must have been given Alpha's file as its data source.
		MediaPlayer player = ReflectionHelpers.getField(MyApplication.instance.getPlayer(), "mediaPlayer");
		assertEquals(DataSource.toDataSource(TestLibrary.song("Alpha").getPath()), shadowOf(player).getDataSource());
		assertTrue(playing());
		assertEquals("Alpha", text(root, R.id.main_music_title));
		assertEquals("Ann", text(root, R.id.main_music_artist));
		assertTrue(root.findViewById(R.id.main_play_pause).isSelected());

		// Play/pause toggles playback and the button's selected state together.
		click(root.findViewById(R.id.main_play_pause));
		assertFalse(playing());
		assertFalse(root.findViewById(R.id.main_play_pause).isSelected());
		click(root.findViewById(R.id.main_play_pause));
		assertTrue(playing());
		click(root.findViewById(R.id.main_next));
		assertEquals("Beta", text(root, R.id.main_music_title));

		click(root.findViewById(R.id.main_list));
		assertTrue(top() instanceof CurrentListFragment);
		// A tap on the album area opens now playing; idle(1000) lets that start take place before
		// it is read.
		root.findViewById(R.id.main_album_layout).performClick();
		TestLibrary.idle(1000);
		assertEquals(MusicPlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// home built again shows the playing song
		View again = home().getWindow().getDecorView();
		assertEquals("Beta", text(again, R.id.main_music_title));
		assertEquals(2000, ((ProgressBar) again.findViewById(R.id.main_music_progress)).getMax());
	}

	@Test
	public void queueDialogListsPlaysRemovesChangesModeAndClears() {
		MainActivity activity = TestLibrary.play("Alpha");
		click(activity.findViewById(R.id.main_list));
		Fragment dialog = top();
		View root = dialog.getView();
		ListView list = (ListView) root.findViewById(R.id.current_list_listview);
		assertEquals(3, list.getAdapter().getCount());
		// The title reads the mode label, two spaces and the queue size in brackets, so three
		// songs in loop mode give "(3)".
		assertEquals(activity.getString(R.string.play_mode_loop) + "  (3)", text(root, R.id.current_list_title));

		// Tapping item 2 plays Gamma; removing item 1, Beta, drops the count to 2 and leaves Gamma
		// current.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		TestLibrary.runService();
		assertEquals("Gamma", current());
		click(list.getAdapter().getView(1, null, list).findViewById(R.id.current_list_remove));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Gamma", current());

		// The mode button goes from loop to shuffle, and the count in the title follows the
		// shortened queue.
		click(root.findViewById(R.id.current_list_mode));
		assertEquals(PlayMode.SHUFFLE, queue().getPlayMode());
		assertEquals(activity.getString(R.string.play_mode_shuffle) + "  (2)", text(root, R.id.current_list_title));

		// Clearing after confirmation empties the queue, stops playback, closes the dialog and
		// blanks the mini player title.
		click(root.findViewById(R.id.current_list_delete));
		click(find(R.id.dialog_button_ok));
		assertFalse(dialog.isAdded());
		assertEquals(0, queue().size());
		assertFalse(playing());
		assertEquals("", text(activity.getWindow().getDecorView(), R.id.main_music_title));
	}

	@Test
	public void nowPlayingSwipesPlaysSeeksAndSetsModeAndFavourite() {
		View root = nowPlaying();
		assertEquals("Alpha", text(root, R.id.music_play_title));
		RecyclerView pager = (RecyclerView) root.findViewById(R.id.recycler_viewpager);
		assertEquals(3, pager.getAdapter().getItemCount());
		float w = pager.getWidth(), y = pager.getHeight() / 2f;
		// A drag from 10 px short of the right edge to a sixth of the width swipes the pager on,
		// which plays Beta.
		TestLibrary.drag(pager, w - 10, y, w / 6, y, 0);
		TestLibrary.runService();
		assertEquals("Beta", current());
		assertEquals("Beta", text(root, R.id.music_play_title));

		click(root.findViewById(R.id.music_play_control_play_pause));
		assertFalse(playing());
		click(root.findViewById(R.id.music_play_control_play_pause));
		// Previous from Beta goes to Alpha, and next goes back to Beta.
		click(root.findViewById(R.id.music_play_control_previous));
		assertEquals("Alpha", current());
		click(root.findViewById(R.id.music_play_control_next));
		assertEquals("Beta", current());

		View bar = root.findViewById(R.id.music_play_progress);
		// x is the middle of the track inside the paddings; a drag that starts and ends there
		// seeks to the half-way point, asserted as 1000 ms within 50.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
		TestLibrary.drag(bar, x, bar.getHeight() / 2f, x, bar.getHeight() / 2f, 0);
		TestLibrary.runService();
		assertEquals(1000, MyApplication.instance.getPlayer().getCurrentPosition(), 50);

		// The mode button switches to shuffle. The favourite button marks the current song in
		// MusicManager and selects itself, and a second tap unselects it.
		click(root.findViewById(R.id.music_play_control_model));
		assertEquals(PlayMode.SHUFFLE, queue().getPlayMode());
		View favourite = root.findViewById(R.id.music_play_control_favourite);
		click(favourite);
		assertTrue(MusicManager.getInstance().isFavourite(queue().getCurrentMusic().getId()));
		assertTrue(favourite.isSelected());
		click(favourite);
		assertFalse(favourite.isSelected());
	}

	@Test
	public void queuePagePlaysRemovesReordersSavesAndClears() {
		View root = nowPlaying();
		click(root.findViewById(R.id.music_play_extra));
		// The header shows the 1-based current position over the queue size, so Alpha in a queue
		// of three gives (1/3).
		assertEquals(TestLibrary.activity.getString(R.string.now_playing) + "(1/3)", text(root, R.id.music_play_now_playing));
		RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerview);
		// Row 2 plays Gamma; on this page the row menu icon removes row 1, Beta, leaving two rows.
		click(row(list, 2));
		assertEquals("Gamma", current());
		click(row(list, 1).findViewById(R.id.music_item_menu));
		assertEquals(2, list.getAdapter().getItemCount());

		View album = list.getChildAt(0).findViewById(R.id.music_item_album);
		float x = album.getLeft() + album.getWidth() / 2f, y = album.getTop() + album.getHeight() / 2f;
		// Dragging the first row by its album art 1.5 row heights down moves Alpha below Gamma,
		// and the current index follows Gamma from 1 to 0.
		TestLibrary.drag(list, x, y, x, y + 1.5f * list.getChildAt(0).getHeight(), 0);
		TestLibrary.runService();
		assertEquals("Gamma", queue().getMusics().get(0).getTitle());
		assertEquals(0, queue().getCurrentIndex());

		// Saving creates a playlist named Saved, with the queue's songs in queue order, as the
		// first entry of getPlaylists(false).
		click(root.findViewById(R.id.music_play_save));
		((EditText) find(R.id.new_playlist_edittext)).setText("Saved");
		click(find(R.id.dialog_button_ok));
		MusicSet saved = MusicManager.getInstance().getPlaylists(false).get(0);
		assertEquals("Saved", saved.getName());
		assertEquals(queue().getMusics(), MusicManager.getInstance().getMusicList(saved));

		// Clearing after confirmation empties the page, and the header reads (0/0).
		click(root.findViewById(R.id.music_play_clear));
		click(find(R.id.dialog_button_ok));
		assertEquals(0, list.getAdapter().getItemCount());
		assertEquals(TestLibrary.activity.getString(R.string.now_playing) + "(0/0)", text(root, R.id.music_play_now_playing));
	}

	@Test
	public void shuffleAllPlaysTheSetInRandomOrder() {
		TestLibrary.scan();
		MainActivity activity = home();
		open(activity.findViewById(R.id.main_local_banner), 3);
		// Two passes. Each shuffle all sets shuffle mode and plays; the shuffle order holds each
		// of 0, 1 and 2 once, its first index is current, and next moves to its second. The second
		// pass starts with shuffle already on.
		for (int pass = 0; pass < 2; pass++) {
			click(find(R.id.music_more));
			click(TestLibrary.popup().findViewById(R.id.more_shuffle_all));
			assertEquals(PlayMode.SHUFFLE, queue().getPlayMode());
			assertTrue(playing());
			List<Integer> order = shuffleOrder(queue());
			assertEquals(new HashSet<>(asList(0, 1, 2)), new HashSet<>(order));
			assertEquals(order.get(0).intValue(), queue().getCurrentIndex());
			click(activity.findViewById(R.id.main_next));
			assertEquals(order.get(1).intValue(), queue().getCurrentIndex());
		}

		// an empty playlist leaves the queue and its song as they were
		MusicManager.getInstance().createPlaylist("Empty");
		String song = current();
		activity.onBackPressed();
		// Row 1 of the playlist page is the new playlist Empty.
		open(row(open(activity.findViewById(R.id.main_list_banner), 2), 1), 0);
		click(find(R.id.music_more));
		click(TestLibrary.popup().findViewById(R.id.more_shuffle_all));
		assertEquals(song, current());
		assertEquals(3, queue().size());
		assertTrue(playing());
	}

	@Test
	public void queueRulesAtTheEndsPerModeAndOnRemoval() {
		ArrayList<Music> songs = new ArrayList<>();
		for (int i = 1; i <= 4; i++) {
			// Four songs, s1 to s4, with ids 1 to 4; at first only the first three are queued.
			songs.add(new Music(i, "s" + i, "a", "b", "/p" + i, 1000));
		}
		PlayList queue = new PlayList();
		queue.setMusics(new MusicSet(-1, "all"), songs.subList(0, 3));
		// Right after setMusics in loop mode the next index is 0. From the last index, 2, next
		// wraps to 0, and previous from 0 wraps to 2.
		assertEquals(0, queue.getNextIndex(false));
		queue.setCurrentIndex(2);
		assertEquals(0, queue.getNextIndex(true));
		queue.setCurrentIndex(0);
		assertEquals(2, queue.getPreviousIndex());
		// In SINGLE mode, true keeps the current index 0 while false still moves on to 1.
		queue.setPlayMode(PlayMode.SINGLE);
		assertEquals(0, queue.getNextIndex(true));
		assertEquals(1, queue.getNextIndex(false));
		queue.setPlayMode(PlayMode.SHUFFLE);
		// In shuffle, from the last entry of the order, next wraps to the order's first entry and
		// previous is the entry before the current one.
		List<Integer> order = shuffleOrder(queue);
		queue.setCurrentIndex(order.get(2));
		assertEquals(order.get(0).intValue(), queue.getNextIndex(false));
		assertEquals(order.get(1).intValue(), queue.getPreviousIndex());

		// removing before, at and (as the last song) at the current one
		queue.setMusics(new MusicSet(-1, "all"), songs);
		queue.setCurrentIndex(1);
		assertEquals(0, queue.remove(songs.get(0)));
		assertEquals("s2", queue.getCurrentMusic().getTitle());
		assertEquals(0, queue.remove(songs.get(1)));
		assertEquals("s3", queue.getCurrentMusic().getTitle());
		queue.setCurrentIndex(1);
		assertEquals(1, queue.remove(songs.get(3)));
		assertEquals("s3", queue.getCurrentMusic().getTitle());
		assertEquals(-1, queue.remove(songs.get(3)));
		// With one song left the shuffle order is rebuilt to [0]. Removing that song too leaves
		// next at -1 and a current song with id 0 rather than none.
		assertEquals(asList(0), shuffleOrder(queue));
		queue.remove(songs.get(2));
		assertEquals(-1, queue.getNextIndex(false));
		assertEquals(0, queue.getCurrentMusic().getId());
	}
}
