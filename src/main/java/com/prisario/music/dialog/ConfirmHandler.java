package com.prisario.music.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cc.ares.mp3.music.player.R;

import com.lb.library.ToastUtil;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.entity.Music;
import com.prisario.music.service.MusicPlayService;

import java.util.ArrayList;

/**
 * Finishes a delete task on the UI thread: takes the deleted songs out of the queue, tells the
 * screens, closes the progress and shows the result.
 */
final class ConfirmHandler extends Handler {
	private final DeleteDialogFragment fragment;

	ConfirmHandler(DeleteDialogFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		for (Music music : (ArrayList<Music>) msg.obj) {
			MusicPlayService.removeMusic(fragment.activity, music);
		}
		MusicPlayService.notifyMusicChanged(fragment.activity);
		fragment.dismissProgressDialog();
		ToastUtil.show(fragment.activity,
				msg.what == 0 ? R.string.equize_edit_delete_success : R.string.equize_edit_delete_failed);
		if (fragment.activity instanceof ActivityEdit) {
			((ActivityEdit) fragment.activity).refreshList();
		}
	}
}
