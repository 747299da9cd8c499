/*
 * A confirmation dialog whose arguments Bundle carries an integer "mode" and, for some modes, a
 * serialized Music, MusicSet or list of Music. onCreateView turns the mode into a title, message
 * and button text, and onClick runs the matching action when OK is pressed. Mode 1 deletes one
 * file, a set or a list of songs; 2 interrupts a scan; 3 sends a clear action to the play service;
 * 4 empties the recent-play record or a playlist; 5 deletes a playlist. The factories,
 * onCreateView and onClick all rely on the same mode numbers and argument keys, so they must be
 * changed together.
 */
package com.prisario.music.dialog;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicFileUtil;
import com.lb.library.ToastUtil;
import com.lb.library.progress.ProgressDialogUtil;

import java.util.ArrayList;

public final class DeleteDialogFragment extends BaseFragment implements OnClickListener {
	/**
	 * Mode 1 with only the "music" key: the single-file message is shown, and OK deletes that file
	 * from disk and from the music store.
	 */
	public static DeleteDialogFragment newInstanceForMusic(Music info) {
		Bundle b = new Bundle();
		b.putInt("mode", 1);
		b.putSerializable("music", info);
		DeleteDialogFragment df = new DeleteDialogFragment();
		df.setArguments(b);
		return df;
	}

	/**
	 * Mode 5: OK deletes both the playlist row and its membership rows, unlike
	 * newInstanceForSetDeletion, which uses mode 1 and hands the set to DeleteSetTask.
	 */
	public static DeleteDialogFragment newInstanceForSet(MusicSet entity) {
		Bundle b = new Bundle();
		b.putInt("mode", 5);
		b.putSerializable("set", entity);
		DeleteDialogFragment df = new DeleteDialogFragment();
		df.setArguments(b);
		return df;
	}

	/**
	 * Mode 1 with only the "musics" key, so both methods reach their last mode-1 branch: the
	 * delete_musics message, then DeleteMusicsTask.
	 */
	public static DeleteDialogFragment newInstanceForMusics(
			ArrayList<Music> musicList) {
		Bundle b = new Bundle();
		b.putInt("mode", 1);
		b.putSerializable("musics", musicList);
		DeleteDialogFragment df = new DeleteDialogFragment();
		df.setArguments(b);
		return df;
	}

	/**
	 * Mode 1 with the "set" key: the album-delete tip is shown, and OK starts DeleteSetTask under
	 * a progress dialog.
	 */
	public static DeleteDialogFragment newInstanceForSetDeletion(MusicSet set) {
		Bundle b = new Bundle();
		b.putInt("mode", 1);
		b.putSerializable("set", set);
		DeleteDialogFragment df = new DeleteDialogFragment();
		df.setArguments(b);
		return df;
	}

	/**
	 * Only the mode is stored, which is enough for modes 2 and 3 because they read no entity; in
	 * mode 1 no key is found and OK only dismisses.
	 */
	public static DeleteDialogFragment newInstance(int mode) {
		Bundle b = new Bundle();
		b.putInt("mode", mode);
		DeleteDialogFragment df = new DeleteDialogFragment();
		df.setArguments(b);
		return df;
	}

	/** Mode 4: empties the set (recent play or a playlist). */
	public static DeleteDialogFragment newInstanceForClear(MusicSet set) {
		Bundle b = new Bundle();
		b.putInt("mode", 4);
		b.putSerializable("set", set);
		DeleteDialogFragment df = new DeleteDialogFragment();
		df.setArguments(b);
		return df;
	}

	private int mode;
	private String message;
	private String title;
	private String buttonText;
	Handler handler = new ConfirmHandler(this);

