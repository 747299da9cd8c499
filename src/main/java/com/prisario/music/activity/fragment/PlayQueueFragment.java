/*
 * Shows the current play queue with a "now playing (i/n)" title and buttons to go back, save the
 * queue as a playlist, or clear it. onCreateView builds a PlayQueueAdapter on a MusicRecyclerView
 * that has an empty view, and attaches an ItemTouchHelper with long-press drag turned off. The
 * adapter and holders reach into the package-visible fields: the title view and text, the adapter,
 * the touch helper and the skin. onPlayListChanged loads the queue again and rewrites the title,
 * and onMusicChanged redraws the rows to move the highlight.
 */
package com.prisario.music.activity.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment2;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.DeleteDialogFragment;
import com.prisario.music.dialog.PlaylistEditFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.view.recycle.ItemTouchCallback;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.lb.library.ViewUtil;

public class PlayQueueFragment extends BaseFragment2 implements OnClickListener {
	private View emptyView;
	TextView titleView;
	PlayQueueAdapter adapter;
	/**
	 * Filled in onCreateView before any title is written; the adapter uses it too when a drag
	 * changes the position.
	 */
	String titleText;
	/**
	 * PlayQueueHolder.onTouch reads this field to start dragging a row.
	 */
	ItemTouchHelper itemTouchHelper;
	/**
	 * The play skin is read once, when the fragment is constructed; the holders and the adapter
	 * take their colours from it.
	 */
	SkinConfig skin = MyApplication.instance.skinConfig.getPlaySkin();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_play_extra, null);
		emptyView = view.findViewById(R.id.layout_list_empty);
		titleText = activity.getString(R.string.now_playing);
		titleView = (TextView) view.findViewById(R.id.music_play_now_playing);

		view.findViewById(R.id.music_play_clear).setOnClickListener(this);
		view.findViewById(R.id.music_play_save).setOnClickListener(this);
		view.findViewById(R.id.music_play_back).setOnClickListener(this);
		MusicRecyclerView recycleView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
		recycleView.setEmptyView(emptyView);
		setEmptyViewSkin(emptyView, skin);
		adapter = new PlayQueueAdapter(this, inflater);
		recycleView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
		recycleView.setAdapter(adapter);
		// dragging is started by the holders themselves, see PlayQueueHolder.onTouch
		ItemTouchCallback callback = new ItemTouchCallback(null);
		callback.disableLongPressDrag();
		itemTouchHelper = new ItemTouchHelper(callback);
		itemTouchHelper.attachToRecyclerView(recycleView);

		View titleLayout = view.findViewById(R.id.main_title_layout);
		((BaseActivity) activity).setActionBarHeight(titleLayout);
		// Behind the title bar, a gradient fades from translucent black at the top to fully
		// transparent at the bottom.
		ViewUtil.setBackground(titleLayout, new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xcc000000, 0 }));
		// Runs last, after titleView and adapter are assigned, because it uses both.
		onPlayListChanged();
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_play_back:
			activity.onBackPressed();
			break;
		case R.id.music_play_save:
			PlaylistEditFragment.newInstance(null, null, 2).show(getFragmentManager(), null);
			break;
		case R.id.music_play_clear:
			DeleteDialogFragment.newInstance(3).show(getFragmentManager(), null);
			break;
		}
	}

	@Override
	public void onPlayListChanged() {
		this.adapter.setData(MyApplication.instance.getPlayList().getMusics());
		int size = adapter.getItemCount();
		// A queue of 5 songs with current index 1 shows "(2/5)"; an empty queue shows "(0/0)"
		// whatever the index is.
		int i = size == 0 ? 0 : MyApplication.instance.getPlayList().getCurrentIndex() + 1;
		titleView.setText(new StringBuilder(String.valueOf(titleText)).append("(").append(i).append("/").append(size).append(")").toString());
	}

	@Override
	public void onMusicChanged(Music music) {
		// A null song leaves the rows and the title unchanged.
		if (music != null) {
			// Every row is rebound, so the old current row loses its highlight and the new one
			// gains it.
			adapter.notifyDataSetChanged();
			int size = adapter.getItemCount();
			int i = size == 0 ? 0 : MyApplication.instance.getPlayList().getCurrentIndex() + 1;
			titleView.setText(new StringBuilder(String.valueOf(titleText)).append("(").append(i).append("/").append(size).append(")").toString());
		}
	}

}
