/*
 * Shows the current song's lyrics in a window drawn over other apps for as long as this service
 * runs. toggle starts or stops the service to match the stored desktop-lyrics setting. onCreate
 * builds the LrcView, adds it to the WindowManager, registers with MyApplication's listeners and
 * loads lyrics for the song already playing. From then on, onMusicChanged reloads the lyrics
 * through LrcLoader and onPositionChanged moves the highlighted line. onDestroy unregisters and
 * removes the window in the reverse order.
 */
package com.prisario.music.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.base.PlayerListener;
import com.prisario.music.entity.Music;
import com.prisario.music.model.lrc.LrcLoader;
import com.prisario.music.model.lrc.LrcView;
import com.prisario.music.util.SleepTimer;

/**
 * Desktop lyrics: while running, a small window over other apps shows the current lyric lines.
 */
public class DeskLrcService extends Service implements PlayerListener {
	private LrcView lrcView;

	/** Starts or stops the service to follow SleepTimer.isDeskLrcVisible(). */
	public static void toggle(Context context) {
		Intent intent = new Intent(context, DeskLrcService.class);
		if (SleepTimer.getInstance().isDeskLrcVisible()) {
			context.startService(intent);
		} else {
			context.stopService(intent);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		lrcView = new LrcView(this);
		// ARGB colour: black at alpha 0x99 (153 of 255), so the lyrics sit on a dark, partly
		// see-through band.
		lrcView.setBackgroundColor(0x99000000);
		lrcView.setCurrentColor(MyApplication.instance.skinConfig.themeColor);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. API 26 and later require
		// TYPE_APPLICATION_OVERLAY for windows over other apps. The two flags keep the window from
		// taking key focus or touches, so the app underneath still gets them.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(-1, -2,
				Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.TOP;
		((WindowManager) getSystemService(WINDOW_SERVICE)).addView(lrcView, lp);
		// Registering before the first load means any later song or position change reaches the
		// view.
		MyApplication.instance.listeners.add(this);
		// Fills the view at once instead of leaving it blank until the next song change.
		onMusicChanged(MyApplication.instance.getCurrentMusic());
	}

	@Override
	public void onDestroy() {
		// Unregistered before the view is removed, so no callback updates a view that has left the
		// window.
		MyApplication.instance.listeners.remove(this);
		((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(lrcView);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onMusicChanged(Music music) {
		LrcLoader.load(music, lrcView);
	}

	@Override
	public void onPositionChanged(int ms) {
		lrcView.updateTime(ms);
	}

	/**
	 * The desktop lyrics react only to song and position changes; the other callbacks do nothing.
	 */
	@Override
	public void onPlayingChanged(boolean playing) {
	}

	@Override
	public void onQueueChanged() {
	}

	@Override
	public void onPlaylistChanged() {
	}

	@Override
	public void onCoverChanged() {
	}

	@Override
	public void onSettingsChanged() {
	}

	@Override
	public void refreshHeader() {
	}
}
