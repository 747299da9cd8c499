/*
 * Shows the player's queue in a cancelable dialog. It keeps live player state: the queue, its song
 * list and the current song, which the adapter reads directly. It registers itself as a player
 * listener, and on onMusicChanged or onQueueChanged it refreshes that state and redraws. The
 * header shows the play mode's icon and name, with a song count for some modes. Row taps play that
 * queue position, and the header buttons close the dialog, cycle the mode or open a clear dialog.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.base.PlayerListener;
import com.prisario.music.entity.Music;
import com.prisario.music.model.player.PlayList;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.service.MusicPlayService;

import java.util.ArrayList;

/**
 * 对话框：当前播放列表
 */
public final class CurrentListFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, PlayerListener {
	/**
	 * Package-visible so CurrentListAdapter can read them on every getView and getCount; musics
	 * may be null, which the adapter shows as an empty list.
	 */
	Music currentMusic;
	ArrayList musics;
	private PlayList queue;
	private ListView listView;
	private CurrentListAdapter adapter;
	private TextView titleView;
	private ImageView modeView;
	private String title;
	/**
	 * Taken once when the fragment is constructed; the adapter reads its themeColor for the
	 * current song's row.
	 */
	SkinConfig theme = MyApplication.instance.skinConfig;

	public static CurrentListFragment newInstance() {
		return new CurrentListFragment();
	}

	private void selectCurrent() {
		int pos;
		if (this.currentMusic != null && this.musics != null
				&& (pos = this.musics.indexOf(this.currentMusic)) > 0) {
			this.listView.setSelection(pos);
		}
	}

	private void updateTitle() {
		// A play mode whose type is 0 shows only its name. Any other type appends the music_queue
		// string formatted with the adapter's row count.
		if (queue.getPlayMode().getType() != 0) {
			titleView
					.setText(this.title + " " + this.getString(R.string.music_queue, this.adapter.getCount()));
		} else {
			this.titleView.setText(this.title);
		}
	}

	@Override
	public final boolean isCancelable() {
		return true;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup viewGroup, Bundle bundle) {
		View view = inflater.inflate(R.layout.dialog_current_list,null);
		this.listView = (ListView) view.findViewById(R.id.current_list_listview);
		this.titleView = (TextView) view.findViewById(R.id.current_list_title);
		this.modeView = (ImageView) view.findViewById(R.id.current_list_mode);
		// These fields must be set before the adapter is built and refreshHeader runs.
		// refreshHeader reads queue, and updateTitle calls adapter.getCount(), which reads musics.
		this.queue = MyApplication.instance.getPlayList();
		this.musics = this.queue.getMusics();
		this.currentMusic = this.queue.getCurrentMusic();
		this.adapter = new CurrentListAdapter(this);
		this.listView.setAdapter(this.adapter);
		this.refreshHeader();
		view.findViewById(R.id.current_list_close).setOnClickListener(this);
		view.findViewById(R.id.current_list_delete).setOnClickListener(this);
		this.modeView.setOnClickListener(this);
		this.listView.setOnItemClickListener(this);
		this.selectCurrent();
		// Registered for player callbacks; the matching removal is in onDestroyView().
		MyApplication.instance.listeners.add(this);
		return view;
	}

	@Override
	public final void onMusicChanged(Music music) {
		this.currentMusic = music;
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public final void onPositionChanged(int position) {

	}

	@Override
	public final void onPlayingChanged(boolean isPlaying) {

	}

	@Override
	public final void onQueueChanged() {
		// The list is fetched again from the queue so the adapter, which reads this.musics, shows
		// the queue's current contents. The title is rebuilt too, because its count comes from the
		// adapter.
		this.musics = this.queue.getMusics();
		this.adapter.notifyDataSetChanged();
		this.selectCurrent();
		this.updateTitle();
	}

	@Override
	public final void onPlaylistChanged() {

	}

	@Override
	public final void onCoverChanged() {

	}

	@Override
	public final void onDestroyView() {
		// Dropped before the view goes away, so player callbacks never reach the adapter or views
		// of a destroyed view.
		MyApplication.instance.listeners.remove(this);
		super.onDestroyView();
	}

	@Override
	public final void onSettingsChanged() {

	}

	@Override
	public final void refreshHeader() {
		this.modeView.setImageResource(this.queue.getPlayMode().getIconRes());
		// The mode name is cached in title so updateTitle can rebuild the header text on queue
		// changes without looking the string up again.
		this.title = this.activity.getString(this.queue.getPlayMode().getNameRes());
		this.updateTitle();
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
			case R.id.current_list_close:
				this.dismiss();
				break;
			case R.id.current_list_mode:
				// Only asks the service to switch modes; the icon and title here change only when
				// refreshHeader runs again.
				MusicPlayService.sendAction(this.activity, "opraton_action_change_mode");
				break;
			case R.id.current_list_delete:
				// This fragment is set as the target so DeleteDialogFragment, created with
				// argument 3, can reach back to it.
				DeleteDialogFragment clear = DeleteDialogFragment.newInstance(3);
				clear.setTargetFragment(this, 0);
				clear.show(getFragmentManager(), null);
				break;
		}
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row position is passed as the queue index. That holds because the adapter maps rows
		// one to one onto musics.
		MusicPlayService.playAt(this.activity, position);
	}
}