	/**
	 * Closes the progress dialog shown by onClick before DeleteSetTask or DeleteMusicsTask, then
	 * the dialog itself.
	 */
	@Override
	public void dismissProgressDialog() {
		ProgressDialogUtil.dismiss(this.activity);
		super.dismissDialog();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle b = getArguments();
		// Bundle.getInt returns 0 when "mode" is absent, and 0 falls through to the
		// IllegalArgumentException below.
		this.mode = b.getInt("mode");
		
		if (this.mode == 3) {
			this.message = getString(R.string.clear_message);
			this.title = getString(R.string.clear);
			this.buttonText = getString(R.string.clear);
		} else if (this.mode == 1) {
			this.title = getString(R.string.equize_edit_delete);
			this.buttonText = getString(R.string.equize_edit_delete);
			Music info = (Music) getArguments().getSerializable(
					"music");
			MusicSet set = (MusicSet) getArguments().getSerializable("set");
			// The checks run music, then set, then list, in the same order as onClick, so the
			// message always matches the action taken.
			if (info != null)
				this.message = getString(R.string.dlg_delete_file_tip);
			else if (set != null)
				this.message = getString(R.string.dlg_delete_album_tip);
			else
				this.message = getString(R.string.delete_musics);
		} else if (this.mode == 2) {
			this.title = getString(R.string.slidingmenu_exit);
			this.buttonText = getString(R.string.slidingmenu_exit);
			this.message = getString(R.string.scan_interrupt);
		} else if (this.mode == 4) {
			this.title = getString(R.string.clear);
			this.buttonText = getString(R.string.clear);
			this.message = getString(R.string.clear_message);
		} else if (this.mode == 5) {
			this.title = getString(R.string.equize_edit_delete);
			this.buttonText = getString(R.string.equize_edit_delete);

			this.message = getString(R.string.list_delete_msg);
		} else {
			throw new IllegalArgumentException("Illegal mode : " + this.mode);
		}
		
		// The view is inflated without a parent, so the layout's root layout params are not
		// applied.
		View view = inflater.inflate(R.layout.dialog_message, null);

		TextView tv = (TextView) view.findViewById(R.id.dialog_message);
		tv.setText(this.message);
		tv = (TextView) view.findViewById(R.id.dialog_title);

		tv.setText(this.title);
		
		TextView ok = (TextView) view.findViewById(R.id.dialog_button_ok);
		
		View cancel = view.findViewById(R.id.dialog_button_cancel);
		ok.setText(this.buttonText);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void dismissDialog() {
		super.dismissDialog();
	}
	
	public void onClick(View v) {
		// The dialog closes on either button, so Cancel needs no branch of its own; only OK goes
		// on to act.
		dismiss();
		if (v.getId() == R.id.dialog_button_ok) {
			if (this.mode == 3) {
				// Mode 3 also dismisses the target fragment, if one was set and it is a
				// BaseFragment.
				MusicPlayService.sendAction(activity, "music_action_clear");
				Fragment fragment = getTargetFragment();
				if (fragment != null && fragment instanceof BaseFragment)
					((BaseFragment) getTargetFragment()).dismiss();
			} else if (this.mode == 1) {
				Music music = (Music) getArguments().getSerializable("music");
				MusicSet publicSet = (MusicSet) getArguments().getSerializable(
						"set");
				ArrayList<Music> musicList = (ArrayList<Music>) getArguments()
						.getSerializable("musics");
				if (music != null) {
					// Result 2 shows the failure toast. Result 1 removes the song from
					// MusicManager and from the play service queue, then notifies listeners. Any
					// other result does nothing more.
					int result  = MusicFileUtil.deleteFile(activity, music.getPath());
					if (result == 2) {
						ToastUtil.show(activity, R.string.equize_edit_delete_failed);
					} else if (result == 1) {
						MusicManager.getInstance().deleteMusic(music.getId());
						ToastUtil.show(activity, R.string.equize_edit_delete_success);
						MusicPlayService.removeMusic(activity, music);
						MusicPlayService.notifyMusicChanged(activity);
					}
				} else if (publicSet != null) {
					// The progress dialog is shown first, and the task receives this fragment
					// along with the set.
					ProgressDialogUtil.show(activity, activity.getString(R.string.deleting));
					new DeleteSetTask(this, publicSet).start();
				} else if (musicList != null) {
					ProgressDialogUtil.show(activity, activity.getString(R.string.deleting));
					new DeleteMusicsTask(this, musicList).start();
				}
			} else if (this.mode == 2) {
				((ScanMusicActivity) this.activity).interruptScan();
			} else if (this.mode == 4) {
				MusicSet set = (MusicSet) getArguments().getSerializable("set");
				// Id -2 resets the play record through updatePlayRecord. Positive ids are
				// playlists whose song rows are removed. Any other id changes no data but still
				// triggers the notification below.
				if (set.getId() == -2) {
					MusicManager.getInstance().updatePlayRecord(0, 0L, -1);
				} else if (set.getId() > 0) {
					MusicManager manager = MusicManager.getInstance();
					try {
						SQLiteDatabase database = manager.getDatabase();
						// Only the membership rows are deleted, so the playlist itself stays, now
						// empty.
						database.delete("music_playlist", "playlist_id = ?", new String[] { String.valueOf(set.getId()) });
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// close runs in finally, so the database is released even if delete
						// throws; exceptions are only printed.
						manager.close(null);
					}
				}

				MusicPlayService.notifyMusicChanged(this.activity);
			} else if (this.mode == 5) {
				MusicSet publicSet = (MusicSet) getArguments().getSerializable("set");
				if (publicSet != null) {
					// If the playlist being deleted is the one now playing, the queue is cleared
					// and refreshed before its rows go.
					if (publicSet
							.equals(MyApplication.instance.getPlayList()
									.getMusicSet())) {

						MusicPlayService.sendAction(activity,
								"music_action_clear");
						MusicPlayService.sendAction(activity,
								"opraton_action_update_music_queue");
					}
					MusicManager manager = MusicManager.getInstance();
					// A set with id 1 keeps its database rows; listeners are still notified.
					if (publicSet.getId() != 1) {
						SQLiteDatabase musicDB = null;
						try {
							musicDB = manager.getDatabase();
							// The playlist row and its song rows are removed by the same id; if
							// the first delete throws, the second is skipped.
							musicDB.delete("playlist", "_id = ?", new String[] { String.valueOf(publicSet.getId()) });
							musicDB.delete("music_playlist", "playlist_id = ?", new String[] { String.valueOf(publicSet.getId()) });
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							manager.close(null);
						}
					}

					MusicPlayService.notifyMusicChanged(activity);
				}
			} else {
				throw new IllegalArgumentException("Illegal mode : " + this.mode);
			}
		}
	}
}
