package com.prisario.music.dialog;

import android.content.Intent;

import com.prisario.common.ExitDialogUtil;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.service.MusicPlayService;

/**
 * Music menu > exit confirmed: stops playback and closes the app.
 */
final class ExitCallback implements ExitDialogUtil.OnExitListener {
	private final MusicMenuDialog dialog;

	ExitCallback(MusicMenuDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onExit() {
		MyApplication.instance.getPlayer().stop();
		dialog.activity.stopService(new Intent(dialog.activity, MusicPlayService.class));
		dialog.activity.finish();
	}
}
