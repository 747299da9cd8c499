package com.prisario.music.dialog;

import android.view.View;

import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

/**
 * A queue dialog row's remove button: takes that song out of the queue.
 */
final class RemoveClickListener implements View.OnClickListener {
	final CurrentListAdapter adapter;
	final Music music;

	RemoveClickListener(CurrentListAdapter adapter, Music music) {
		this.adapter = adapter;
		this.music = music;
	}

	@Override
	public void onClick(View v) {
		MusicPlayService.removeMusic(adapter.fragment.activity, music);
	}
}
