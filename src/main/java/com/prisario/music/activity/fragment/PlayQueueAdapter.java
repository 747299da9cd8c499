/*
 * Shows the songs of the current play queue, marking the row whose position equals the play list's
 * current index with the theme colour and a playing state. setData replaces the list and redraws
 * everything. A drag step swaps two entries locally, asks MusicPlayService to make the same move,
 * and rewrites the fragment's title with the playing song's new position.
 */
package com.prisario.music.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.BaseAdapter2;
import com.prisario.music.view.BaseViewHolder;
import com.prisario.music.view.recycle.ItemMoveListener;

import java.util.Collections;
import java.util.List;

final class PlayQueueAdapter extends BaseAdapter2 implements ItemMoveListener {
	private List items;
	private LayoutInflater inflater;
	final PlayQueueFragment fragment;

	public PlayQueueAdapter(PlayQueueFragment fragment, LayoutInflater inflater) {
		this.fragment = fragment;
		this.inflater = inflater;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder baseHolder, int position) {
		PlayQueueHolder holder = (PlayQueueHolder) baseHolder;
		Music music = (Music) items.get(position);
		holder.music = music;
		holder.titleView.setText(music.getTitle());
		holder.artistView.setText(music.getArtist());
		// Only the position is compared: if the current index is 3, row 3 is highlighted, whatever
		// song it holds.
		if (position == MyApplication.instance.getPlayList().getCurrentIndex()) {
			holder.titleView.setTextColor(fragment.skin.themeColor);
			holder.artistView.setTextColor(fragment.skin.themeColor);
			holder.stateView.setPlaying(true);
		} else {
			holder.titleView.setTextColor(fragment.skin.getTextColor());
			holder.artistView.setTextColor(fragment.skin.getSubTextColor());
			holder.stateView.setPlaying(false);
		}
	}

	@Override
	public BaseViewHolder onCreateViewHolder() {
		View view = inflater.inflate(R.layout.fragment_play_list_item, null);
		return new PlayQueueHolder(fragment, view);
	}

	public void setData(List list) {
		items = list;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}
	
	@Override
	public void onItemMove(int fromPosition, int toPosition) {
		if (items == null || fromPosition >= getItemCount() || toPosition >= getItemCount()) {
			return;
		}
		Collections.swap(items, fromPosition, toPosition);
		// The service gets the same from and to positions, so its queue order follows the
		// on-screen swap.
		MusicPlayService.moveMusic(fragment.activity, fromPosition, toPosition);
		// The position is found again in the reordered list. If the playing song moves from slot 2
		// to 0, the title ends "(1/N)"; if the song is not found, indexOf gives -1 and the title
		// shows 0.
		fragment.titleView.setText(new StringBuilder(String.valueOf(fragment.titleText)).append("(").append(items.indexOf(MyApplication.instance.getPlayList().getCurrentMusic()) + 1)
				.append("/").append(fragment.adapter.getItemCount()).append(")").toString());

	}
}
