package com.prisario.music.activity.fragment;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;
import com.prisario.music.view.BaseAdapter2;

import java.util.List;

/**
 * Stores the order of the playlists of MainFragment or PlaylistFragment after a drag step (runs off
 * the UI thread); savePlaylistOrder numbers them by their place in the list.
 */
final class ReorderTask implements Runnable
{
	private final List<MusicSet> sets;

	ReorderTask(BaseAdapter2 adapter, List<MusicSet> sets)
	{
		this.sets = sets;
	}

	@Override
	public void run()
	{
		MusicManager.getInstance().savePlaylistOrder(sets);
	}
}
