package com.prisario.music.dialog;

import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.util.MusicFileUtil;

import java.util.ArrayList;

/**
 * Deletes the files of the songs and takes them out of the library, then hands the deleted ones
 * (and, as {@code what}, the number that failed) to the dialog's ConfirmHandler.
 */
final class DeleteMusicsTask extends Thread {
	private final DeleteDialogFragment fragment;
	private final ArrayList<Music> musics;

	DeleteMusicsTask(DeleteDialogFragment fragment, ArrayList<Music> musics) {
		this.fragment = fragment;
		this.musics = musics;
	}

	@Override
	public void run() {
		ArrayList<Music> deleted = new ArrayList<Music>();
		for (Music music : musics) {
			if (MusicFileUtil.deleteFile(fragment.activity, music.getPath()) == 1) {
				MusicManager.getInstance().deleteMusic(music.getId());
				deleted.add(music);
			}
		}
		fragment.handler.obtainMessage(musics.size() - deleted.size(), deleted).sendToTarget();
	}
}
