/*
 * Holds one play-queue row and turns touches into queue actions through MusicPlayService and the
 * fragment's ItemTouchHelper. A tap on the menu icon removes the bound song from the queue. A tap
 * on the row plays the song at the row's adapter position. Pressing the album image starts a drag.
 * Colours come from the fragment's play skin, and a grey background marks the row while it is
 * dragged.
 */
package com.prisario.music.activity.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ares.mp3.music.player.R;

import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.BaseViewHolder;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.recycle.ItemSelectListener;
import com.lb.library.ColorUtil;
import com.lb.library.ViewUtil;

final class PlayQueueHolder extends BaseViewHolder implements OnClickListener, OnTouchListener, ItemSelectListener {
	ImageView albumView;
	ImageView menuView;
	TextView titleView;
	TextView artistView;
	/**
	 * Set by PlayQueueAdapter on each bind; the remove action sends this song, not a position.
	 */
	Music music;
	PlayStateView stateView;
	final PlayQueueFragment fragment;

	public PlayQueueHolder(PlayQueueFragment fragment, View view) {
		super(view);
		this.fragment = fragment;
		this.albumView = (ImageView) view.findViewById(R.id.music_item_album);
		this.menuView = (ImageView) view.findViewById(R.id.music_item_menu);
		this.titleView = (TextView) view.findViewById(R.id.music_item_title);
		this.artistView = (TextView) view.findViewById(R.id.music_item_artist);
		this.stateView = (PlayStateView) view.findViewById(R.id.music_item_state);
		stateView.setColor(fragment.skin.themeColor);
		// The holder starts in its reset state, and binding then sets whether the row is playing.
		stateView.reset();
		itemView.setOnClickListener(this);
		// The row starts with this two-colour selector, but onItemClear sets the skin's item
		// background after a drag, so a dragged row keeps that background from then on.
		ViewUtil.setBackground(itemView, ColorUtil.createSelector(0x0dffffff, 0x0d000000));
		menuView.setOnClickListener(this);
		albumView.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == menuView) {
			MusicPlayService.removeMusic(fragment.activity, music);
		} else {
			// getAdapterPosition gives the row's present slot, so a row that was dragged plays the
			// song now at its new place.
			MusicPlayService.playAt(fragment.activity, getAdapterPosition());
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// touching the album image starts dragging the item
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Returning true consumes the press on the image; every other action returns false and
			// passes through.
			fragment.itemTouchHelper.startDrag(this);
			return true;
		}
		return false;
	}

	@Override
	public void onItemSelected() {
		// Half-transparent grey while the row is selected for dragging.
		itemView.setBackgroundColor(0x80cccccc);
	}

	@Override
	public void onItemClear() {
		ViewUtil.setBackground(itemView, fragment.skin.getItemBackground());
	}
}
