package com.prisario.music.view.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.music.view.BaseAdapter2;

/**
 * RecyclerView that shows its empty view instead of the list while the adapter holds no rows, and
 * shows a BaseAdapter2 with its header row.
 */
public class MusicRecyclerView extends RecyclerView
{
	private View emptyView;

	private final AdapterDataObserver observer = new AdapterDataObserver()
	{
		@Override
		public void onChanged()
		{
			if (emptyView != null)
			{
				boolean empty = getAdapter().getItemCount() == 0;
				emptyView.setVisibility(empty ? VISIBLE : GONE);
				setVisibility(empty ? GONE : VISIBLE);
			}
		}
	};

	public MusicRecyclerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setEmptyView(View view)
	{
		emptyView = view;
	}

	@Override
	public void setAdapter(Adapter adapter)
	{
		if (adapter instanceof BaseAdapter2)
		{
			adapter = ((BaseAdapter2) adapter).getListAdapter();
		}
		super.setAdapter(adapter);
		adapter.registerAdapterDataObserver(observer);
		observer.onChanged();
	}
}
