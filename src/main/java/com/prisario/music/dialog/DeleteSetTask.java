package com.prisario.music.dialog;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;

/**
 * Deletes the files of every song in a set (see DeleteMusicsTask).
 */
final class DeleteSetTask extends Thread {
	private final DeleteDialogFragment fragment;
	private final MusicSet set;

	DeleteSetTask(DeleteDialogFragment fragment, MusicSet set) {
		this.fragment = fragment;
		this.set = set;
	}

	@Override
	public void run() {
		new DeleteMusicsTask(fragment, MusicManager.getInstance().getMusicList(set)).run();
	}
}
