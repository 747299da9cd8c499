package com.prisario.music.activity.fragment;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;

import java.util.List;

/**
 * Stores the order of MainFragment's playlists after a drag step (runs off the UI thread).
 */
final class ReorderTask implements Runnable
{
	final MusicListAdapter adapter;
	private final List<MusicSet> sets;

	ReorderTask(MusicListAdapter adapter, List<MusicSet> sets)
	{
		this.adapter = adapter;
		this.sets = sets;
	}

	@Override
	public void run()
	{
		MusicManager.getInstance().savePlaylistOrder(sets);
	}
}
