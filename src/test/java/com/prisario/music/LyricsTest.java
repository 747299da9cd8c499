package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.LyricSearchDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.lock.LockRightLayout;
import com.prisario.music.model.lrc.LrcContent;
import com.prisario.music.model.lrc.LrcLoader;
import com.prisario.music.model.lrc.LrcView;
import com.prisario.music.service.DeskLrcService;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicSetUtil;
import com.prisario.music.util.SleepTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

/**
 * J20-J22, J27, J32 and the LRC rules. Songs come from TestLibrary (Alpha 1 s, Gamma 3 s).
 */
@RunWith(RobolectricTestRunner.class)
public class LyricsTest {
	private static final String LRC = "[ti:x]\n[00:00.00]one\n[00:01.00]two\n[00:02.00]three\n";

	/** Runs the main looper until the value is the expected one (5 s at most). */
	private static <T> void waitFor(Object expected, Supplier<T> value) {
		for (int i = 0; i < 500 && !expected.equals(value.get()); i++) {
			LockSupport.parkNanos(10000000L);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(expected, value.get());
	}

	private static void write(File file, String text) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	/** Scans, writes the lyrics beside the song at the index (by title) and plays it. */
	private static Music play(int index) throws IOException {
		TestLibrary.scan();
		Music music = MusicManager.getInstance().getMusicList(MusicSetUtil.getLocalMusicSet(MyApplication.instance)).get(index);
		write(new File(music.getPath().replace(".wav", ".lrc")), LRC);
		MusicPlayService.play(MyApplication.instance, MusicSetUtil.getLocalMusicSet(MyApplication.instance), music);
		PlaybackTest.runService();
		return music;
	}

	private static MainActivity home() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.gide_button).performClick();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The lyric view of the page on screen. */
	private static LrcView pageLrc(FragmentActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
				if (page.getView() != null) {
					return (LrcView) page.getView().findViewById(R.id.music_play_lrc);
				}
			}
		}
		return null;
	}

	private static Intent nextService(Intent intent) {
		return intent != null && !intent.getComponent().getClassName().equals(DeskLrcService.class.getName())
				? nextService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) : intent;
	}

	@Test
	public void lyricsFollowPlaybackTapTogglesFullScreenAndSearchBindsAFile() throws IOException {
		Music gamma = play(2);
		MusicPlayActivity activity = Robolectric.buildActivity(MusicPlayActivity.class).setup().get();
		waitFor("one", () -> pageLrc(activity).getCurrentLine());
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		assertEquals("two", pageLrc(activity).getCurrentLine());

		pageLrc(activity).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(SleepTimer.getInstance().isLyricFullScreen());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, pageLrc(activity).getLayoutParams().height);
		View search = ((View) pageLrc(activity).getParent()).findViewById(R.id.play_lrc_search);
		assertTrue(search.isShown());

		write(new File(new File(TestLibrary.rows.get(0)[5].toString()).getParent(), "Gamma live.lrc"), "[00:00]live\n");
		search.performClick();
		ShadowLooper.idleMainLooper();
		LyricSearchDialog dialog = (LyricSearchDialog) activity.getSupportFragmentManager().getFragments()
				.get(activity.getSupportFragmentManager().getFragments().size() - 1);
		ListView list = (ListView) dialog.getDialog().findViewById(R.id.lrc_search_list);
		assertEquals(2, list.getAdapter().getCount());
		int live = "Gamma live.lrc".equals(list.getAdapter().getItem(0)) ? 0 : 1;
		assertEquals("Gamma live.lrc", list.getAdapter().getItem(live));
		shadowOf(list).performItemClick(live);
		waitFor("live", () -> pageLrc(activity).getCurrentLine());
		assertFalse(dialog.isAdded());
	}

	@Test
	public void deskLyricTurnsOnAndOffFromMore() throws IOException {
		play(0);
		MainActivity activity = home();
		View desk = activity.findViewById(R.id.menu_desk_lrc_image);
		desk.performClick();
		assertTrue(SleepTimer.getInstance().isDeskLrcVisible());
		assertTrue(desk.isSelected());
		ServiceController<DeskLrcService> service = Robolectric.buildService(DeskLrcService.class,
				nextService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())).create();
		waitFor("one", () -> {
			for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
				if (view instanceof LrcView) {
					return ((LrcView) view).getCurrentLine();
				}
			}
			return null;
		});

		desk.performClick();
		assertFalse(SleepTimer.getInstance().isDeskLrcVisible());
		assertEquals(DeskLrcService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
			assertFalse(view instanceof LrcView);
		}
	}

	private static void pickSleep(MainActivity activity, int position) {
		activity.findViewById(R.id.menu_sleep).performClick();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(20, request.requestCode);
		ActivitySleep sleep = Robolectric.buildActivity(ActivitySleep.class, request.intent).setup().get();
		shadowOf((ListView) sleep.findViewById(R.id.sleep_list)).performItemClick(position);
		assertTrue(sleep.isFinishing());
		shadowOf(activity).receiveResult(request.intent, shadowOf(sleep).getResultCode(), shadowOf(sleep).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void sleepPickShowsTheCountdownAndOffClosesIt() {
		MainActivity activity = home();
		TextView time = (TextView) activity.findViewById(R.id.menu_sleep_time);
		assertEquals(activity.getString(R.string.close), time.getText().toString());
		pickSleep(activity, 1);
		assertTrue(time.getText().toString(), time.getText().toString().matches("0:59|1:00"));
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertTrue(time.getText().toString(), time.getText().toString().matches("0:[45]\\d"));

		pickSleep(activity, 0);
		assertEquals(0L, SleepTimer.getInstance().getEndTime());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(activity.getString(R.string.close), time.getText().toString());
	}

	@Test
	public void settingsScreenSwitchesTakeEffect() {
		MainActivity activity = home();
		activity.findViewById(R.id.menu_setting).performClick();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.setting_lyric_full_screen).performClick();
		assertTrue(SleepTimer.getInstance().isLyricFullScreen());
		settings.findViewById(R.id.setting_desk_lrc).performClick();
		assertTrue(SleepTimer.getInstance().isDeskLrcVisible());
		assertEquals(DeskLrcService.class.getName(),
				nextService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName());
		settings.findViewById(R.id.setting_lyric_full_screen).performClick();
		assertFalse(SleepTimer.getInstance().isLyricFullScreen());
	}

	/** Drags the container right by the fraction of the width, slowly, then lets it settle. */
	private static View drag(float fraction, int[] finished) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.layout_lock_right);
		ShadowLooper.idleMainLooper();
		LockRightLayout layout = (LockRightLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		layout.setListener(() -> finished[0]++);
		long t = SystemClock.uptimeMillis();
		float x = 0;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		for (int i = 1; i <= 10; i++) {
			x = 10 + i * fraction * layout.getWidth() / 10;
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, x, 100, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, 100, 0));
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			layout.computeScroll();
		}
		return layout;
	}

	@Test
	public void lockLayoutOpensOnALongDragAndSettlesBackOnAShortOne() {
		int[] finished = {0};
		View layout = drag(0.5f, finished);
		assertEquals(layout.getWidth(), layout.findViewById(R.id.container).getLeft());
		assertTrue(finished[0] > 0);

		finished[0] = 0;
		layout = drag(0.2f, finished);
		assertEquals(0, layout.findViewById(R.id.container).getLeft());
		assertEquals(0, finished[0]);
	}

	@Test
	public void lrcLinesAreTimedSortedAndLookedUpByTime() {
		LrcContent lrc = LrcContent.parse("[ti:Song]\n[offset:500]\n[00:02.50][01:00]chorus\r\n[00:01.5]first\n"
				+ "[00:03.456] third \nno tag\n[00:04.00]");
		assertEquals(5, lrc.size());
		assertEquals(-1, lrc.indexOf(1499));
		assertEquals("first", lrc.getText(lrc.indexOf(1500)));
		assertEquals("chorus", lrc.getText(lrc.indexOf(3455)));
		assertEquals("third", lrc.getText(lrc.indexOf(3456)));
		assertEquals("", lrc.getText(lrc.indexOf(59999)));
		assertEquals(4, lrc.indexOf(60000));
		assertEquals("chorus", lrc.getText(4));
	}

	@Test
	public void loadDropsAResultWhoseRequestWasReplaced() throws IOException {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		write(new File(dir, "a.lrc"), LRC);
		write(new File(dir, "b.lrc"), "[00:00]other\n");
		LrcView view = new LrcView(RuntimeEnvironment.getApplication());
		LrcLoader.load(new Music(1, "a", "x", "y", dir + "/a.mp3", 1000), view);
		waitFor("one", () -> view.getCurrentLine());
		LrcLoader.load(new Music(2, "b", "x", "y", dir + "/b.mp3", 1000), view);
		view.setTag("");
		LockSupport.parkNanos(300000000L);
		ShadowLooper.idleMainLooper();
		assertEquals("one", view.getCurrentLine());
	}
}
