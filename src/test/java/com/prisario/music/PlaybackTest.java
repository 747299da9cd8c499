package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import com.prisario.music.model.player.Player;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicSetUtil;
import com.prisario.music.util.SleepTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

/**
 * J16-J19, J30 and the service side of J22 on the scanned fixture (Alpha, Beta, Gamma by title),
 * then the queue rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	private static ServiceController<MusicPlayService> service;
	private static Application serviceApp;

	/**
	 * Robolectric only records started services: hands each Intent sent to MusicPlayService to one
	 * running service, as Android does, and runs the main looper.
	 */
	static void runService() {
		ShadowLooper.idleMainLooper();
		Application app = RuntimeEnvironment.getApplication();
		if (serviceApp != app) {
			serviceApp = app;
			service = Robolectric.buildService(MusicPlayService.class).create();
		}
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			if (intent.getComponent().getClassName().equals(MusicPlayService.class.getName())) {
				service.withIntent(intent).startCommand(0, 0);
				ShadowLooper.idleMainLooper();
			}
		}
	}

	private static PlayList queue() {
		return MyApplication.instance.getPlayList();
	}

	private static String current() {
		return queue().getCurrentMusic().getTitle();
	}

	private static boolean playing() {
		return MyApplication.instance.getPlayer().isPlaying();
	}

	private static void click(View view) {
		view.performClick();
		runService();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void touch(View view, long t, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0));
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
	}

	private static Fragment top(FragmentManager manager) {
		ShadowLooper.idleMainLooper();
		List<Fragment> fragments = manager.getFragments();
		return fragments.get(fragments.size() - 1);
	}

	/** Taps OK in the dialog last shown from the manager. */
	private static void confirm(FragmentManager manager) {
		click(((DialogFragment) top(manager)).getDialog().findViewById(R.id.dialog_button_ok));
	}

	private static ArrayList<Music> localSongs() {
		return MusicManager.getInstance().getMusicList(MusicSetUtil.getLocalMusicSet(MyApplication.instance));
	}

	/** Scans, then plays the local songs from Alpha. */
	private static void playLocal() {
		TestLibrary.scan();
		MusicPlayService.play(MyApplication.instance, MusicSetUtil.getLocalMusicSet(MyApplication.instance), localSongs().get(0));
		runService();
	}

	private static MainActivity home() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		click(activity.findViewById(R.id.gide_button));
		return activity;
	}

	private static List<Integer> shuffleOrder(PlayList queue) {
		List<Integer> order = new ArrayList<>();
		queue.getShuffleOrder().forEach(order::add);
		return order;
	}

	@Test
	public void miniPlayerPlaysPausesSkipsAndOpensQueueAndNowPlaying() throws Exception {
		TestLibrary.scan();
		MainActivity activity = home();
		View root = activity.getWindow().getDecorView();
		activity.findViewById(R.id.main_local_banner).performClick();
		RecyclerView songs = (RecyclerView) top(activity.getSupportFragmentManager()).getView().findViewById(R.id.recyclerview);
		for (int i = 0; i < 500 && songs.getChildCount() < 3; i++) {
			LockSupport.parkNanos(10000000L);
			ShadowLooper.idleMainLooper();
		}
		click(songs.getChildAt(0));
		Field field = Player.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		assertEquals(DataSource.toDataSource(localSongs().get(0).getPath()),
				shadowOf((MediaPlayer) field.get(MyApplication.instance.getPlayer())).getDataSource());
		assertTrue(playing());
		assertEquals("Alpha", text(root, R.id.main_music_title));
		assertEquals("Ann", text(root, R.id.main_music_artist));
		assertTrue(root.findViewById(R.id.main_play_pause).isSelected());

		click(root.findViewById(R.id.main_play_pause));
		assertFalse(playing());
		assertFalse(root.findViewById(R.id.main_play_pause).isSelected());
		click(root.findViewById(R.id.main_play_pause));
		assertTrue(playing());
		click(root.findViewById(R.id.main_next));
		assertEquals("Beta", text(root, R.id.main_music_title));

		click(root.findViewById(R.id.main_list));
		assertTrue(top(activity.getSupportFragmentManager()) instanceof CurrentListFragment);
		root.findViewById(R.id.main_album_layout).performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(MusicPlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void queueDialogListsPlaysRemovesChangesModeAndClears() {
		playLocal();
		MainActivity activity = home();
		click(activity.findViewById(R.id.main_list));
		CurrentListFragment dialog = (CurrentListFragment) top(activity.getSupportFragmentManager());
		View root = dialog.getView();
		ListView list = (ListView) root.findViewById(R.id.current_list_listview);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(activity.getString(R.string.play_mode_loop) + "  (3)", text(root, R.id.current_list_title));

		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		runService();
		assertEquals("Gamma", current());
		click(list.getAdapter().getView(1, null, list).findViewById(R.id.current_list_remove));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Gamma", current());

		click(root.findViewById(R.id.current_list_mode));
		assertEquals(PlayMode.SHUFFLE, queue().getPlayMode());
		assertEquals(activity.getString(R.string.play_mode_shuffle) + "  (2)", text(root, R.id.current_list_title));

		click(root.findViewById(R.id.current_list_delete));
		confirm(dialog.getChildFragmentManager());
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(playing());
	}

	@Test
	public void nowPlayingSwipesPlaysSeeksAndSetsModeAndFavourite() {
		playLocal();
		MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		ShadowLooper.idleMainLooper();
		assertEquals("Alpha", text(root, R.id.music_play_title));
		RecyclerView pager = (RecyclerView) root.findViewById(R.id.recycler_viewpager);
		assertEquals(3, pager.getAdapter().getItemCount());

		long t = SystemClock.uptimeMillis();
		float w = pager.getWidth(), y = pager.getHeight() / 2f;
		for (int i = 0; i <= 10; i++) {
			touch(pager, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, w - 10 - i * w / 12, y);
		}
		touch(pager, t, MotionEvent.ACTION_UP, w / 6, y);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		runService();
		assertEquals("Beta", current());
		assertEquals("Beta", text(root, R.id.music_play_title));

		click(root.findViewById(R.id.music_play_control_play_pause));
		assertFalse(playing());
		click(root.findViewById(R.id.music_play_control_play_pause));
		click(root.findViewById(R.id.music_play_control_previous));
		assertEquals("Alpha", current());
		click(root.findViewById(R.id.music_play_control_next));
		assertEquals("Beta", current());

		View bar = root.findViewById(R.id.music_play_progress);
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
		touch(bar, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
		touch(bar, t, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f);
		runService();
		assertEquals(1000, MyApplication.instance.getPlayer().getCurrentPosition(), 50);

		click(root.findViewById(R.id.music_play_control_model));
		assertEquals(PlayMode.SHUFFLE, queue().getPlayMode());
		click(root.findViewById(R.id.music_play_control_favourite));
		assertTrue(MusicManager.getInstance().isFavourite(queue().getCurrentMusic().getId()));
		assertTrue(root.findViewById(R.id.music_play_control_favourite).isSelected());
		click(root.findViewById(R.id.music_play_control_favourite));
		assertFalse(root.findViewById(R.id.music_play_control_favourite).isSelected());
	}

	@Test
	public void queuePagePlaysRemovesReordersSavesAndClears() {
		playLocal();
		MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		click(root.findViewById(R.id.music_play_extra));
		assertTrue(root.findViewById(R.id.music_play_now_playing).isShown());
		assertEquals(activity.getString(R.string.now_playing) + "(1/3)", text(root, R.id.music_play_now_playing));
		RecyclerView list = (RecyclerView) root.findViewById(R.id.recyclerview);
		click(list.findViewHolderForAdapterPosition(2).itemView);
		assertEquals("Gamma", current());
		click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.music_item_menu));
		assertEquals(2, list.getAdapter().getItemCount());

		View album = list.getChildAt(0).findViewById(R.id.music_item_album);
		float x = album.getLeft() + album.getWidth() / 2f, y = album.getTop() + album.getHeight() / 2f;
		int row = list.getChildAt(0).getHeight();
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 6; i++) {
			touch(list, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y + i * row / 4f);
		}
		touch(list, t, MotionEvent.ACTION_UP, x, y + 1.5f * row);
		runService();
		assertEquals("Gamma", queue().getMusics().get(0).getTitle());
		assertEquals(0, queue().getCurrentIndex());

		click(root.findViewById(R.id.music_play_save));
		((EditText) ((DialogFragment) top(activity.getSupportFragmentManager())).getDialog()
				.findViewById(R.id.new_playlist_edittext)).setText("Saved");
		confirm(activity.getSupportFragmentManager());
		MusicSet saved = MusicManager.getInstance().getPlaylists(false).get(0);
		assertEquals("Saved", saved.getName());
		assertEquals(queue().getMusics(), MusicManager.getInstance().getMusicList(saved));

		click(root.findViewById(R.id.music_play_clear));
		confirm(activity.getSupportFragmentManager());
		assertEquals(0, list.getAdapter().getItemCount());
		assertEquals(activity.getString(R.string.now_playing) + "(0/0)", text(root, R.id.music_play_now_playing));
	}

	@Test
	public void shuffleAllPlaysTheSetInRandomOrder() {
		TestLibrary.scan();
		MainActivity activity = home();
		activity.findViewById(R.id.main_local_banner).performClick();
		for (int pass = 0; pass < 2; pass++) {
			top(activity.getSupportFragmentManager()).getView().findViewById(R.id.music_more).performClick();
			click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.more_shuffle_all));
			assertEquals(PlayMode.SHUFFLE, queue().getPlayMode());
			assertTrue(playing());
			List<Integer> order = shuffleOrder(queue());
			assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), new HashSet<>(order));
			assertEquals(order.get(0).intValue(), queue().getCurrentIndex());
			click(activity.findViewById(R.id.main_next));
			assertEquals(order.get(1).intValue(), queue().getCurrentIndex());
		}
	}

	@Test
	public void sleepPausesAtTheEndTimeAndZeroCancels() {
		playLocal();
		SleepTimer.getInstance().setEndTime(System.currentTimeMillis() + 60000);
		MusicPlayService.sendAction(MyApplication.instance, "opraton_action_sleep", 1);
		runService();
		ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
		assertTrue(playing());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(playing());

		MusicPlayService.sendAction(MyApplication.instance, "music_action_play_pause");
		SleepTimer.getInstance().setEndTime(System.currentTimeMillis() + 60000);
		MusicPlayService.sendAction(MyApplication.instance, "opraton_action_sleep", 1);
		MusicPlayService.sendAction(MyApplication.instance, "opraton_action_sleep", 0);
		runService();
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertTrue(playing());
	}

	@Test
	public void queueRulesAtTheEndsPerModeAndOnRemoval() {
		ArrayList<Music> songs = new ArrayList<>();
		for (int i = 1; i <= 4; i++) {
			songs.add(new Music(i, "s" + i, "a", "b", "/p" + i, 1000));
		}
		PlayList queue = new PlayList();
		queue.setMusics(new MusicSet(-1, "all"), songs.subList(0, 3));
		assertEquals(0, queue.getNextIndex(false));
		queue.setCurrentIndex(2);
		assertEquals(0, queue.getNextIndex(true));
		queue.setCurrentIndex(0);
		assertEquals(2, queue.getPreviousIndex());
		queue.setPlayMode(PlayMode.SINGLE);
		assertEquals(0, queue.getNextIndex(true));
		assertEquals(1, queue.getNextIndex(false));
		queue.setPlayMode(PlayMode.SHUFFLE);
		List<Integer> order = shuffleOrder(queue);
		assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), new HashSet<>(order));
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
		assertEquals(Arrays.asList(0), shuffleOrder(queue));
		queue.remove(songs.get(2));
		assertEquals(-1, queue.getNextIndex(false));
		assertEquals(0, queue.getCurrentMusic().getId());
	}
}
