package com.prisario.music.activity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.service.DeskLrcService;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.SleepTimer;

/**
 * Exit confirmed (More or the music menu): stops playback, desktop lyrics and the sleep timer, and
 * closes the app.
 */
public final class ExitListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	ExitListener(MoreFragment fragment) {
		this(fragment.activity);
	}

	public ExitListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MyApplication.instance.getPlayer().stop();
		activity.stopService(new Intent(activity, MusicPlayService.class));
		activity.stopService(new Intent(activity, DeskLrcService.class));
		SleepTimer.getInstance().setEndTime(0L);
		activity.finish();
	}
}
