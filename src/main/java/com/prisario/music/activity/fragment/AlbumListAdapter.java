/*
 * Shows the user's playlists, as MusicSet items, in rows built from fragment_album_list_item, with
 * each row held by an AlbumListHolder that reads skin and text from the owning PlaylistFragment.
 * PlaylistFragment passes in the list through setData, which replaces it and redraws every row. A
 * drag step swaps two entries in place, then passes a snapshot of the new order to a ReorderTask
 * through EmptyViewHelper.execute.
 */
package com.prisario.music.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;

import cc.ares.mp3.music.player.R;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.SongImageLoader;
import com.prisario.music.view.BaseAdapter2;
import com.prisario.music.view.BaseViewHolder;
import com.prisario.music.view.recycle.ItemMoveListener;
import com.prisario.music.widget.EmptyViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class AlbumListAdapter extends BaseAdapter2 implements ItemMoveListener{
	final PlaylistFragment fragment;
	private List items;
	private LayoutInflater inflater;

	public AlbumListAdapter(PlaylistFragment fragment, LayoutInflater inflater) {
		this.fragment = fragment;
		this.inflater = inflater;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder baseHolder, int position) {
		AlbumListHolder holder = (AlbumListHolder) baseHolder;
		MusicSet info = (MusicSet) items.get(position);
		// The holder keeps the bound set so that its click handlers open the playlist now shown in
		// the row.
		holder.set = info;
		SongImageLoader.load(holder.albumView, info, fragment.skin.getDefaultImage(2, false));
		holder.titleView.setText(info.getName());
		// The subtitle is the song count followed by the fragment's suffix, which starts with a
		// space, so a set of 12 songs shows "12" then the suffix text.
		holder.artistView.setText(new StringBuilder(String.valueOf(info.getMusicCount())).append(fragment.allMusicSuffix).toString());
		holder.menuView.setOnClickListener(holder);
		// The first row hides its divider, and every later row shows one; INVISIBLE keeps the
		// space so row heights stay equal.
		holder.splitView.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public BaseViewHolder onCreateViewHolder() {
		View view = inflater.inflate(R.layout.fragment_album_list_item, null);
		return new AlbumListHolder(fragment, view);
	}

	public void setData(List list) {
		items = list;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Before the first setData call the list is null, and the adapter reports no rows.
		return items != null ? items.size() : 0;
	}

	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		// A position at or past the end is ignored, so nothing is swapped or saved.
		if (items == null || fromPosition >= getItemCount() || toPosition >= getItemCount()) {
			return;
		}
		Collections.swap(items, fromPosition, toPosition);
		// the new order is saved in the background from a copy of the list
		ArrayList<MusicSet> allSets = new ArrayList<MusicSet>(items);
		// Copying first means later swaps on items cannot change the order the task writes.
		EmptyViewHelper.execute(new ReorderTask(this, allSets));
	}
}
