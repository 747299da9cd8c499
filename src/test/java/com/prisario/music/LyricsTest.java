/*
 * Robolectric tests that play fixture songs with a three-line LRC file written beside each one,
 * then advance the clock with idle and read which lyric line is current. The helpers read the
 * private lrc and current fields of an LrcView by reflection. They find that view either on the
 * now-playing page, through nested fragments, or among the window views, where desk lyrics appear.
 * SleepTimer holds the shared flags and end time that the lyric, desk-lyric, sleep and settings
 * tests check. The last two tests drive LockRightLayout by touch and check LrcContent.parse
 * directly.
 */
package com.prisario.music;

import static com.prisario.music.TestLibrary.click;
import static com.prisario.music.TestLibrary.idle;
import static com.prisario.music.TestLibrary.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.LyricSearchDialog;
import com.prisario.music.model.lock.LockRightLayout;
import com.prisario.music.model.lrc.LrcContent;
import com.prisario.music.model.lrc.LrcView;
import com.prisario.music.service.DeskLrcService;
import com.prisario.music.util.SleepTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Lyrics on the now-playing pages, desktop lyrics, the sleep timer, the settings screen and the
 * lock-screen slide layout; then the LRC rules. Songs: Alpha 1 s, Gamma 3 s.
 */
@RunWith(RobolectricTestRunner.class)
public class LyricsTest {
	/**
	 * Three lines one second apart: "one" from 0 ms, "two" from 1000 ms and "three" from 2000 ms,
	 * so a 3 s song reaches all of them.
	 */
	private static final String LRC = "[ti:x]\n[00:00.00]one\n[00:01.00]two\n[00:02.00]three\n";

	private static void write(File file, String text) {
		TestLibrary.write(file, text.getBytes());
	}

	/** Writes the lyrics beside every song, then plays the song from the local songs; returns home. */
	private static MainActivity play(String title) {
		TestLibrary.install();
		for (Object[] row : TestLibrary.rows) {
			// Each lyric file takes the song's path with .wav swapped for .lrc, and is written
			// before playback starts so it exists when the song's lyrics are looked up.
			write(new File(row[5].toString().replace(".wav", ".lrc")), LRC);
		}
		return TestLibrary.play(title);
	}

	/** The line the view shows as current (null: none). */
	private static String line(LrcView view) {
		LrcContent lrc = ReflectionHelpers.getField(view, "lrc");
		int current = ReflectionHelpers.getField(view, "current");
		// Null when no lyrics are loaded or current is negative, which is the state before the
		// first timed line.
		return lrc == null || current < 0 ? null : lrc.getText(current);
	}

	/** The current line of the lyric view of the page on screen. */
	private static String pageLine(FragmentActivity activity) {
		return line(pageLrc(activity));
	}

