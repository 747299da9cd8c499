/*
 * Reads MediaStore's music rows on a worker thread, writes each one into musictbl with
 * insert-or-replace, then deletes library songs whose ids MediaStore no longer lists. Progress is
 * posted to the main thread through handler. The volatile interrupted flag, set on the UI thread,
 * stops the worker from reading further rows and from deleting. The worker's final post clears
 * scanning, which makes Back close the screen instead of asking, and tells the app that its data
 * changed.
 */
package com.prisario.music.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.DeleteDialogFragment;
import com.prisario.music.model.data.MusicManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads the device's songs from MediaStore into the library off the UI thread, showing the file at
 * hand and the count found. Back (or Stop) during the scan asks whether to stop it.
 */
public class ScanMusicActivity extends BaseActivity implements View.OnClickListener {
	/** musictbl column, MediaStore column. */
	private static final String[][] COLUMNS = {{"_id", MediaStore.Audio.Media._ID}, {"title", MediaStore.Audio.Media.TITLE},
			{"artist", MediaStore.Audio.Media.ARTIST}, {"album", MediaStore.Audio.Media.ALBUM},
			{"genre", MediaStore.Audio.Media.GENRE}, {"path", MediaStore.Audio.Media.DATA},
			{"duration", MediaStore.Audio.Media.DURATION}, {"date", MediaStore.Audio.Media.DATE_ADDED},
			{"year", MediaStore.Audio.Media.YEAR}};
	/**
	 * Bound to the main looper so that the worker's posts update the views on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TextView pathView;
	private TextView countView;
	private Button button;
	/**
	 * Read and written only on the UI thread; it stays true until the scan's final post runs.
	 */
	private boolean scanning = true;
	/**
	 * Written on the UI thread and read by the worker; volatile makes the worker see the change.
	 */
	private volatile boolean interrupted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_music);
		setActionBarHeight(findViewById(R.id.scan_title));
		pathView = (TextView) findViewById(R.id.scan_path);
		countView = (TextView) findViewById(R.id.scan_count);
		button = (Button) findViewById(R.id.scan_button);
		button.setOnClickListener(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				scan();
			}
		}).start();
	}

	private void scan() {
		SQLiteDatabase db = MusicManager.getInstance().getDatabase();
		// Starts with every id in musictbl; each id also found in MediaStore is removed, and the
		// ids left over are deleted at the end.
		Set<Integer> gone = new HashSet<Integer>();
		Cursor c = db.rawQuery("SELECT _id FROM musictbl", null);
		while (c.moveToNext()) {
			gone.add(c.getInt(0));
		}
		c.close();
		c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"}, null);
		int found = 0;
		while (!interrupted && c.moveToNext()) {
			ContentValues values = new ContentValues();
			for (String[] column : COLUMNS) {
				// A column the cursor lacks (index -1) is left out of the row rather than causing
				// a failure.
				int index = c.getColumnIndex(column[1]);
				if (index >= 0) {
					values.put(column[0], c.getString(index));
				}
			}
			final String path = values.getAsString("path");
			values.put("folder_path", new File(path).getParent());
			// A row that conflicts on a unique key is replaced, so a rescan updates songs that are
			// already stored instead of failing.
			db.insertWithOnConflict("musictbl", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			// Marks this id as still on the device, so the delete pass spares it.
			gone.remove(values.getAsInteger("_id"));
			// A final copy is taken for each row, since the posted Runnable runs later, while
			// found keeps changing.
			final int count = ++found;
			handler.post(new Runnable() {
				@Override
				public void run() {
					pathView.setText(path);
					countView.setText(getString(R.string.scan_found, count));
				}
			});
		}
		c.close();
		// songs no longer on the device leave the library, unless the scan was stopped
		for (int id : gone) {
			// Checked for each id, so stopping during the delete pass ends it early; songs already
			// deleted stay deleted.
			if (!interrupted) {
				MusicManager.getInstance().deleteMusic(id);
			}
		}
		final int count = found;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// From here on, Back and the button close the screen instead of asking.
				scanning = false;
				countView.setText(getString(R.string.scan_found, count));
				button.setText(R.string.scan_done);
				MyApplication.instance.notifyDataChanged();
			}
		});
	}

	/** Stops the scan (the songs found so far stay) and closes the screen. */
	public void interruptScan() {
		// Set before finish so that the worker leaves its loops at the next check; the rows
		// already written stay.
		interrupted = true;
		finish();
	}

	@Override
	public void onBackPressed() {
		if (scanning) {
			// While the scan runs, Back opens the confirmation dialog instead of closing the
			// screen.
			DeleteDialogFragment.newInstance(2).show(getSupportFragmentManager(), null);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// The only button goes through the Back handling, so it asks while scanning and closes
		// once the scan is done.
		onBackPressed();
	}
}
