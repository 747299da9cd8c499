/*
 * Each factory stores one payload (a song, a set or a song list) under its own argument key.
 * onCreateView reads all three keys, and the unused ones come back null. It then loads the
 * playlists and shows their names after a "new playlist" row. A tap closes the dialog and then
 * either opens PlaylistEditFragment (row 0) or adds the payload to the chosen playlist. After an
 * add it shows a toast, notifies the player service and, inside ActivityEdit, refreshes its list.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.ares.mp3.music.player.R;

import com.lb.library.ToastUtil;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.service.MusicPlayService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the playlist to add a song, a set or several songs to; the first row makes a new one
 * (PlaylistEditFragment target 3).
 */
public final class AddToPlaylistFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private Music music;
	private MusicSet set;
	private ArrayList<Music> musics;
	private List<MusicSet> playlists;

	public static AddToPlaylistFragment forMusic(Music music) {
		return create("music", music);
	}

	public static AddToPlaylistFragment forMusicSet(MusicSet set) {
		return create("set", set);
	}

	public static AddToPlaylistFragment forMusics(ArrayList<Music> musics) {
		return create("musics", musics);
	}

	private static AddToPlaylistFragment create(String key, Serializable value) {
		AddToPlaylistFragment fragment = new AddToPlaylistFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(key, value);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		music = (Music) getArguments().getSerializable("music");
		set = (MusicSet) getArguments().getSerializable("set");
		musics = (ArrayList<Music>) getArguments().getSerializable("musics");
		View view = inflater.inflate(R.layout.dialog_add_to_playlist, null);
		// Kept in a field so onItemClick can map a row back to its set.
		playlists = MusicManager.getInstance().getPlaylists(true);
		ArrayList<String> names = new ArrayList<String>();
		// Row 0 is the new-playlist entry, so playlist i appears at row i + 1.
		names.add(getString(R.string.new_playlist));
		for (MusicSet playlist : playlists) {
			names.add(playlist.getName());
		}
		ListView listView = (ListView) view.findViewById(R.id.add_to_list);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(this);
		setWindowHeight(-2);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dismissed first, so the dialog closes whether or not the add succeeds, and before any
		// edit dialog opens.
		dismiss();
		if (position == 0) {
			(musics != null ? PlaylistEditFragment.forMusics(musics) : PlaylistEditFragment.newInstance(set, music, 3))
					.show(getDialogFragmentManager(), null);
			return;
		}
		// Shifts past the header row: a tap on row 3 picks playlists.get(2).
		MusicSet dest = playlists.get(position - 1);
		MusicManager manager = MusicManager.getInstance();
		boolean success;
		// The payloads are checked in the order music, set, musics, and the first one that is
		// non-null is used.
		if (music != null) {
			success = manager.addMusicToPlaylist(music.getId(), dest.getId());
		} else if (set != null) {
			success = manager.addSetToPlaylist(set, dest);
		} else {
			success = manager.addListToPlaylist(musics, dest);
		}
		// A false result shows the list_contains_music message instead of the success one.
		ToastUtil.show(activity, success ? R.string.set_fav_tips : R.string.list_contains_music);
		// Sent after every add attempt, including one that added nothing.
		MusicPlayService.notifyMusicChanged(activity);
		if (activity instanceof ActivityEdit) {
			((ActivityEdit) activity).refreshList();
		}
	}
}