	private static LrcView pageLrc(FragmentActivity activity) {
		// Searches each top-level fragment's child fragments and returns the lyric view of the
		// first page that has a view; null when no page is shown.
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
				if (page.getView() != null) {
					return (LrcView) page.getView().findViewById(R.id.music_play_lrc);
				}
			}
		}
		return null;
	}

	private static String deskLine() {
		// Desk lyrics are an LrcView added straight to the window manager; with none attached this
		// yields null, which is how the off state is checked.
		for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (view instanceof LrcView) {
				return line((LrcView) view);
			}
		}
		return null;
	}

	@Test
	public void lyricsFollowPlaybackTapTogglesFullScreenAndSearchBindsAFile() {
		MusicPlayActivity activity = TestLibrary.nowPlaying(play("Gamma"));
		waitFor(() -> "one".equals(pageLine(activity)));
		// 1100 ms moves past the 1000 ms stamp of "two" with a margin, so the second line must now
		// be current.
		idle(1100);
		assertEquals("two", pageLine(activity));

		// A tap on the lyrics turns on full screen: it sets the SleepTimer flag, gives the view a
		// MATCH_PARENT height and shows the search button beside the view.
		click(pageLrc(activity));
		assertTrue(SleepTimer.getInstance().isLyricFullScreen());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, pageLrc(activity).getLayoutParams().height);
		View search = ((View) pageLrc(activity).getParent()).findViewById(R.id.play_lrc_search);
		assertTrue(search.isShown());

		// A second lyric file in the folder of the first fixture row's song; the search then lists
		// two files in no fixed order, hence the index lookup below.
		write(new File(new File(TestLibrary.rows.get(0)[5].toString()).getParent(), "Gamma live.lrc"), "[00:00]live\n");
		click(search);
		LyricSearchDialog dialog = (LyricSearchDialog) TestLibrary.top();
		ListView list = (ListView) dialog.getDialog().findViewById(R.id.lrc_search_list);
		assertEquals(2, list.getAdapter().getCount());
		int live = "Gamma live.lrc".equals(list.getAdapter().getItem(0)) ? 0 : 1;
		assertEquals("Gamma live.lrc", list.getAdapter().getItem(live));
		shadowOf(list).performItemClick(live);
		// Picking the file binds it to the song: its single line at 00:00 becomes current and the
		// dialog closes.
		waitFor(() -> "live".equals(pageLine(activity)));
		assertFalse(dialog.isAdded());
	}

	@Test
	public void deskLyricTurnsOnAndOffFromMore() {
		// The desk-lyric switch is on the home screen that play returns; tapping it sets the
		// SleepTimer flag and selects the icon.
		View desk = play("Gamma").findViewById(R.id.menu_desk_lrc_image);
		click(desk);
		assertTrue(SleepTimer.getInstance().isDeskLrcVisible());
		assertTrue(desk.isSelected());
		waitFor(() -> "one".equals(deskLine()));
		idle(1100);
		assertEquals("two", deskLine());
		click(desk);
		assertFalse(SleepTimer.getInstance().isDeskLrcVisible());
		// Switching off removes the window view, so deskLine finds nothing.
		assertEquals(null, deskLine());
	}

	/** The app's clock and the Handler delays agree, as on a device. */
	@Test
	@Config(instrumentedPackages = "com.prisario.music")
	public void sleepPickCountsDownStopsPlaybackAndZeroTurnsItOff() {
		MainActivity activity = play("Alpha");
		TextView time = (TextView) activity.findViewById(R.id.menu_sleep_time);
		assertEquals(activity.getString(R.string.close), time.getText().toString());
		TestLibrary.sleep(activity, 1); // 10 minutes
		assertEquals("10:00", time.getText().toString());
		// Countdown trace: 60000 ms leaves 9:00; a further 539000 ms (599 s in all) leaves 0:01
		// with playback still on; 2000 ms more passes the end, which stops the player and restores
		// the close label.
		idle(60000);
		assertEquals("9:00", time.getText().toString());
		idle(539000);
		assertEquals("0:01", time.getText().toString());
		assertTrue(MyApplication.instance.getPlayer().isPlaying());
		idle(2000);
		assertFalse(MyApplication.instance.getPlayer().isPlaying());
		assertEquals(activity.getString(R.string.close), time.getText().toString());

		// Resume, set ten minutes, then pick choice 0: the end time goes back to 0, and 601 s
		// later, past where the timer would have fired, playback continues.
		click(activity.findViewById(R.id.main_play_pause));
		TestLibrary.sleep(activity, 1);
		TestLibrary.sleep(activity, 0);
		assertEquals(0L, SleepTimer.getInstance().getEndTime());
		idle(601000);
		assertEquals(activity.getString(R.string.close), time.getText().toString());
		assertTrue(MyApplication.instance.getPlayer().isPlaying());
	}

	@Test
	public void settingsScreenSwitchesTakeEffect() {
		MainActivity activity = TestLibrary.home();
		activity.findViewById(R.id.menu_setting).performClick();
		// The settings screen is built from the intent that the menu tap started, because
		// Robolectric only records started activities.
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.setting_lyric_full_screen).performClick();
		assertTrue(SleepTimer.getInstance().isLyricFullScreen());
		// Turning desk lyrics on also starts DeskLrcService, which is read from the application's
		// started services.
		settings.findViewById(R.id.setting_desk_lrc).performClick();
		assertTrue(SleepTimer.getInstance().isDeskLrcVisible());
		assertEquals(DeskLrcService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		settings.findViewById(R.id.setting_lyric_full_screen).performClick();
		assertFalse(SleepTimer.getInstance().isLyricFullScreen());
	}

	/** Drags the container right by the fraction of the width, slowly, then lets it settle. */
	private static View drag(float fraction, int[] finished) {
		// Each call builds a fresh activity holding the lock layout; idle(0) runs pending work
		// before the layout's width is read for the drag.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.layout_lock_right);
		idle(0);
		LockRightLayout layout = (LockRightLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The listener counts its calls in the one-element array, which the lambda can change.
		layout.setListener(() -> finished[0]++);
		// The drag starts 10 px in at height 100 and ends a fraction of the width further right;
		// with 0.5 and a width of 1000 that is x 10 to 510.
		TestLibrary.drag(layout, 10, 100, 10 + fraction * layout.getWidth(), 100, 500);
		// One hundred 16 ms steps, each calling computeScroll by hand so that the settle animation
		// advances.
		for (int i = 0; i < 100; i++) {
			idle(16);
			layout.computeScroll();
		}
		return layout;
	}

	@Test
	public void lockLayoutOpensOnALongDragAndSettlesBackOnAShortOne() {
		int[] finished = {0};
		View layout = drag(0.5f, finished);
		// Half the width opens the layout: the container ends a full width to the right and the
		// listener fires. A fifth of the width settles back to 0 with no call.
		assertEquals(layout.getWidth(), layout.findViewById(R.id.container).getLeft());
		assertTrue(finished[0] > 0);
		finished[0] = 0;
		layout = drag(0.2f, finished);
		assertEquals(0, layout.findViewById(R.id.container).getLeft());
		assertEquals(0, finished[0]);
	}

	@Test
	public void lrcLinesAreTimedSortedAndLookedUpByTime() {
		// Parse trace: the tag lines and the untimed "no tag" line give no entries.
		// [00:02.50][01:00] gives "chorus" at 2500 and 60000 ms, [00:01.5] gives "first" at 1500,
		// " third " is trimmed at 3456, and [00:04.00] gives an empty line at 4000. Sorted by time
		// that is first, chorus, third, empty, chorus at indexes 0 to 4. indexOf returns the last
		// line at or before the time, and -1 before 1500. The offset tag does not shift these
		// times.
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
}
