/*
 * Shows the songs of one music set as a vertical list with a title bar, an empty view, a search
 * button and a menu dialog. The set comes from the "set" argument, falling back to the local music
 * set. refreshList hands loading to EmptyViewHelper, loadData fetches the set's songs from
 * MusicManager, and onDataLoaded gives them to the adapter and marks the playing song when this
 * set is the one being played. Sets with a positive id also get drag reordering and an add button
 * in the empty view. The adapter and row holders read skin, musicSet and isCurrentSet directly.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment2;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.MusicMenuDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.util.MusicSetUtil;
import com.prisario.music.view.recycle.ItemMoveListener;
import com.prisario.music.view.recycle.ItemTouchCallback;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.widget.EmptyViewHelper;

import java.io.File;
import java.util.ArrayList;

public final class MusicListFragment extends BaseFragment2 implements View.OnClickListener {
	/**
	 * Read by rows at bind time; applySkin replaces it when the skin changes.
	 */
	SkinConfig skin = MyApplication.instance.skinConfig;
	MusicSet musicSet;
	/**
	 * True when this set equals the application's current set; it is set in onDataLoaded and must
	 * be true for any row to be highlighted.
	 */
	boolean isCurrentSet;

	private MusicListAdapter2 adapter;
	private MusicRecyclerView recyclerView;
	private View emptyLayout;
	private View titleLayout;
	private LinearLayoutManager layoutManager;

	public static MusicListFragment newInstance(MusicSet set) {
		MusicListFragment fragment = new MusicListFragment();
		Bundle args = new Bundle();
		args.putSerializable("set", set);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Bundle args = getArguments();
		musicSet = args != null ? (MusicSet) args.getSerializable("set") : null;
		if (musicSet == null) {
			musicSet = MusicSetUtil.getLocalMusicSet(activity);
		}

		View layout = inflater.inflate(R.layout.fragment_music, null);

		emptyLayout = layout.findViewById(R.id.layout_list_empty);
		// Only sets with a positive id get the add button, and the same test below enables drag
		// reordering.
		if (musicSet.getId() > 0) {
			View button = emptyLayout.findViewById(R.id.empty_button);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		}

		recyclerView = (MusicRecyclerView) layout.findViewById(R.id.recyclerview);
		recyclerView.setEmptyView(emptyLayout);
		layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new MusicListAdapter2(this, inflater);
		recyclerView.setAdapter(adapter);
		if (musicSet.getId() > 0) {
			// Drag and drop reordering of the list items
			ItemTouchCallback callback = new ItemTouchCallback(new ItemMoveListener() {
				@Override
				public void onItemMove(int fromPosition, int toPosition) {
					adapter.onItemMove(fromPosition, toPosition);
				}
			});
			new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
		}

		titleLayout = layout.findViewById(R.id.main_title_layout);
		// findViewById also matches the view's own id, so this hides the whole title bar for id
		// -4.
		if (musicSet.getId() == -4) {
			titleLayout.findViewById(R.id.main_title_layout).setVisibility(View.GONE);
		} else {
			titleLayout.findViewById(R.id.music_back).setOnClickListener(this);
			titleLayout.findViewById(R.id.music_search).setOnClickListener(this);
			titleLayout.findViewById(R.id.music_more).setOnClickListener(this);
			TextView textTitle = (TextView) titleLayout.findViewById(R.id.music_title);
			if (musicSet.getId() == -6) {
				// The name of this set is a path; show only its last part
				String path = musicSet.getName();
				textTitle.setText(new File(path).getName());
			} else {
				textTitle.setText(musicSet.getName());
			}
		}
		((BaseActivity) activity).setActionBarHeight(titleLayout);

		// applySkin must follow the lookups above, because it colors emptyLayout and titleLayout
		// and redraws the adapter.
		refreshList();
		applySkin();
		return layout;
	}

	@Override
	protected Object loadData() {
		return MusicManager.getInstance().getMusicList(musicSet);
	}

	@Override
	final protected void onDataLoaded(Object data) {
		// Computed before setData so the rows bound for this data already know whether to show the
		// mark.
		isCurrentSet = musicSet.equals(MyApplication.instance.getCurrentMusicSet());
		adapter.setData((ArrayList<Music>) data);
		if (isCurrentSet) {
			adapter.setCurrentMusic(MyApplication.instance.getCurrentMusic());
		}
	}

	@Override
	public void onMusicChanged(Music music) {
		if (isCurrentSet) {
			adapter.setCurrentMusic(music);
		}
		// For a set with id -2 the whole list is reloaded 500 ms after each song change, on top of
		// moving the mark.
		if (musicSet.getId() == -2) {
			if (recyclerView != null) {
				recyclerView.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshList();
					}
				}, 500);
			}
		}
	}

	@Override
	public void refreshList() {
		EmptyViewHelper.update(this);
	}

	@Override
	public void applySkin() {
		skin = MyApplication.instance.skinConfig;
		setEmptyViewSkin(emptyLayout, skin);
		titleLayout.setBackgroundColor(skin.getTitleColor());
		// Rebinding every row makes onBindViewHolder apply text colors from the new skin.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_back:
			goBack();
			break;
		case R.id.music_more:
			MusicMenuDialog dialog = new MusicMenuDialog(activity, musicSet);
			dialog.show(v);
			break;
		case R.id.music_search:
			((MainActivity) activity).showFragment(SearchFragment.newInstance());
			break;
		case R.id.empty_button:
			((MainActivity) activity).showFragment(AddToListFragment.newInstance(musicSet));
			break;
		}
	}

}
