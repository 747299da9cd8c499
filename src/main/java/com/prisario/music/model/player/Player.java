package com.prisario.music.model.player;

import android.media.MediaPlayer;

/**
 * The one MediaPlayer of the app. MusicPlayService drives it; screens read its state.
 */
public class Player {
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private boolean prepared;

	/** Prepares the file and starts it. Returns false when the file can't be played. */
	public boolean play(String path) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
			prepared = true;
		} catch (Exception e) {
			e.printStackTrace();
			stop();
		}
		return prepared;
	}

	public boolean isPrepared() {
		return prepared;
	}

	public void start() {
		mediaPlayer.start();
	}

	public void pause() {
		if (isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/** Stops and forgets the file. */
	public void stop() {
		mediaPlayer.reset();
		prepared = false;
	}

	public void seekTo(int ms) {
		if (prepared) {
			mediaPlayer.seekTo(ms);
		}
	}

	public boolean isPlaying() {
		return prepared && mediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	public int getAudioSessionId() {
		return mediaPlayer.getAudioSessionId();
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mediaPlayer.setOnCompletionListener(listener);
	}
}
