package com.prisario.music.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter with an optional header view. Subclasses create, bind and count their data rows only:
 * onCreateViewHolder(), onBindViewHolder(holder, dataPosition) and getItemCount() (the data count).
 * A MusicRecyclerView shows it through getListAdapter(), which puts the header at adapter position
 * 0 (getItemViewType gets these positions), so the header must be set before the adapter.
 */
public abstract class BaseAdapter2 extends RecyclerView.Adapter<BaseViewHolder>
{
	/**
	 * View type of the header row.
	 */
	public static final int TYPE_HEADER = -1;

	private View headerView;

	public abstract BaseViewHolder onCreateViewHolder();

	@Override
	public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return fullWidth(onCreateViewHolder());
	}

	/**
	 * Rows are inflated without a parent: they fill the list's width.
	 */
	private static BaseViewHolder fullWidth(BaseViewHolder holder)
	{
		holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
		return holder;
	}

	public void setHeaderView(View view)
	{
		headerView = view;
	}

	/**
	 * The adapter the list shows: this one, or with a header the rows behind it.
	 */
	public final RecyclerView.Adapter<BaseViewHolder> getListAdapter()
	{
		return headerView == null ? this : new HeaderAdapter();
	}

	/**
	 * The header row followed by the data rows; it follows BaseAdapter2's notifyDataSetChanged.
	 */
	private final class HeaderAdapter extends RecyclerView.Adapter<BaseViewHolder>
	{
		HeaderAdapter()
		{
			BaseAdapter2.this.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
			{
				@Override
				public void onChanged()
				{
					notifyDataSetChanged();
				}
			});
		}

		@Override
		public int getItemCount()
		{
			return BaseAdapter2.this.getItemCount() + 1;
		}

		@Override
		public int getItemViewType(int position)
		{
			return position == 0 ? TYPE_HEADER : BaseAdapter2.this.getItemViewType(position);
		}

		@Override
		public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			if (viewType == TYPE_HEADER)
			{
				return fullWidth(new BaseViewHolder(headerView));
			}
			return BaseAdapter2.this.onCreateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(BaseViewHolder holder, int position)
		{
			if (position > 0)
			{
				BaseAdapter2.this.onBindViewHolder(holder, position - 1);
			}
		}
	}
}
