package com.prisario.music.view.recycle;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.prisario.music.view.BaseAdapter2;

/**
 * Reorders rows by drag (long press, unless disabled): each step goes to the listener, or with a
 * null listener to the adapter (an ItemMoveListener). The header and favourites rows stay in place.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback
{
	private final ItemMoveListener listener;
	private boolean longPressDrag = true;

	public ItemTouchCallback(ItemMoveListener listener)
	{
		this.listener = listener;
	}

	public void disableLongPressDrag()
	{
		longPressDrag = false;
	}

	@Override
	public boolean isLongPressDragEnabled()
	{
		return longPressDrag;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder)
	{
		int drag = isFixed(holder) ? 0 : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
		return makeMovementFlags(drag, 0);
	}

	@Override
	public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target)
	{
		return !isFixed(target);
	}

	/** The header, and the favourites row (view type 2) that stays first among home's playlists. */
	private static boolean isFixed(RecyclerView.ViewHolder holder)
	{
		return holder.getItemViewType() == BaseAdapter2.TYPE_HEADER || holder.getItemViewType() == 2;
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target)
	{
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		ItemMoveListener l = listener != null ? listener : (ItemMoveListener) adapter;
		int from = holder.getAdapterPosition();
		int to = target.getAdapterPosition();
		l.onItemMove(from, to);
		adapter.notifyItemMoved(from, to);
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder holder, int direction)
	{
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState)
	{
		super.onSelectedChanged(holder, actionState);
		if (holder instanceof ItemSelectListener)
		{
			((ItemSelectListener) holder).onItemSelected();
		}
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder)
	{
		super.clearView(recyclerView, holder);
		if (holder instanceof ItemSelectListener)
		{
			((ItemSelectListener) holder).onItemClear();
		}
	}
}
