package com.prisario.music.activity.fragment;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.MusicManager;

import java.util.ArrayList;

/**
 * Stores the order of PlaylistFragment's playlists after a drag step (runs off the UI thread);
 * savePlaylistOrder numbers them by their place in the list.
 */
final class SavePlaylistOrderTask implements Runnable
{
	final AlbumListAdapter adapter;
	private final ArrayList<MusicSet> sets;

	SavePlaylistOrderTask(AlbumListAdapter adapter, ArrayList<MusicSet> sets)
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
