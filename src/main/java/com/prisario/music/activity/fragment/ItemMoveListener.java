package com.prisario.music.activity.fragment;

/**
 * Passes the drag steps of MainFragment's list to its adapter.
 */
final class ItemMoveListener implements com.prisario.music.view.recycle.ItemMoveListener
{
	final MainFragment fragment;

	ItemMoveListener(MainFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemMove(int from, int to)
	{
		fragment.adapter.onItemMove(from, to);
	}
}
