package com.prisario.music.activity.base;

import com.prisario.music.entity.Music;

/**
 * Told of player and queue changes; registered through MyApplication.instance.listeners.
 */
public interface PlayerListener
{
	void onMusicChanged(Music music);

	void onPositionChanged(int position);

	void onPlayingChanged(boolean isPlaying);

	void onQueueChanged();

	void onPlaylistChanged();

	void onCoverChanged();

	void onSettingsChanged();

	void refreshHeader();
}
