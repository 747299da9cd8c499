package com.prisario.music.activity.fragment;

import com.prisario.music.view.recycle.ItemMoveListener;

/**
 * Passes the drag steps of PlaylistFragment's list to its adapter as playlist indexes (the header
 * is adapter position 0).
 */
final class PlaylistItemTouchListener implements ItemMoveListener
{
	final PlaylistFragment fragment;

	PlaylistItemTouchListener(PlaylistFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemMove(int from, int to)
	{
		fragment.albumAdapter.onItemMove(from - 1, to - 1);
	}
}
