package com.prisario.music.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import cc.ares.mp3.music.player.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.fragment.MusicPlayFragment;
import com.prisario.music.activity.fragment.PlayControlFragment;
import com.prisario.music.activity.fragment.PlayQueueFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.util.SleepTimer;

/**
 * Now playing: the song pages (MusicPlayFragment) above the controls (PlayControlFragment), and
 * the queue page (PlayQueueFragment) shown instead of both by the extra button.
 */
public class MusicPlayActivity extends BaseActivity {
	private MusicPlayFragment playFragment;
	private PlayControlFragment controlFragment;
	private View mainView;
	private View controlView;
	private View queueView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages are made anew, so no saved fragments come back (their page ids would be gone).
		super.onCreate(null);
		setContentView(R.layout.activity_music_play);
		mainView = findViewById(R.id.music_play_main);
		controlView = findViewById(R.id.music_play_control);
		queueView = findViewById(R.id.music_play_queue);
		playFragment = new MusicPlayFragment();
		controlFragment = new PlayControlFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.music_play_content, playFragment)
				.add(R.id.music_play_control, controlFragment)
				.add(R.id.music_play_queue, new PlayQueueFragment()).commitNow();
		refreshView(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Music music = MyApplication.instance.getCurrentMusic();
		playFragment.onMusicChanged(music);
		controlFragment.onMusicChanged(music);
	}

	/** The now-playing skin's picture is the background. */
	@Override
	public void applySkinBackground() {
		Drawable drawable = MyApplication.instance.skinConfig.getPlaySkin().drawable;
		if (drawable != null) {
			getWindow().setBackgroundDrawable(drawable);
		} else {
			super.applySkinBackground();
		}
	}

	/** Shows or hides the queue page. */
	public void onExtraClick() {
		refreshView(queueView.getVisibility() != View.VISIBLE);
	}

	/**
	 * Shows the queue page, or the pages (rebuilt from the queue) with the controls unless the
	 * lyrics are full screen.
	 */
	public void refreshView(boolean showQueue) {
		queueView.setVisibility(showQueue ? View.VISIBLE : View.GONE);
		mainView.setVisibility(showQueue ? View.GONE : View.VISIBLE);
		controlView.setVisibility(SleepTimer.getInstance().isLyricFullScreen() ? View.GONE : View.VISIBLE);
		if (!showQueue && playFragment.getView() != null) {
			playFragment.refreshList();
		}
	}

	@Override
	public void onBackPressed() {
		if (queueView.getVisibility() == View.VISIBLE) {
			refreshView(false);
		} else {
			super.onBackPressed();
		}
	}
}
