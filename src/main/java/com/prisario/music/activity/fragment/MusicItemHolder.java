/*
 * Holds the views of one song row and acts on its clicks. A tap on the menu icon opens a song menu
 * for the bound song and its list's set, and a tap anywhere else on the row starts playback of
 * that song within the set. Icons and colors come from the owning fragment's skin when the holder
 * is built, and the selection callbacks swap the row background during a drag.
 */
package com.prisario.music.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.dialog.SongMenuFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.recycle.ItemSelectListener;
import com.lb.library.ViewUtil;

final class MusicItemHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener, ItemSelectListener {
	final MusicListFragment fragment;
	ImageView albumView;
	/**
	 * Song shown by this row; the adapter sets it on each bind, so it changes as the holder is
	 * recycled.
	 */
	Music music;
	ImageView menuView;
	TextView titleView;
	TextView artistView;
	View splitView;
	View stateView;

	public MusicItemHolder(MusicListFragment fragment, View v) {
		super(v);
		this.fragment = fragment;
		albumView = (ImageView) v.findViewById(R.id.music_item_album);
		menuView = (ImageView) v.findViewById(R.id.music_item_menu);
		titleView = (TextView) v.findViewById(R.id.music_item_title);
		artistView = (TextView) v.findViewById(R.id.music_item_artist);
		splitView = v.findViewById(R.id.music_item_splite);
		stateView = v.findViewById(R.id.music_item_state);
		menuView.setImageResource(fragment.skin.isLightTheme() ? R.drawable.ic_item_menu
				: R.drawable.ic_item_menu_w);
		if (splitView != null) {
			splitView.setBackgroundColor(fragment.skin.getDividerColor());
		}
		stateView.setBackgroundColor(fragment.skin.themeColor);
		itemView.setOnClickListener(this);
		ViewUtil.setBackground(itemView, fragment.skin.getItemBackground());
	}

	@Override
	public void onClick(View v) {
		// The constructor gives the click listener only to itemView; the adapter registers the
		// holder on menuView at bind time, and that is what makes this branch reachable.
		if (v == menuView) {
			SongMenuFragment.newInstance(music, fragment.musicSet).show(
					fragment.getFragmentManager(), null);
		} else {
			MusicPlayService.play(fragment.activity, fragment.musicSet, music);
		}
	}

	@Override
	public void onItemSelected() {
		itemView.setBackgroundColor(0xcccccccc);
	}

	@Override
	public void onItemClear() {
		ViewUtil.setBackground(itemView, fragment.skin.getItemBackground());
	}
}
