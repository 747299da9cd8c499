package com.prisario.music.activity.fragment;

import com.prisario.music.view.recycle.ItemMoveListener;

/**
 * Passes the drag steps of MainFragment's list to its adapter.
 */
final class MainItemMoveListener implements ItemMoveListener
{
	final MainFragment fragment;

	MainItemMoveListener(MainFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemMove(int from, int to)
	{
		fragment.adapter.onItemMove(from, to);
	}
}
