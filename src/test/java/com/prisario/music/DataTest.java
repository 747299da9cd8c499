/*
 * Robolectric tests scan music from More, stop a scan part way through, and check the playlist and
 * recent-list rules against the database. A static latch lets GatedProvider hold its media query
 * until the test counts it down. The interrupt test can therefore press back while the scan is
 * still waiting. The gate is opened only after the screen is finishing. The remaining tests assert
 * list contents and order through db() and the home counts.
 */
package com.prisario.music;

import static com.prisario.music.TestLibrary.db;
import static com.prisario.music.TestLibrary.names;
import static com.prisario.music.TestLibrary.text;
import static com.prisario.music.TestLibrary.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.entity.MusicSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

/**
 * Scanning from More and an interrupted scan; then the library rules: playlist songs once each in
 * added order, the recent lists' order.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
	/**
	 * With a count of one, a single countDown releases every waiting query, and any query after
	 * that passes straight through, because a latch never closes again.
	 */
	static final CountDownLatch gate = new CountDownLatch(1);

	/** The fixture's provider, holding its answer until the gate opens. */
	public static class GatedProvider extends TestLibrary.Provider {
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			try {
				// Blocks until the gate opens; an interrupt fails the run rather than letting the
				// query go ahead early.
				gate.await();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			return super.query(uri, projection, selection, args, sortOrder);
		}
	}

	@Test
	public void scanFromMoreFillsTheLibraryAndTheHomeCounts() {
		TestLibrary.install();
		MainActivity main = TestLibrary.home();
		main.findViewById(R.id.main_menu).performClick();
		main.findViewById(R.id.menu_scan).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class, intent).setup().get();
		TestLibrary.waitForScan(scan);
		// The fixture provider holds three songs, and the scan screen reports all of them.
		assertEquals("3 songs found", text(scan.getWindow().getDecorView(), R.id.scan_count));
		scan.findViewById(R.id.scan_button).performClick();
		assertTrue(scan.isFinishing());

		View home = main.getWindow().getDecorView();
		// Home's counts are refreshed after the scan screen finishes rather than at once, so the
		// text is polled. Three songs give two albums, two artists, two genres and two folders.
		waitFor(() -> text(home, R.id.main_local_count).equals("3"));
		assertEquals(asList("2", "2", "2", "2"), asList(text(home, R.id.main_album_count), text(home, R.id.main_artist_count),
				text(home, R.id.main_genre_count), text(home, R.id.main_folder_count)));
	}

	@Test
	public void backDuringAScanAsksThenStopsIt() {
		TestLibrary.install();
		Robolectric.setupContentProvider(GatedProvider.class, MediaStore.AUTHORITY);
		ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class).setup().get();
		TestLibrary.activity = scan;
		// The query is still held at the gate, so the scan is in progress and back raises the
		// interrupt dialog rather than leaving.
		scan.onBackPressed();
		assertEquals(scan.getString(R.string.scan_interrupt), text(TestLibrary.top().getView(), R.id.dialog_message));
		TestLibrary.find(R.id.dialog_button_ok).performClick();
		assertTrue(scan.isFinishing());

		// The gate opens only after the screen has been told to stop. The zero count below shows
		// that the released scan wrote nothing.
		gate.countDown();
		TestLibrary.waitForScan(scan);
		assertEquals(0, db().getMusicCount(-1));
	}

	@Test
	public void playlistHoldsEachSongOnceInAddedOrderAndRecentListsPutTheLatestFirst() {
		TestLibrary.scan();
		MusicSet road = db().createPlaylist("Road");
		assertTrue(db().addMusicToPlaylist(3, road.getId()));
		assertTrue(db().addMusicToPlaylist(1, road.getId()));
		// A second add of song 3 returns false, and the playlist still holds it once.
		assertFalse(db().addMusicToPlaylist(3, road.getId()));
		// Order is the order of adding, not of id: song 3 (Gamma) first, then song 1 (Alpha).
		assertEquals(asList("Gamma", "Alpha"), names(db().getMusicList(road)));

		// Plays are recorded at times 10 and 20. Set -2 is asserted to put Gamma (time 20) before
		// Alpha (time 10), and set -3 to list Beta, Gamma, Alpha after these plays.
		db().updatePlayRecord(1, 10L, 1);
		db().updatePlayRecord(3, 20L, 1);
		assertEquals(asList("Gamma", "Alpha"), names(db().getMusicList(new MusicSet(-2))));
		assertEquals(asList("Beta", "Gamma", "Alpha"), names(db().getMusicList(new MusicSet(-3))));
	}
}
