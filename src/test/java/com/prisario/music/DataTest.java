package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.util.MusicFileUtil;
import com.prisario.music.util.SleepTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * J2 (scan the device's music; interrupt a scan) and the library rules the lists rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
	static CountDownLatch gate;

	/** The fixture's provider, holding its answer until the gate opens. */
	public static class GatedProvider extends TestLibrary.Provider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			try {
				gate.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			return super.query(uri, projection, selection, args, sortOrder);
		}
	}

	private static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			LockSupport.parkNanos(10000000L);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(condition.getAsBoolean());
	}

	private static String text(MainActivity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	private static List<String> titles(List<Music> musics) {
		return musics.stream().map(Music::getTitle).collect(Collectors.toList());
	}

	private static List<String> names(List<MusicSet> sets) {
		return sets.stream().map(set -> set.getName() + ":" + set.getMusicCount()).collect(Collectors.toList());
	}

	@Test
	public void scanFromMoreFillsTheLibraryAndTheHomeCounts() {
		TestLibrary.install();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.gide_button).performClick();
		waitUntil(() -> text(main, R.id.main_local_count).equals("0"));
		main.findViewById(R.id.main_menu).performClick();
		main.findViewById(R.id.menu_scan).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ScanMusicActivity.class.getName(), intent.getComponent().getClassName());

		ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class, intent).setup().get();
		TestLibrary.waitForScan(scan);
		assertEquals("3 songs found", ((TextView) scan.findViewById(R.id.scan_count)).getText().toString());
		scan.findViewById(R.id.scan_button).performClick();
		assertTrue(scan.isFinishing());

		waitUntil(() -> text(main, R.id.main_local_count).equals("3"));
		assertEquals(Arrays.asList("2", "2", "2", "2"), Arrays.asList(text(main, R.id.main_album_count),
				text(main, R.id.main_artist_count), text(main, R.id.main_genre_count), text(main, R.id.main_folder_count)));
	}

	@Test
	public void backDuringAScanAsksThenStopsIt() {
		TestLibrary.install();
		gate = new CountDownLatch(1);
		Robolectric.setupContentProvider(GatedProvider.class, MediaStore.AUTHORITY);
		ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class).setup().get();
		scan.onBackPressed();
		ShadowLooper.idleMainLooper();
		DialogFragment dialog = (DialogFragment) scan.getSupportFragmentManager().getFragments().get(0);
		assertEquals(scan.getString(R.string.scan_interrupt),
				((TextView) dialog.getView().findViewById(R.id.dialog_message)).getText().toString());
		dialog.getView().findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(scan.isFinishing());

		gate.countDown();
		TestLibrary.waitForScan(scan);
		assertEquals(0, MusicManager.getInstance().getMusicCount(-1));
	}

	@Test
	public void setCountsAndSetLists() {
		TestLibrary.scan();
		MusicManager manager = MusicManager.getInstance();
		int[] types = {-1, -2, -3, -4, -5, -6, -8, 1};
		int[] counts = {3, 0, 3, 2, 2, 2, 2, 0};
		for (int i = 0; i < types.length; i++) {
			assertEquals("type " + types[i], counts[i], manager.getMusicCount(types[i]));
		}
		String folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Music").getPath();
		assertEquals(Arrays.asList(folder + "/A:2", folder + "/B:1"), names(manager.getMusicSets(-6)));
		assertEquals(Arrays.asList("Pop:2", "Rock:1"), names(manager.getMusicSets(-8)));
		assertEquals(Arrays.asList("First:2"), names(manager.getSetsForArtist("Ann")));
		assertEquals(Arrays.asList("Alpha", "Gamma"), titles(manager.getMusicList(new MusicSet(-5, "First"))));
		assertEquals(Arrays.asList("Alpha", "Beta"), titles(manager.getMusicList(new MusicSet(-6, folder + "/A"))));
		assertEquals(Arrays.asList("Beta"), titles(manager.getMusicList(new MusicSet(-8, "Rock"))));
		assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), titles(manager.getMusicList(new MusicSet(-3))));
	}

	@Test
	public void sortKeysAreOrderByTermsWithReverse() {
		TestLibrary.scan();
		MusicManager manager = MusicManager.getInstance();
		SleepTimer timer = SleepTimer.getInstance();
		timer.setMusicSort("year");
		assertEquals(Arrays.asList("Alpha", "Gamma", "Beta"), titles(manager.getAllSongs()));
		timer.setMusicSortReverse(true);
		assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), titles(manager.getAllSongs()));
		timer.setAlbumSort("count(musictbl._id)");
		assertEquals(Arrays.asList("Second:1", "First:2"), names(manager.getMusicSets(-5)));
		timer.setAlbumSortReverse(true);
		assertEquals(Arrays.asList("First:2", "Second:1"), names(manager.getMusicSets(-5)));
		timer.setArtistSort("count(musictbl._id)");
		timer.setArtistSortReverse(true);
		assertEquals(Arrays.asList("Ann:2", "Ben:1"), names(manager.getMusicSets(-4)));
	}

	@Test
	public void playlistsKeepTheirSongsAndThemselvesInOrder() {
		TestLibrary.scan();
		MusicManager manager = MusicManager.getInstance();
		MusicSet road = manager.createPlaylist("Road");
		assertTrue(manager.playlistExists("Road"));
		assertTrue(manager.addMusicToPlaylist(3, road.getId()));
		assertTrue(manager.addMusicToPlaylist(1, road.getId()));
		assertFalse(manager.addMusicToPlaylist(3, road.getId()));
		assertTrue(manager.addSetToPlaylist(new MusicSet(-5, "Second"), road));
		ArrayList<Music> songs = manager.getMusicList(road);
		assertEquals(Arrays.asList("Gamma", "Alpha", "Beta"), titles(songs));
		ArrayList<Music> moved = new ArrayList<Music>(Arrays.asList(songs.get(2), songs.get(0), songs.get(1)));
		manager.saveMusicOrder(new MusicSet(-3, "Road", moved));
		assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), titles(manager.getMusicList(road)));
		manager.removeFromPlaylist(3, road.getId());
		assertEquals(2, manager.getMusicCount(road.getId()));

		MusicSet two = manager.createPlaylist("Two");
		assertEquals(Arrays.asList("Road:2", "Two:0"), names(manager.getPlaylists(false)));
		manager.savePlaylistOrder(Arrays.asList(two, road));
		assertEquals(Arrays.asList("My favourite:0", "Two:0", "Road:2"), names(manager.getPlaylists(true)));
	}

	@Test
	public void favouritesAndRecentPlay() {
		TestLibrary.scan();
		MusicManager manager = MusicManager.getInstance();
		assertFalse(manager.isFavourite(2));
		manager.addMusicToPlaylist(2, 1);
		assertTrue(manager.isFavourite(2));
		assertEquals(1, manager.getMusicCount(1));
		manager.updatePlayRecord(1, 10L, 1);
		manager.updatePlayRecord(3, 20L, 1);
		assertEquals(Arrays.asList("Gamma", "Alpha"), titles(manager.getMusicList(new MusicSet(-2))));
		manager.updatePlayRecord(3, 0L, -1);
		assertEquals(Arrays.asList("Alpha"), titles(manager.getMusicList(new MusicSet(-2))));
		manager.updatePlayRecord(0, 0L, -1);
		assertEquals(0, manager.getMusicCount(-2));
	}

	@Test
	public void deleteFileReportsResultAndARescanDropsTheSong() {
		TestLibrary.scan();
		String path = MusicManager.getInstance().getMusicList(new MusicSet(-8, "Rock")).get(0).getPath();
		assertEquals(1, MusicFileUtil.deleteFile(RuntimeEnvironment.getApplication(), path));
		assertFalse(new File(path).exists());
		assertEquals(2, MusicFileUtil.deleteFile(RuntimeEnvironment.getApplication(), path));
		TestLibrary.scan();
		assertEquals(Arrays.asList("Alpha", "Gamma"), titles(MusicManager.getInstance().getAllSongs()));
	}
}
