package com.prisario.music.activity.fragment;

import android.app.Activity;
import android.content.Intent;

import com.prisario.common.ExitDialogUtil;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.service.MusicPlayService;

/**
 * Exit confirmed (More or the music menu): stops playback and closes the app.
 */
public final class ExitListener implements ExitDialogUtil.OnExitListener {
	private final Activity activity;

	ExitListener(MoreFragment fragment) {
		this(fragment.activity);
	}

	public ExitListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onExit() {
		MyApplication.instance.getPlayer().stop();
		activity.stopService(new Intent(activity, MusicPlayService.class));
		activity.finish();
	}
}
