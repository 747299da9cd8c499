/*
 * Asks for a playlist name, then renames a playlist or creates a new one, depending on the integer
 * target passed in. Target 1 renames the given set in the database. Target 2 creates a playlist
 * and copies the whole current queue into it. Target 3 creates one and adds the single song, the
 * set or the song list that was passed. Any other target, such as the default 0, only creates an
 * empty playlist. Every successful path notifies the player service and dismisses the dialog.
 */
package com.prisario.music.dialog;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;
import com.lb.library.ToastUtil;

import java.util.ArrayList;

/**
 * 弹窗：输入播放列表名字
 */
public final class PlaylistEditFragment extends BaseFragment implements
		View.OnClickListener {
	private EditText nameInput;
	private MusicSet set;
	private Music music;
	private ArrayList musics;
	/**
	 * 1 rename, 2 save queue, 3 add given songs; read from arguments with default 0.
	 */
	private int target;

	public static PlaylistEditFragment newInstance(MusicSet set,
			Music music,int target) {
		// Each argument is stored as Serializable, nulls included. forMusics adds "musics" to the
		// same bundle afterwards.
		PlaylistEditFragment fragment = new PlaylistEditFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("set",set);
		bundle.putSerializable("music",music);
		bundle.putInt("target",target);
		fragment.setArguments(bundle);
		return fragment;
	}

	/** Target 3 for several songs: creates a playlist and adds them to it. */
	public static PlaylistEditFragment forMusics(ArrayList<Music> musics) {
		PlaylistEditFragment fragment = newInstance(null, null, 3);
		fragment.getArguments().putSerializable("musics", musics);
		return fragment;
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater,
			ViewGroup viewGroup, Bundle bundle) {
		// "musics" is present only when the fragment came from forMusics; otherwise it reads back
		// as null.
		if (getArguments() != null) {
			set = (MusicSet) getArguments().getSerializable("set");
			music = (Music) getArguments().getSerializable("music");
			musics = (ArrayList) getArguments().getSerializable("musics");
			target = getArguments().getInt("target",0);
		}
		View view = layoutInflater.inflate(R.layout.dialog_playlist_edit,null);
		view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
		view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
		nameInput = (EditText) view.findViewById(R.id.new_playlist_edittext);
		// Rename mode fills in the current name with the cursor at its end, so set must be
		// non-null for target 1.
		if(1 == target){
			((TextView) view.findViewById(R.id.new_playlist_title)).setText(R.string.list_rename);
			nameInput.setText(set.getName());
			nameInput.setSelection(set.getName().length());
		}
		return view;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
			case R.id.dialog_button_ok:
				String name = nameInput.getText().toString().trim();
				// A name that is blank after trimming, or one already in use, only shows a toast and
				// skips every step below.
				if (!name.isEmpty()) {
					// The existence check runs before both renaming and creating. A name already
					// taken only shows name_exist, and the dialog stays open.
					if(!MusicManager.getInstance().playlistExists(name)){
						boolean success = false;
						if(1 == target){
							// 同时更新播放列表表和封面表中的名称
							MusicManager manager = MusicManager.getInstance();
							// Both tables are updated by playlist id, the "playlist" row's name
							// and the matching "album_picture" row's s_name. An exception is
							// printed and not rethrown, and the finally always closes the manager.
							// The in-memory set is renamed after the finally in every case.
							try {
								SQLiteDatabase database = manager.getDatabase();
								ContentValues values = new ContentValues();
								values.put("name", name);
								database.update("playlist", values, "_id = ?", new String[]{String.valueOf(set.getId())});
								values.clear();
								values.put("s_name", name);
								database.update("album_picture", values, "s_id = ?", new String[]{String.valueOf(set.getId())});
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								manager.close(null);
							}
							set.setName(name);
						}else{
							MusicSet musicSet = MusicManager.getInstance().createPlaylist(name);
							// Copies the player's whole current queue into the new playlist and
							// always shows the save-success toast.
							if(2 == target){
								MusicManager.getInstance().addListToPlaylist(MyApplication.instance.getPlayList().getMusics(), musicSet);
								ToastUtil.show(activity, R.string.equize_save_success);
							}else if(3 == target){
								// Only the first non-null source is used: music, then set, then
								// musics. If all are null, success stays false and the
								// list_contains_music toast is shown.
								if(music != null){
									success = MusicManager.getInstance().addMusicToPlaylist(music.getId(), musicSet.getId());
								}else if(set != null){
									success = MusicManager.getInstance().addSetToPlaylist(set, musicSet);
								}else if(musics != null){
									success = MusicManager.getInstance().addListToPlaylist(musics, musicSet);
								}
								ToastUtil.show(activity,
								success ? R.string.set_fav_tips : R.string.list_contains_music);
								// An ActivityEdit host rebuilds its list so the change appears
								// without reopening it.
								if(activity instanceof ActivityEdit){
									((ActivityEdit) activity).refreshList();
								}
							}
						}
						// Reached by every non-rejected name, including targets other than 1 to 3.
						MusicPlayService.notifyMusicChanged(activity);
						dismiss();
					}else{
						ToastUtil.show(activity,R.string.name_exist);
					}
				}else{
					ToastUtil.show(activity, R.string.equize_edit_input_error);
				}
				break;
			case R.id.dialog_button_cancel:
				dismiss();
				break;
		}
	}
}
