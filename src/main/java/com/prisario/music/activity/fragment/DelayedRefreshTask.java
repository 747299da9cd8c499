package com.prisario.music.activity.fragment;

/**
 * Reloads PlaylistFragment's counts and playlists (posted after a song change).
 */
final class DelayedRefreshTask implements Runnable
{
	final PlaylistFragment fragment;

	DelayedRefreshTask(PlaylistFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void run()
	{
		fragment.onPlayListChanged();
	}
}
