package com.prisario.music.activity.fragment;

import android.content.Intent;

import com.prisario.common.ExitDialogUtil;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.service.MusicPlayService;

/**
 * More > exit confirmed: stops playback and closes the app.
 */
final class ExitListener implements ExitDialogUtil.OnExitListener {
	private final MoreFragment fragment;

	ExitListener(MoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onExit() {
		MyApplication.instance.getPlayer().stop();
		fragment.activity.stopService(new Intent(fragment.activity, MusicPlayService.class));
		fragment.activity.finish();
	}
}
