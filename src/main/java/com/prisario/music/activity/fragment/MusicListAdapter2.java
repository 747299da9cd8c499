/*
 * Feeds a fragment's song list into a RecyclerView as MusicItemHolder rows and tracks which row
 * holds the playing song, marking it with the skin's theme color and the state bar. Rows can be
 * reordered by drag: each move swaps two entries, keeps the playing mark on its song, and sends a
 * snapshot of the new order to MusicPlayService as a sort action. The list passed to setData is
 * stored as given, so swaps change that same list in place.
 */
package com.prisario.music.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.ares.mp3.music.player.R;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.SongImageLoader;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.recycle.ItemMoveListener;
import com.prisario.music.widget.EmptyViewHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class MusicListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
		ItemMoveListener {
	final MusicListFragment fragment;
	private LayoutInflater inflater;
	private List<Music> items;
	/**
	 * Index of the playing song, or -1 for none; a row is highlighted only when this matches and
	 * the fragment shows the current set.
	 */
	private int selectedPosition = -1;

	public MusicListAdapter2(MusicListFragment fragment, LayoutInflater inflater) {
		super();
		this.fragment = fragment;
		this.inflater = inflater;
	}

	// Redraws the previously selected row and the newly selected one
	private void setSelectedPosition(int position) {
		if (selectedPosition != position) {
			int oldRow = selectedPosition;
			selectedPosition = position;
			if (oldRow >= 0 && oldRow < getItemCount()) {
				notifyItemChanged(oldRow);
			}
			if (position >= 0 && position < getItemCount()) {
				notifyItemChanged(position);
			}
		}
	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
										  int viewType) {
		View view = inflater.inflate(R.layout.fragment_music_list_item, null);
		return new MusicItemHolder(fragment, view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
											  int position) {
		MusicItemHolder holder = (MusicItemHolder) viewHolder;
		Music music = items.get(position);

		SongImageLoader.load(holder.albumView, music, fragment.skin.getDefaultImage(-1, false));
		holder.titleView.setText(music.getTitle());
		holder.artistView.setText(music.getArtist());
		// Both branches set every color and the state bar's visibility, because a recycled holder
		// keeps whatever its previous row left.
		if (fragment.isCurrentSet && position == selectedPosition) {
			holder.titleView.setTextColor(fragment.skin.themeColor);
			holder.artistView.setTextColor(fragment.skin.themeColor);
			holder.stateView.setVisibility(View.VISIBLE);
		} else {
			holder.titleView.setTextColor(fragment.skin.getTextColor());
			holder.artistView.setTextColor(fragment.skin.getSubTextColor());
			holder.stateView.setVisibility(View.GONE);
		}
		holder.music = music;
		holder.menuView.setOnClickListener(holder);
	}

	public void setCurrentMusic(Music music) {
		if (items == null) {
			setSelectedPosition(-1);
		} else {
			// indexOf gives the first equal entry, or -1 when the song is not in this list, which
			// clears the mark.
			setSelectedPosition(items.indexOf(music));
		}
	}

	public void setData(List<Music> list) {
		items = list;
		notifyDataSetChanged();
	}

	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		if (items != null && fromPosition < getItemCount()
				&& toPosition < getItemCount()) {
			// With the mark on 2, a move from 2 to 3 puts it on 3, a move from 3 to 2 also puts it
			// on 3, and a move between other rows leaves it where it is.
			Collections.swap(items, fromPosition, toPosition);
			// the playing mark moves with its song
			if (selectedPosition == fromPosition) {
				selectedPosition = toPosition;
			} else if (selectedPosition == toPosition) {
				selectedPosition = fromPosition;
			}
			// Copied so the action carries the order as it is now, unaffected by later swaps in
			// items.
			final ArrayList<Music> newList = new ArrayList<>(items);
			EmptyViewHelper.execute(new Runnable() {
				@Override
				public void run() {
					MusicSet set = new MusicSet(-3, fragment.musicSet.getName(),
							newList);
					MusicPlayService.sendAction(fragment.activity, "music_action_sort_list", 0,
							0, set, null);
				}
			});
		}
	}
}
